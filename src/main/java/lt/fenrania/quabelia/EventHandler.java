package lt.fenrania.quabelia;

import android.util.Log;

import com.quabelia.multinet.MNDirect;
import com.quabelia.multinet.MNSession;

/**
 * The handler of the network's events that QuabeLia gives MNDirect.init
 */
public class EventHandler implements MNDirect.EventHandler {

	@Override
	public void mnDirectSessionReady(MNSession session) {
		Log.i("QuabeLia", "session ready for game " + session.getGameId());
	}
}
