/*
 * Builds the welcome-page URL from the session's web-server address and loads it into the profile
 * view's main web view. It stores the address on the view and adds its host to trustedHosts. The
 * query carries session, locale and app-version parameters, plus any extra session parameters. It
 * returns without loading if the address is null or cannot be parsed as a URL.
 */
package com.quabelia.multinet.core;

import android.util.Log;

import java.net.URL;
import java.util.Locale;
import java.util.Map;

/**
 * A {@link Runnable} which builds the {@code welcome.php} web-page URL from the session's
 * web-server address and loads it into the profile view
 */
final class ProfileUrlLoader implements Runnable {

	private MNUserProfileView profileView;

	ProfileUrlLoader(final MNUserProfileView profileView) {
		this.profileView = profileView;
	}

	@Override
	public void run() {
		// Stored before the null check, so a null address also overwrites any earlier value on the
		// view.
		profileView.webServerUrl = profileView.session.getWebServerUrl();

		if (profileView.webServerUrl == null) {
			return;
		}

		URL url = null;
		try {
			url = new URL(profileView.webServerUrl);
		} catch (Exception e) {
			// A malformed address is only logged; url stays null and the method returns just
			// below.
			Log.d("MNUserProfileView", "can not create web-server URL", e);
		}

		if (url == null) {
			return;
		}

		final String host = url.getHost();

		if (host != null) {
			profileView.trustedHosts.add(host);
		}

		final String appVerExt = profileView.session.getConfig().getAppVerExt();
		final String appVerInt = profileView.session.getConfig().getAppVerInt();

		String url2Load = String.format(
				(profileView.webServerUrl.startsWith("file:") ? "%s/welcome.php.html?" : "%s/welcome.php?")
						+ "game_id=%d&" + "dev_id=%s&" + "dev_type=%d&" + "client_ver=%s&" + "client_locale=%s&"
						+ "app_ver_ext=%s&" + "app_ver_int=%s",
				profileView.webServerUrl, profileView.session.getGameId(),
				UrlUtil.urlEncode(profileView.session.getDeviceId()), 2000,
				"1_7_1", Locale.getDefault().toString(), appVerExt == null ? "" : UrlUtil
						.urlEncode(appVerExt), appVerInt == null ? "" : UrlUtil.urlEncode(appVerInt));

		Map<String, String> params = profileView.session.getExtraWebParams();
		// Extra parameters are appended only when present, so the URL never ends with a stray '&'.
		if (!params.isEmpty()) {
			url2Load = url2Load + '&' + UrlUtil.buildQueryString(params);
		}

		// The view is notified before loadUrl is issued.
		profileView.onWelcomePageLoadStarted();
		profileView.mainWebView.loadUrl(url2Load);
	}
}
