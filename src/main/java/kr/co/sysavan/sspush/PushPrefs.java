/*
 * Wraps the private "sspush" SharedPreferences with typed get and put helpers keyed by string.
 * Each put writes synchronously with commit, so the value is on disk when the call returns.
 */
package kr.co.sysavan.sspush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The push settings and state, in the "sspush" preferences.
 */
class PushPrefs {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("sspush", Context.MODE_PRIVATE);
	}

	static int getInt(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}

	static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}

	static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	static String getString(Context context, String key, String defaultValue) {
		return prefs(context).getString(key, defaultValue);
	}

	/**
	 * Returns whether the stored value changed.
	 */
	static boolean putString(Context context, String key, String value) {
		// Compares against a null default, so storing null over a missing key counts as no change,
		// and an equal string skips the disk write.
		if (TextUtils.equals(getString(context, key, null), value)) {
			return false;
		}
		prefs(context).edit().putString(key, value).commit();
		return true;
	}
}
