package com.iq.irfanulquran.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Wraps the single private preferences file named APP_SHARED_PREFS. Every write commits
 * synchronously on the calling thread.
 */
public class AppPreferences {

	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;
	private static final String APP_SHARED_PREFS = "com.iq.irfanulquran";

	public AppPreferences(Context context) {

		this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		// One editor serves all writes. Each put commits at once, so no edits are left pending.
		this.prefsEditor = this.appSharedPrefs.edit();
	}

	public String getString(String key) {
		// Missing keys read as "", and getBoolean and getFloat return false and 0.
		return appSharedPrefs.getString(key, "");
	}

	public void putString(String key, String text) {
		prefsEditor.putString(key, text);
		prefsEditor.commit();
	}

	public boolean getBoolean(String key) {
		return appSharedPrefs.getBoolean(key, false);
	}
	
	public int getInt(String intName, int defaultValue) {

		return appSharedPrefs.getInt(intName, defaultValue);
	}

	public void putInt(String intName, int integerValue) {
		prefsEditor.putInt(intName, integerValue);
		prefsEditor.commit();
	}
	
	public void putLong(String intName, long integerValue) {
		prefsEditor.putLong(intName, integerValue);
		prefsEditor.commit();
	}
	
	public long getLong(String intName, long defValue) {

		return appSharedPrefs.getLong(intName, defValue);
	}

	public void removeItem(String key) {
		prefsEditor.remove(key);
		prefsEditor.commit();
	}

	/**
	 * defaultValue here is the value stored, not a fallback.
	 */
	public void putBoolean(String key, boolean defaultValue) {
		prefsEditor.putBoolean(key, defaultValue);
		prefsEditor.commit();
	}

	public float getFloat(String key) {
		return appSharedPrefs.getFloat(key, 0);
	}

	public void putFloat(String key, float defaultValue) {
		prefsEditor.putFloat(key, defaultValue);
		prefsEditor.commit();
	}

	/**
	 * Removes every key in this file, settings included.
	 */
	public void clear() {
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
