package com.quabelia.multinet.core;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * URL and JavaScript string helpers for the profile view's web pages
 */
final class UrlUtil {

	private UrlUtil() {
	}

	/**
	 * Encodes a string for a URL query (UTF-8, {@code application/x-www-form-urlencoded}).
	 */
	static String urlEncode(final String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/**
	 * Builds {@code name=value} pairs joined by {@code '&'}, names and values encoded.
	 */
	static String buildQueryString(final Map<String, String> params) {
		StringBuilder query = new StringBuilder();

		for (Map.Entry<String, String> param : params.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(urlEncode(param.getKey())).append('=').append(urlEncode(param.getValue()));
		}

		return query.toString();
	}

	/**
	 * Quotes a string as a JavaScript string literal in single quotes.
	 */
	static String toJsStringLiteral(final String text) {
		StringBuilder literal = new StringBuilder("'");

		for (char c : text.toCharArray()) {
			if (c == '\'' || c == '"' || c == '\\') {
				literal.append('\\').append(c);
			} else if (c < ' ' || c == '\u2028' || c == '\u2029') {
				literal.append(String.format("\\u%04x", (int) c));
			} else {
				literal.append(c);
			}
		}

		return literal.append('\'').toString();
	}
}
