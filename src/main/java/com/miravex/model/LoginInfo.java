/*
 * Holds backcode, token and id values behind getters; nothing in this class assigns them.
 */
package com.miravex.model;

public class LoginInfo {

	private int backcode;

	private String token;

	private String id;

	public int getBackcode() {
		return backcode;
	}

	public String getToken() {
		return token;
	}

	public String getId() {
		return id;
	}
}
