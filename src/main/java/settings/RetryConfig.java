package settings;

/**
 * The verifier's settings, as strings: how many network failures it takes and
 * the interval between polls in seconds.
 */
public class RetryConfig {

	private final String retryCount;

	private final String verifyInterval;

	public RetryConfig(String retryCount, String verifyInterval) {
		this.retryCount = retryCount;
		this.verifyInterval = verifyInterval;
	}

	public String getRetryCount() {
		return retryCount;
	}

	public String getVerifyInterval() {
		return verifyInterval;
	}
}
