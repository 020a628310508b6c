/*
 * Callback given to WebNetInterface.Init: for code 1040 it sets QQSMS.msmState to 1, and it always
 * returns true.
 */
package lt.fenrania.qq;

import com.tencent.webnet.WebNetEvent;

public final class SmsCallback implements WebNetEvent {

	@Override
	public final boolean SendSMSCB(int paramInt, String content) {
		switch(paramInt) {
			case 1040: 
				QQSMS.msmState = 1;
				break;
			default:
				break;
		}
		return true;
	}
}
