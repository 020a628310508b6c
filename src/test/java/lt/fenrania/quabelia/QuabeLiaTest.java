/*
 * Checks the QuabeLia wrapper over the MNDirect service under Robolectric. Each test starts from
 * initQuabeLia on a fresh activity, which adds the floating button as the activity's first content
 * view and opens the dashboard dialog. The tests then look at that button, the latest dialog, log
 * lines and the SMS state, idling the main looper where the result depends on it.
 */
package lt.fenrania.quabelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.letang.framework.plugin.cz.LTCharge;
import com.quabelia.multinet.MNDirect;
import com.quabelia.multinet.ae;
import com.quabelia.multinet.core.MNUserProfileView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QuabeLiaTest {

	private Activity activity;

	@Before
	public void initNetwork() {
		// MNSession reads its web server address from this property, so it must be set before
		// init, and @After clears it so no other test sees it.
		System.setProperty("multinet.webServerUrl", "http://localhost:8080/mn");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		LTCharge.hostActivity = activity;
		QuabeLia.initQuabeLia();
	}

	@After
	public void clearServer() {
		System.clearProperty("multinet.webServerUrl");
	}

	private View button() {
		// The activity has no layout of its own, so child 0 of the content frame is the button
		// that init added.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void initShowsButtonAndDashboardForSession() {
		assertEquals(View.VISIBLE, button().getVisibility());
		Dialog dashboard = ShadowDialog.getLatestDialog();
		assertTrue(dashboard.isShowing());
		MNUserProfileView profile = (MNUserProfileView) ((ViewGroup) dashboard.findViewById(android.R.id.content)).getChildAt(0);
		String welcome = shadowOf((WebView) profile.getChildAt(2)).getLastLoadedUrl();
		// The welcome page URL starts from the property's address, with the game id as its first
		// parameter.
		assertTrue(welcome, welcome.startsWith("http://localhost:8080/mn/welcome.php?game_id=47300&"));
	}

	@Test
	public void sendSmsEndsWithCheckoutResult() {
		QuabeLia.implementsSMS();
		QuabeLia.sendSMS();
		// Right after sendSMS the state is -1, and only a paid checkout result then moves it to 1.
		assertEquals(-1, QuabeLia.getSMSstate());
		new VShopEventHandler().onCheckoutVShopPackResult(true);
		assertEquals(1, QuabeLia.getSMSstate());
	}

	@Test
	public void userInfoOnlyForSignedInPlayer() {
		Dialog first = ShadowDialog.getLatestDialog();
		assertFalse(QuabeLia.getUserInfo());
		// With no user signed in, getUserInfo returns false, and once the main looper has run, a
		// dialog other than the dashboard is the latest.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(first, ShadowDialog.getLatestDialog());

		MNDirect.getSession().user = new ae(7, "Ann", "http://localhost:8080/mn/ann.png");
		assertTrue(QuabeLia.getUserInfo());
		assertTrue(ShadowLog.getLogsForTag("userInfo").stream().anyMatch(log -> log.msg.equals("nameAnn")));
	}

	@Test
	public void setShowButtonReachesMessageHandler() {
		QuabeLia.setShowButton(2);
		// The visibility change is checked only after the main looper runs, since it reaches the
		// button through a message handler.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, button().getVisibility());
		QuabeLia.setShowButton(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, button().getVisibility());
	}
}
