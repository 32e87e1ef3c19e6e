/*
 * Storage path pieces; root plus a subfolder concatenates to /iq/fonts/ or /iq/xml/.
 */
package com.iq.irfanulquran.utils;

public class IQStrings {

	public static final String STORAGE_ROOT = "/iq";
	public static final String STORAGE_FONTS = "/fonts/";
	public static final String STORAGE_XMLS = "/xml/";
}
