/*
 * Reads and writes string settings in the private "jianzhi_settings" file, kept apart from the
 * "preferences" file that Logout clears, so these settings survive logout.
 */
package com.elnolor.jianzhi.core.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 城市、定位等简单设置
 */
public class SharedPrefsUtil {
	private static final String NAME = "jianzhi_settings";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void putValue(Context context, String key, String value) {
		// commit writes synchronously on the calling thread.
		prefs(context).edit().putString(key, value).commit();
	}

	public static String getValue(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}
}
