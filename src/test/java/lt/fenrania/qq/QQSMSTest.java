/*
 * Drives the QQSMS wrapper over WebNetInterface through its life. Before initQQ and after
 * QQDestory it gives a fixed failure text, and in between the billing point's own text comes
 * through. A second test checks that SendSMSCB sets the state to 1 only for result 1040.
 */
package lt.fenrania.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.letang.framework.plugin.cz.LTCharge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QQSMSTest {

	@Test
	public void billingPointContentsAndSend() {
		LTCharge.hostActivity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals("获取信息失败！", QQSMS.getSMSContents(3));
		assertNull(QQSMS.retPreSMS);

		QQSMS.initQQ(new LTCharge());
		QQSMS.SetCurActivity();
		QQSMS.StratWeb();
		assertEquals("Billing point 3:nothing is charged.", QQSMS.getSMSContents(3));
		QQSMS.sendMessage(3, "item");
		assertEquals(1, QQSMS.getSMSstate());
		assertNull(QQSMS.retPreSMS);

		QQSMS.QQDestory();
		assertEquals("获取信息失败！", QQSMS.getSMSContents(3));
	}

	@Test
	public void smsCallbackSetsStateOnlyFor1040() {
		// msmState is static, so it is reset first and the -1 result can be shown to leave it
		// alone.
		QQSMS.msmState = 0;
		assertTrue(new SmsCallback().SendSMSCB(-1, "item"));
		assertEquals(0, QQSMS.getSMSstate());
		assertTrue(new SmsCallback().SendSMSCB(1040, "item"));
		assertEquals(1, QQSMS.getSMSstate());
	}
}
