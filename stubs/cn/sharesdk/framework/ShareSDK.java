/*
 * Stand-in for the ShareSDK sign-in and share SDK (the SDK and its services cannot be had here).
 * Its platforms sign nobody in: see Platform.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
