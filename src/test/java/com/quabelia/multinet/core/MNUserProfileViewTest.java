/*
 * Checks the URLs the user profile view loads, its loading flags and progress indicator, and how
 * its web view client handles links. A fresh view and session come with each test instance. The
 * web server address is read from a system property, which show sets and the @After method clears.
 * Robolectric shadows report the last URL a web view loaded and the latest toast.
 */
package com.quabelia.multinet.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebViewClient;

import com.quabelia.multinet.MNSession;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MNUserProfileViewTest {

	/**
	 * This is the query built from the session. The game id is 47300, the spaces in "dev 1" and "1
	 * b" become '+', and the locale comes from the JVM default. The null second Config value
	 * leaves app_ver_int with nothing after it.
	 */
	private static final String QUERY = "?game_id=47300&dev_id=dev+1&dev_type=2000&client_ver=1_7_1&client_locale="
			+ Locale.getDefault() + "&app_ver_ext=1+b&app_ver_int=";

	private final MNUserProfileView view = new MNUserProfileView(RuntimeEnvironment.getApplication());
	private final MNSession session = new MNSession(47300, "dev 1", new MNSession.Config("1 b", null));

	/** Shows the view for the session with the given web server address; returns the URL loaded. */
	private String show(final String server) {
		// Map.compute removes the key when the function returns null. So show(null) clears the
		// property, where System.setProperty would throw on a null value.
		System.getProperties().compute("multinet.webServerUrl", (key, old) -> server);
		view.showSession(session);
		// This is null when showSession loaded nothing into the main web view.
		return shadowOf(view.mainWebView).getLastLoadedUrl();
	}

	@After
	public void clearServer() {
		System.clearProperty("multinet.webServerUrl");
	}

	@Test
	public void showsWelcomePageBuiltFromSession() {
		// An extra web parameter is added after the fixed query, encoded like the rest: "zh cn"
		// becomes zh+cn.
		session.getExtraWebParams().put("lang", "zh cn");
		// The page name welcome.php is appended to the server address after a '/'.
		assertEquals("http://localhost:8080/mn/welcome.php" + QUERY + "&lang=zh+cn", show("http://localhost:8080/mn"));
		// A page the view has started loading sets the flag and shows the indicator.
		assertTrue(view.mainWebViewLoading);
		assertEquals(View.VISIBLE, view.progressIndicator.getVisibility());
	}

	@Test
	public void fileAddressWithoutExtrasAndBadAddresses() {
		// Neither a missing address nor one that is not a URL loads anything, and the loading flag
		// stays false.
		assertNull(show(null));
		assertNull(show("no address"));
		assertFalse(view.mainWebViewLoading);
		// For a file: address the page gets ".html" added, and the query carries no extras because
		// this test's session has none.
		assertEquals("file:///sdcard/mn/welcome.php.html" + QUERY, show("file:///sdcard/mn"));
	}

	@Test
	public void pageEventsSetLoadingFlagsAndIndicator() {
		WebViewClient client = shadowOf(view.mainWebView).getWebViewClient();
		// The single client set on the main web view is also fed events for the nav bar view, so
		// it tells the two apart by the view argument.
		client.onPageStarted(view.mainWebView, "http://a/", null);
		client.onPageStarted(view.navBarWebView, "http://a/", null);
		client.onPageFinished(view.mainWebView, "http://a/");
		assertFalse(view.mainWebViewLoading);
		// The indicator stays visible while either web view is still loading. Here the nav bar has
		// not finished.
		assertEquals(View.VISIBLE, view.progressIndicator.getVisibility());

		// An error ends the nav bar's loading as a finish would. With both views done, the
		// indicator is hidden and the error text is shown as a toast.
		client.onReceivedError(view.navBarWebView, -2, "host lookup failed", "http://a/");
		assertFalse(view.navBarWebViewLoading);
		assertEquals(View.INVISIBLE, view.progressIndicator.getVisibility());
		assertEquals("host lookup failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void navBarLinksToUntrustedHostsGoToPageScript() {
		show("http://localhost:8080/mn");
		WebViewClient client = shadowOf(view.navBarWebView).getWebViewClient();
		// Links on the configured server, the apphost_close command and any link in the main view
		// are all left to the web view itself, and nothing is loaded in their place.
		assertFalse(client.shouldOverrideUrlLoading(view.navBarWebView, "http://localhost:8080/mn/friends.php"));
		assertFalse(client.shouldOverrideUrlLoading(view.navBarWebView, "http:apphost_close"));
		assertFalse(client.shouldOverrideUrlLoading(view.mainWebView, "http://other.example/x"));
		assertNull(shadowOf(view.navBarWebView).getLastLoadedUrl());

		// A link to any other host in the nav bar is taken over and handed to the page's script
		// instead. Its apostrophe is escaped as \' to keep the JavaScript string literal intact.
		assertTrue(client.shouldOverrideUrlLoading(view.navBarWebView, "http://other.example/it's"));
		assertEquals("javascript:MN_NavBarCheckLoadUrl('http://other.example/it\\'s',null)",
				shadowOf(view.navBarWebView).getLastLoadedUrl());
	}
}
