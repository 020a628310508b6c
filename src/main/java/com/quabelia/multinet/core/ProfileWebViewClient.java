/*
 * Tracks page loading in the profile view's main and nav-bar web views to drive one shared
 * progress indicator, and forwards load errors to the view. It also screens nav-bar navigations: a
 * link whose host isTrustedHost rejects is passed to the page script MN_NavBarCheckLoadUrl, and
 * navBarUrlLoadAllowed decides whether the WebView's own navigation goes ahead.
 */
package com.quabelia.multinet.core;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The {@link android.webkit.WebViewClient} which allows to process events,
 * arising from web-resources loading into application's {@link android.webkit.WebView}s
 */
final class ProfileWebViewClient extends WebViewClient {

	private MNUserProfileView profileView;

	ProfileWebViewClient(final MNUserProfileView profileView) {
		this.profileView = profileView;
	}

	@Override
	public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
		updateLoadingState(view, true);
	}

	@Override
	public void onPageFinished(final WebView view, final String url) {
		updateLoadingState(view, false);
	}

	@Override
	public void onReceivedError(final WebView view, final int errorCode, final String description,
			final String failingUrl) {
		// The loading flag is cleared first so the indicator hides even when loading fails.
		updateLoadingState(view, false);
		profileView.handleWebViewError(description);
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		// Only nav-bar navigations are screened; the main view always loads links itself.
		if (view == profileView.navBarWebView) {
			try {
				URL uri = new URL(url);

				if (uri.getPath().startsWith("apphost_")) {
					return false;
				}

				String host = uri.getHost();

				if (!profileView.isTrustedHost(host)) {
					profileView.onNavBarUrlCheckStarted();
					// The URL is escaped as a JavaScript string literal so quotes in it cannot
					// break the call.
					final String script = "javascript:MN_NavBarCheckLoadUrl(" + UrlUtil.toJsStringLiteral(url) + ",null)";
					profileView.navBarWebView.loadUrl(script);

					// Returning true cancels the navigation, so it proceeds only while
					// navBarUrlLoadAllowed is set.
					return !profileView.navBarUrlLoadAllowed;
				}
			} catch (MalformedURLException e) {
				// do nothing
			}
		}

		// Also reached for malformed URLs, "apphost_" paths and hosts that isTrustedHost accepts.
		return false;
	}

	private void updateLoadingState(final WebView view, final boolean state) {
		if (view == profileView.mainWebView) {
			profileView.mainWebViewLoading = state;
		} else if (view == profileView.navBarWebView) {
			profileView.navBarWebViewLoading = state;
		}

		// The indicator stays visible while either view loads; if main finishes while the nav bar
		// is still loading, it stays shown.
		if (MNUserProfileView.progressIndicatorEnabled) {
			profileView.progressIndicator.setVisibility(profileView.mainWebViewLoading
					|| profileView.navBarWebViewLoading ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
