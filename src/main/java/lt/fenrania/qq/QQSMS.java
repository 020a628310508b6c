/*
 * Static wrapper over WebNetInterface for SMS billing. getSMSContents looks up a billing point and
 * keeps the result in retPreSMS, and sendMessage bills only if that lookup succeeded, then clears
 * it, so each send needs a fresh lookup. msmState is shared with SmsCallback.
 */
package lt.fenrania.qq;

import com.letang.framework.plugin.cz.LTCharge;
import com.tencent.webnet.PreSMSReturn;
import com.tencent.webnet.WebNetInterface;

public class QQSMS {
	
	public static int msmState = 1;
	
	public static PreSMSReturn retPreSMS = null;
	
	public static int getSMSstate() {
		return msmState;
	}
	
	public static String contents = null;
	
	public static String getContents() {
		return contents;
	}
	
	public static void SetCurActivity() {
		WebNetInterface.SetCurActivity(LTCharge.hostActivity);
	}
	
	public static void QQDestory() {
		WebNetInterface.Destroy();
	}
	
	//初始化SDK，参数设置成你的Activity
	public static void initQQ(LTCharge charge) {
		WebNetInterface.Init(LTCharge.hostActivity, new SmsCallback());
	}
	
	public static void StratWeb() {
		WebNetInterface.StartWeb(LTCharge.hostActivity);
	}
	
	/**
	 * 获取短信信息内容
	 */
	public static String getSMSContents(int paramInt) {
		// This local shadows the static contents field, which stays unchanged; newline characters
		// are dropped from the returned text.
		String contents = "";
		retPreSMS = WebNetInterface.PreSMSBillingPoint(paramInt);
		if (retPreSMS != null) {
			for (int i = 0; i < retPreSMS.m_contents.length(); i++) { 
				char c = retPreSMS.m_contents.charAt(i); 
				if (c != '\n') { 
					contents += c;
				} 
			}
		} else {
			contents = "获取信息失败！";
		}
		return contents;
	}
	
	/**
	 * 发送短信
	 */
	public static void sendMessage(int paramInt, String payModel) {
		
		msmState = 1;
		if (retPreSMS == null)
			msmState = 1;
		if (retPreSMS != null && retPreSMS.m_bSuccess) {
			msmState = 1;
			//短信计费的接口
			WebNetInterface.SMSBillingPoint(paramInt, payModel);
		} else
			msmState = 1;
		// Because this is cleared, a second send without a new lookup does not bill.
		retPreSMS = null;
	}
}
