/*
 * Stand-in for the JPush push service SDK's alias callback (the SDK cannot be had here).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
