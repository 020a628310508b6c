/*
 * Stand-in, under the SDK's own class name, for the social network SDK's signed-in user: id, name and
 * avatar URL. The stand-in service signs no one in; a test may.
 */
package com.quabelia.multinet;

public class ae {

	/** the user's id */
	public final long a;
	/** the user's name */
	public final String c;
	private final String avatarUrl;

	public ae(long id, String name, String avatarUrl) {
		this.a = id;
		this.c = name;
		this.avatarUrl = avatarUrl;
	}

	/** the user's avatar URL */
	public String a() {
		return avatarUrl;
	}
}
