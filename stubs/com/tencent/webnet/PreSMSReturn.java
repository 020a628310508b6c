/*
 * Stand-in for the SMS billing SDK's billing point information: whether it was had, and the SMS
 * text to show the player.
 */
package com.tencent.webnet;

public class PreSMSReturn {

	public boolean m_bSuccess;
	public String m_contents;
}
