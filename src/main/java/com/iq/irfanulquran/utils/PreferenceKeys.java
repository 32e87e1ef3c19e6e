/*
 * Names the keys and default values for stored settings: language choices, data version markers,
 * bookmark and download markers, settings-screen switches and text formatting.
 */
package com.iq.irfanulquran.utils;

public class PreferenceKeys {

	public static final String TRANSLATION_DOWNLOADED_INDEX = "tran_index";
	public static final String PLAYER_QUALITY = "quality";
	public static final String ARABIC_ATTRIBUTE = "arabic_attribute";
	public static final String VERSION_RECITORS = "v_recitors";
	/**
	 * Ends in an underscore, like BOOKMARK_PREFIX and DOWNLOADED_FULL_, which keeps a separator
	 * before anything appended to it.
	 */
	public static final String VERSION_LANG = "v_lang_";
	public static final String VERSION_LANG_CONFIGURATIONS = "v_langconfig";
	/**
	 * These language index keys are camelCase, unlike the lower-case and underscore style of most
	 * keys here, and a preference lookup matches only the exact value.
	 */
	public static final String SECONDARY_LANGUAGE_INDEX = "secondaryLanguageIndex";
	public static final String PRIMARY_LANGUAGE_INDEX = "primaryLanguageIndex";
	public static final String DEFAULT_LANGUAGE_INDEX = "defaultLanguageIndex";
	public static final String VERSION_SURAS = "v_suras";
	public static final String VERSION_PARTS = "v_parts";
	public static final String BOOKMARK_PREFIX = "BM_";
	// keys for downloaded
	public static final String DOWNLOADED_FULL_ = "downloaded_full_";
	// Settings screen keys...
	public static final String IS_PRIMARY_LANGUAGE = "isPrimaryLanguage";
	public static final String IS_SECONDARY_LANGUAGE = "isSecondaryLanguage";
	public static final String IS_PLAY_FULL_SETTING = "playfull";
	public static final String IS_REPEAT_SETTING = "repeat";
	public static final String RECITATION_QUALITY_SETTING = "recitation";
	public static final String IS_RUKUS = "isrukus";
	public static final String IS_SAJDAH = "issajdah";
	public static final String IS_DEFAULT_LANGUAGE = "isDefaultLanguage";
	public static final String IS_RESTORE_POINT = "isrestore";
	public static final String RESTORE_POINT_1 = "restorepoint_1";
	public static final String RESTORE_POINT_2 = "restorepoint_2";
	public static final String IS_AUTO_UPDATE = "isautoupdate";
	public static final String IS_SEARCH_HISTORY = "ishistory";
	public static final String IS_HIGHHLIGHT_RESULTS = "ishighlight";
	public static final String IS_CENTER_ALIGNED = "iscenter";
	public static final String IS_NOTSHOW_AUTO_UPDATE_ON_START = "isnotautoupdateonstart";
	// Formatting Settings keys
	public static final String FORMATTING_BACKGROUND = "background";
	public static final String FORMATTING_FONT_FACE = "fontface";
	public static final String FORMATTING_FONT_SIZE = "fontsize";
	public static final String FORMATTING_SCRIPT = "script";
	public static final String FORMATTING_FONT_FORGROUND = "fontforground";
	/**
	 * AppPreferences.getBoolean takes no default and reads a missing key as false, so true
	 * defaults such as DEFAULT_RUKU take effect only where a caller applies them itself.
	 */
	public static final boolean DEFAULT_RUKU = true;
	public static final boolean DEFAULT_SAJDAH = true;
	public static final boolean DEFAULT_RESTOREPOINT = true;
	public static final boolean DEFAULT_HIGHLIGHT_RESULTS = false;
	public static final boolean DEFAULT_CENTER_ALIGNED = true;
	public static final boolean DEFAULT_SEARCH_HISTORY = false;
	public static final boolean DEFAULT_AUTO_UPDATE = true;

	// Formatting default values...
	public static final String DEFAULT_BACKGROUND = "offwhite";
	public static final String DEFAULT_FONT_SIZE = "fs9";
	public static final String DEFAULT_FONT_FORGROUND = "darkblue";
	public static final String DEFAULT_FONT_FORGROUND_SECONDARY = "darkgreen";
	public static final String DEFAULT_FONT_FORGROUND_PRIMARY = "darkgreen";
	public static final String DEFAULT_SCRIPT = "text";
	/**
	 * These font defaults are ints, unlike the string formatting defaults above.
	 */
	public static final int DEFAULT_FONT_PRIMARY = 0;
	public static final int DEFAULT_FONT_SECONDARY = 3;
	public static final int DEFAULT_FONT_DEFAULT = 6;

}
