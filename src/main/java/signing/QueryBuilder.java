/*
 * Appends URL-encoded name=value pairs to a request, starting with '?' unless the request already
 * has a query; toString returns the URL built so far.
 */
package signing;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Builds a request URL: the request, then each added parameter, encoded.
 */
public final class QueryBuilder {

	private final StringBuilder url;

	private char separator;

	public QueryBuilder(String request) {
		url = new StringBuilder(request);
		separator = request.indexOf('?') < 0 ? '?' : '&';
	}

	public void addParameter(String name, String value) {
		// URLEncoder form-encodes, so a space becomes '+', not %20.
		url.append(separator).append(URLEncoder.encode(name, StandardCharsets.UTF_8))
				.append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
		// Every pair after the first joins with '&'.
		separator = '&';
	}

	@Override
	public String toString() {
		return url.toString();
	}
}
