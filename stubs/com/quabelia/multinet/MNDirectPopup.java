/*
 * Stand-in for the social network SDK's notification popups. It keeps the kinds of popup asked
 * for; the stand-in service sends no notifications, so none shows.
 */
package com.quabelia.multinet;

public final class MNDirectPopup {

	static int actionsMask;

	public static void init(int actionsMask) {
		MNDirectPopup.actionsMask = actionsMask;
	}
}
