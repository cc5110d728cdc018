/*
 * Holds backcode, version, download_url and html values behind getters only; nothing in this class
 * assigns them.
 */
package com.miravex.model;

public class CheckInfo {

	private int backcode;

	private String version;

	private String download_url;

	private String html;

	public int getBackcode() {
		return backcode;
	}

	public String getVersion() {
		return version;
	}

	public String getDownload_url() {
		return download_url;
	}

	public String getHtml() {
		return html;
	}
}
