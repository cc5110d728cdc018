/*
 * Holds one appKey string behind a getter; nothing in this class assigns it.
 */
package com.miravex.model;

public class AppInfo {

	private String appKey;

	public String getAppKey() {
		return appKey;
	}
}
