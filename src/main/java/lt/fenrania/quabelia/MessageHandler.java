package lt.fenrania.quabelia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quabelia.multinet.MNDirectButton;
import com.quabelia.multinet.MNDirectUIHelper;

/**
 * Acts on QuabeLia's messages on the main thread: 0 shows the dashboard, where a player signs
 * in; 1 shows the network's button; any other hides it.
 */
public class MessageHandler extends Handler {

	public MessageHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			MNDirectUIHelper.showDashboard();
		} else if (msg.what == 1) {
			MNDirectButton.show();
		} else {
			MNDirectButton.hide();
		}
	}
}
