/*
 * Static getters and setters for string, long, boolean and int values. Each looks up the default
 * preferences through the context that ITApplication stored, so they work only after the
 * application's onCreate. Every setter writes the value at once.
 */
package com.dalvalix.framework.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalvalix.framework.ITApplication;

/**
 * Values kept in the application's default shared preferences.
 */
public class PreferencesUtil {

	private static SharedPreferences getPreferences() {
		// The preferences are fetched on every call and not kept here. Android caches the
		// SharedPreferences instance itself.
		return PreferenceManager.getDefaultSharedPreferences(ITApplication.getItApplicationContext());
	}

	public static String getStringValueFromPreferences(String key, String defaultValue) {
		return getPreferences().getString(key, defaultValue);
	}

	public static void setStringValueFromPreferences(String key, String value) {
		// commit blocks the calling thread until the value is written, and its success flag is not
		// returned to the caller.
		getPreferences().edit().putString(key, value).commit();
	}

	public static long getLongValueFromPreferences(String key, long defaultValue) {
		// Reading a key that was stored with another type throws ClassCastException, e.g. a value
		// saved by setIntValueFromPreferences and read here.
		return getPreferences().getLong(key, defaultValue);
	}

	public static void setLongValueFromPreferences(String key, long value) {
		getPreferences().edit().putLong(key, value).commit();
	}

	public static boolean getBooleanValueFromPreferences(String key, boolean defaultValue) {
		return getPreferences().getBoolean(key, defaultValue);
	}

	public static void setBooleanValueFromPreferences(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public static int getIntValueFromPreferences(String key, int defaultValue) {
		return getPreferences().getInt(key, defaultValue);
	}

	public static void setIntValueFromPreferences(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}
}
