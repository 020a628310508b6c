/*
 * Stand-in for the social network SDK's floating button: a plain button over the activity, at the
 * given gravity, that shows the dashboard.
 */
package com.quabelia.multinet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public final class MNDirectButton {

	private static Button button;

	public static void initWithLocation(int gravity) {
		button = new Button(MNDirect.activity);
		button.setText("MN");
		button.setVisibility(View.GONE);
		button.setOnClickListener(view -> MNDirectUIHelper.showDashboard());
		MNDirect.activity.addContentView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
	}

	public static void show() {
		button.setVisibility(View.VISIBLE);
	}

	public static void hide() {
		button.setVisibility(View.GONE);
	}
}
