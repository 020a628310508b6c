/*
 * Stand-in for the SMS billing SDK's callback: told the result of each billing SMS.
 */
package com.tencent.webnet;

public interface WebNetEvent {

	boolean SendSMSCB(int result, String content);
}
