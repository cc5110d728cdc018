/*
 * Stand-in for ShareSDK's store of a signed-in user: no one signs in through the stand-in.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getUserGender() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getUserName() {
		return null;
	}
}
