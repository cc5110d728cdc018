/*
 * Stand-in for a ShareSDK sign-in platform (QQ, Sina Weibo). No sign-in service can be reached
 * here: the platform is never valid, its PlatformDb holds no user, and showUser reports an error.
 */
package cn.sharesdk.framework;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final String name;

	private final PlatformDb db = new PlatformDb();

	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		if (listener != null) {
			listener.onError(this, ACTION_USER_INFOR, new UnsupportedOperationException("sign-in is not available"));
		}
	}
}
