/*
 * Stand-in for the session of the social, sign-in and virtual-shop service's SDK
 * (com.quabelia.multinet), with the members the app calls. Its web server address is the
 * setting "multinet.webServerUrl" (a system property); unset, the session has none. It is
 * signed out unless a test signs a user in.
 */
package com.quabelia.multinet;

import java.util.LinkedHashMap;
import java.util.Map;

public class MNSession {

	/** The app's version strings as the service knows them. */
	public static final class Config {
		private final String appVerExt;
		private final String appVerInt;

		public Config(String appVerExt, String appVerInt) {
			this.appVerExt = appVerExt;
			this.appVerInt = appVerInt;
		}

		public String getAppVerExt() {
			return appVerExt;
		}

		public String getAppVerInt() {
			return appVerInt;
		}
	}

	private final int gameId;
	private final String deviceId;
	private final Config config;
	private final Map<String, String> extraWebParams = new LinkedHashMap<String, String>();

	/** The signed-in user; null while signed out. */
	public ae user;

	public MNSession(int gameId, String deviceId, Config config) {
		this.gameId = gameId;
		this.deviceId = deviceId;
		this.config = config;
	}

	public String getWebServerUrl() {
		return System.getProperty("multinet.webServerUrl");
	}

	public Config getConfig() {
		return config;
	}

	public int getGameId() {
		return gameId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/** Parameters added to the web pages' URLs; empty unless set. */
	public Map<String, String> getExtraWebParams() {
		return extraWebParams;
	}

	/** the signed-in user, or null */
	public ae k() {
		return user;
	}
}
