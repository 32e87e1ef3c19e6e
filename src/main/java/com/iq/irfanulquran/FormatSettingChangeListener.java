/*
 * Callback through which formatting pages report one changed setting as a type and value string
 * pair.
 */
package com.iq.irfanulquran;

public interface FormatSettingChangeListener {
	public void settingChanged(String settingType, String settingValue);
}
