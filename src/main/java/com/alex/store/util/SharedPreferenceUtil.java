/*
 * Each call opens the named file in private mode, so the file name keeps groups of keys apart.
 */
package com.alex.store.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in private preference files.
 */
public class SharedPreferenceUtil {

	/** The stored value, or "" when there is none. */
	public static String getSharedPreferences(Context context, String file, String key) {
		return preferences(context, file).getString(key, "");
	}

	public static void setSharedPreferences(Context context, String file, String key, String value) {
		// commit writes synchronously, so a read right after sees the value.
		preferences(context, file).edit().putString(key, value).commit();
	}

	public static void clearSharedPreferences(Context context, String file) {
		// Removes every key of this one file, leaving other files untouched.
		preferences(context, file).edit().clear().commit();
	}

	private static SharedPreferences preferences(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}
}
