/*
 * Passes debug and verbose messages with their tag to Android's Log.
 */
package logging;

import android.util.Log;

public final class TxLog {

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}

	public static void verbose(String tag, String message) {
		Log.v(tag, message);
	}
}
