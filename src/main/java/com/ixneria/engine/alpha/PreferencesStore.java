package com.ixneria.engine.alpha;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saved settings, kept in the app's shared preferences so that they are read again at the next
 * start.
 */
public class PreferencesStore {
	private static final String PREFERENCES_NAME = "preferences";

	public static boolean getBooleanPreferenceValue(Context context, String key, boolean defaultValue) {
		return getPreferences(context).getBoolean(key, defaultValue);
	}

	public static void setPreferenceValue(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
