/*
 * Stores and reads string values in one private SharedPreferences file, and checks tag and alias
 * strings against a fixed character set.
 */
package com.miravex.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.regex.Pattern;

public class AppUtil {

	private static final String PREFS_NAME = "miravex";

	// 别名只能由字母、数字、下划线、汉字和 @!#$&*+=.| 组成
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

	public static void saveRecord(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so a getRecord call right after it sees the new value.
		sp.edit().putString(key, value).commit();
	}

	public static String getRecord(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key yields "" rather than null, which the callers compare against.
		return sp.getString(key, "");
	}

	public static boolean isValidTagAndAlias(String s) {
		// The + in the pattern needs at least one character, so "" fails as well as any string
		// with a character outside the set.
		return TAG_ALIAS.matcher(s).matches();
	}
}
