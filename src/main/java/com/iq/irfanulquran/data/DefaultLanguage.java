/*
 * Holds the fixed text and settings for one language as public final fields that are read from an
 * instance. These are sample strings, the XML file name and the attribute names used to pick
 * chapter and verse text out of it, and flags for display and search. The three static fields work
 * differently: they belong to the class, start as null or zero, and any assignment to them changes
 * the value every reader sees.
 */
package com.iq.irfanulquran.data;

public class DefaultLanguage {

    public final String Tasmiah = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u06c1\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u06cc\u06e1\u0645\u0650";
    public final String SouthAsianScriptSampleText =
            "\ufd3e\ufeff\u0627\u064e\u0644\u06e1\u062d\u064e\u0645\u06e1\u062f\u064f \u0644\u0650\u0644\u0651\u0670\u06c1\u0650 \u0631\u064e\u0628\u0651\u0650 \u0627\u0644\u06e1\u0639\u0670\u0644\u064e\u0645\u0650\u06cc\u06e1\u0646\u064e \u06d9\ufd3f\u06f1";

    public final String UthmaniScriptSampleText =
            "\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0644\u0650\u0644\u0651\u064e\u0647\u0650 \u0631\u064e\u0628\u0651\u0650 \u0627\u0644\u0652\u0639\u064e\u0627\u0644\u064e\u0645\u0650\u064a\u0646\u064e";


    public final String XmlFileName = "iq_ar.xml";
    public final String XMLAttribueNameForChaptersInArabic = "name";
    public final String XMLAttribueNameForChaptersInRoman = "tname";

    /**
     * There is one verse attribute per script form, paired with the two sample texts above, so a
     * reader chooses the attribute that matches the script being shown.
     */
    public final String XMLAttribueNameForVersesSouthAsianScript = "text";
    public final String XMLAttribueNameForVersesUthmaniScript = "uthmanitext";
    public final String SentenceEndingCharacter = "\u200F";
    public final String SearchStartupText = "اضغط هنا للكتابة";
    public final String FlagIcon = "images/flags/arabic.png";
    public final String IsAlignmentRight = "Right";

    public final boolean IsSearchableOnWP7 = false;
    public final boolean IsSearchableOnWP8 = true;
    public final boolean IsCustomKeyboard = true;
    /**
     * Static and not final, so these are shared by all code in the process rather than held per
     * instance.
     */
    public static String TextStyle;
    public static String TextColor;
    public static int TextSize;
}
