/*
 * Stand-in for the SMS billing SDK. It sends no SMS and charges nothing: every billing point
 * answers unpaid (NOT_PAID) to the WebNetEvent given to Init. Before Init and after Destroy it
 * has no billing point information.
 */
package com.tencent.webnet;

import android.app.Activity;

public final class WebNetInterface {

	/** the result a billing point's callback gets: not paid */
	public static final int NOT_PAID = -1;

	private static Activity curActivity;
	private static WebNetEvent event;

	public static void Init(Activity activity, WebNetEvent webNetEvent) {
		curActivity = activity;
		event = webNetEvent;
	}

	public static void SetCurActivity(Activity activity) {
		curActivity = activity;
	}

	/** The stand-in has no web portal: the activity only becomes the current one. */
	public static void StartWeb(Activity activity) {
		curActivity = activity;
	}

	public static void Destroy() {
		curActivity = null;
		event = null;
	}

	public static PreSMSReturn PreSMSBillingPoint(int point) {
		if (event == null) {
			return null;
		}
		PreSMSReturn info = new PreSMSReturn();
		info.m_bSuccess = true;
		info.m_contents = "Billing point " + point + ":\nnothing is charged.";
		return info;
	}

	public static void SMSBillingPoint(int point, String payModel) {
		if (event != null) {
			event.SendSMSCB(NOT_PAID, payModel);
		}
	}
}
