/*
 * Stand-in for the social network SDK's UI helper: the dashboard is a dialog with the player's
 * profile view (com.quabelia.multinet.core.MNUserProfileView) for the session.
 */
package com.quabelia.multinet;

import android.app.Dialog;

import com.quabelia.multinet.core.MNUserProfileView;

public final class MNDirectUIHelper {

	public static void showDashboard() {
		MNUserProfileView profileView = new MNUserProfileView(MNDirect.activity);
		Dialog dashboard = new Dialog(MNDirect.activity);
		dashboard.setContentView(profileView);
		dashboard.show();
		profileView.showSession(MNDirect.getSession());
	}
}
