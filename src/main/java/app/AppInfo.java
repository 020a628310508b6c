package app;

/**
 * The client's own facts that go with each signed request.
 */
public final class AppInfo {

	private static final AppInfo INSTANCE = new AppInfo();

	private static final String CLIENT_VERSION = "1.0";

	private AppInfo() {}

	public static AppInfo getInstance() {
		return INSTANCE;
	}

	public String getClientVersion() {
		return CLIENT_VERSION;
	}
}
