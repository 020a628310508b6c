package com.quabelia.multinet.core;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quabelia.multinet.MNSession;

import java.util.HashSet;
import java.util.Set;

/**
 * The player's profile view: a nav bar and a main {@link WebView} with a progress indicator that
 * shows while either loads. Shown for a session, it loads the session's welcome page.
 */
public class MNUserProfileView extends LinearLayout {

	static final boolean progressIndicatorEnabled = true;

	final WebView navBarWebView;
	final ProgressBar progressIndicator;
	final WebView mainWebView;

	/** Hosts whose nav bar links load without the page script's check. */
	final Set<String> trustedHosts = new HashSet<String>();

	boolean mainWebViewLoading;
	boolean navBarWebViewLoading;
	boolean navBarUrlLoadAllowed;

	MNSession session;
	String webServerUrl;

	public MNUserProfileView(final Context context) {
		super(context);
		setOrientation(VERTICAL);
		navBarWebView = addWebView(context, LayoutParams.WRAP_CONTENT, 0);
		progressIndicator = new ProgressBar(context);
		progressIndicator.setVisibility(INVISIBLE);
		addView(progressIndicator);
		mainWebView = addWebView(context, 0, 1);
	}

	private WebView addWebView(final Context context, final int height, final float weight) {
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new ProfileWebViewClient(this));
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, height, weight));
		return webView;
	}

	/**
	 * Shows the profile of the given session: loads its welcome page.
	 */
	public void showSession(final MNSession session) {
		this.session = session;
		new ProfileUrlLoader(this).run();
	}

	boolean isTrustedHost(final String host) {
		return trustedHosts.contains(host);
	}

	void onWelcomePageLoadStarted() {
		mainWebViewLoading = true;
		if (progressIndicatorEnabled) {
			progressIndicator.setVisibility(VISIBLE);
		}
	}

	/**
	 * The page script answers the check later; until then the link is held.
	 */
	void onNavBarUrlCheckStarted() {
		navBarUrlLoadAllowed = false;
	}

	void handleWebViewError(final String description) {
		Toast.makeText(getContext(), description, Toast.LENGTH_LONG).show();
	}
}
