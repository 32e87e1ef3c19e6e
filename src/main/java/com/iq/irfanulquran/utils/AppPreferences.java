/*
 * Wraps one private SharedPreferences file with typed getters and setters; every write goes
 * through the single Editor made in the constructor and is committed synchronously before the
 * method returns.
 */
package com.iq.irfanulquran.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class AppPreferences {

	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;
	private static final String APP_SHARED_PREFS = "com.iq.irfanulquran";

	public AppPreferences(Context context) {

		this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		this.prefsEditor = this.appSharedPrefs.edit();
	}

	public String getString(String key) {
		// A missing key returns an empty string, the same as a stored empty value; contains tells
		// the two apart.
		return appSharedPrefs.getString(key, "");
	}

	public void putString(String key, String text) {
		prefsEditor.putString(key, text);
		prefsEditor.commit();
	}

	public boolean getBoolean(String key) {
		// There is no default parameter: a missing key reads as false, and getFloat likewise reads
		// 0.
		return appSharedPrefs.getBoolean(key, false);
	}
	
	public int getInt(String key, int defaultValue) {

		return appSharedPrefs.getInt(key, defaultValue);
	}

	public void putInt(String key, int value) {
		prefsEditor.putInt(key, value);
		prefsEditor.commit();
	}
	
	public void putLong(String key, long value) {
		prefsEditor.putLong(key, value);
		prefsEditor.commit();
	}
	
	public long getLong(String key, long defValue) {

		return appSharedPrefs.getLong(key, defValue);
	}

	public void removeItem(String key) {
		prefsEditor.remove(key);
		prefsEditor.commit();
	}

	public void putBoolean(String key, boolean value) {
		prefsEditor.putBoolean(key, value);
		prefsEditor.commit();
	}

	public float getFloat(String key) {
		return appSharedPrefs.getFloat(key, 0);
	}

	public void putFloat(String key, float value) {
		prefsEditor.putFloat(key, value);
		prefsEditor.commit();
	}

	public void clear() {
		// Wipes every key in this preferences file with one commit.
		prefsEditor.clear();
		prefsEditor.commit();
	}

	public boolean contains(String key) {
		return appSharedPrefs.contains(key);
	}

	public Map<String, ?> getAll() {
		return appSharedPrefs.getAll();
	}

}
