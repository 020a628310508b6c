package ui;

import com.boku.mobile.api.ClientState;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import logging.TxLog;
import response.VerifyResponse;
import result.VerifyResult;

/**
 * Asks the verify server for a transaction's state. The server answers in
 * "key=value" lines: a verify answer holds "client-state" and may hold
 * "next-poll-delay" (milliseconds).
 */
public class TransactionClient {

	/**
	 * @param url The signed verify URL
	 * @return null when the network fails, a VerifyResult for a verify answer,
	 *         a plain VerifyResponse for any other answer
	 */
	public VerifyResponse verifyTransaction(String url) {
		Properties answer = new Properties();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream()) {
				answer.load(in);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			TxLog.debug("Verify Transaction", "Network error: " + e);
			return null;
		}
		String state = answer.getProperty("client-state");
		if (state == null) {
			return new VerifyResponse();
		}
		String delay = answer.getProperty("next-poll-delay");
		return new VerifyResult(ClientState.valueOf(state), delay == null ? null : Integer.valueOf(delay));
	}
}
