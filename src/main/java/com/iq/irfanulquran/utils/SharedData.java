/*
 * Holds app-wide state in static fields of the Application subclass: file and folder names,
 * download URLs built from a base that the system property "iq.download.base" can replace, the
 * chosen languages, maps of loaded data and flags that other screens read. It lazily creates one
 * AppPreferences, checks whether a language's data file exists, and extracts plain or
 * password-protected zip archives on a background thread. Both extractors report only through a
 * Message whose arg1 is 101 or 102. Both skip entries whose canonical path falls outside the
 * target folder.
 */
package com.iq.irfanulquran.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.data.IQFontMeta;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.data.IQPart;
import com.iq.irfanulquran.data.IQRecitor;
import com.iq.irfanulquran.data.IQVersion;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public class SharedData extends Application {

	public static final String APP_FILE_EXT = ".cdr";
	public static final String APP_FILE_LANGUAGE_CONFIGURATIONS = "language_configuration";
	public static final String APP_FILE_SURAS = "suras";
	public static final String APP_FILE_PARTS = "parts";
	public static final String APP_FILE_VERSIONS = "versions";
	public static final String APP_FILE_RECITORS = "recitors";
	public static final String APP_FILE_FONTS = "fonts";
	public static final String APP_PATH = "/sdcard/iq/";
	public static final String APP_META_PATH = "meta/";
	public static final String APP_RECITATION_PATH = "audio_ayas/";
	public static final String TASMIYAH = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u06c1\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u06cc\u06e1\u0645\u0650";
	/**
	 * Read once when the class initializes, and the URLs below are built from it then, so setting
	 * the property after SharedData has loaded changes nothing.
	 */
	public static final String DONWLOAD_BASE_URL = System.getProperty("iq.download.base",
			"https://www.dropbox.com/sh/SHARE_ID/");
	public static final String DOWNLOAD_BASE_URL_ENDING = "?dl=1";
	public static final String DOWNLOAD_LANGUAGE_CONFIGURATION_URL = DONWLOAD_BASE_URL
			+ "5rIBGSlqR9/lcd";
	public static final String DOWNLOAD_SURAS_URL = DONWLOAD_BASE_URL
			+ "9lGhHgcDeh/suras";
	public static final String DOWNLOAD_PARTS_URL = DONWLOAD_BASE_URL
			+ "4LWsnudo6z/parts";
	public static final String DOWNLOAD_VERSIONS_URL = DONWLOAD_BASE_URL
			+ "0XhoIgJJx6/versions";

	public static final String DOWNLOAD_ZIP_PASS = "ZIP_PASSWORD";

	public static final String ARABIC_SOUTHASIAN_SCRIPT_SAMPLE_TEXT = "\ufd3e\ufeff\u0627\u064e\u0644\u06e1\u062d\u064e\u0645\u06e1\u062f\u064f \u0644\u0650\u0644\u0651\u0670\u06c1\u0650 \u0631\u064e\u0628\u0651\u0650 \u0627\u0644\u06e1\u0639\u0670\u0644\u064e\u0645\u0650\u06cc\u06e1\u0646\u064e \u06d9\ufd3f\u06f1";
	public static final String ARABIC_UTHMANI_SCRIPT_SAMPLE_TEXT = "\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0644\u0650\u0644\u0651\u064e\u0647\u0650 \u0631\u064e\u0628\u0651\u0650 \u0627\u0644\u0652\u0639\u064e\u0627\u0644\u064e\u0645\u0650\u064a\u0646\u064e";

	public static int primaryLanguageIndex;
	public static int secondaryLanguageIndex;
	public static int defaultLanguageIndex;
	public static String cachePath;
	public static boolean isLanguageSettingsChanged;
	public static boolean isFormatSettingsChanged;

	public static IQLanguage primaryLanguage;
	public static IQLanguage secondaryLanguage;
	public static IQLanguage defaultLanguage;

	public static Map<Integer, IQChapter> chapters;
	public static Map<Integer, IQPart> parts;
	public static Map<String, IQVersion> versions;
	public static Map<Integer, IQRecitor> recitor;
	public static HashMap<Integer, IQLanguage> languages;
	public static HashMap<Integer, IQFontMeta> fontsMeta;

	public static String searchText;
	public static boolean isToReload;
	public static boolean isToReset;

	public static ArrayList<Object> currentData;

	public static int playerError;
	public static int playerState;

	/**
	 * Static, so the one instance outlives any single Activity that asked for it.
	 */
	private static AppPreferences appPreferences;

	/**
	 * The first call builds AppPreferences with the given context and keeps it, and later calls
	 * ignore their context and return that same object.
	 */
	public static AppPreferences getAppPreferences(Context context) {

		if (appPreferences != null) {
			return appPreferences;
		} else {
			appPreferences = new AppPreferences(context);
			return appPreferences;
		}
	}

	/**
	 * Extracts every entry of path + fileName into path on a background thread, then posts arg1
	 * 101 to handler, or 102 when an IOException ended the loop.
	 */
	public static void unzipfile(final Handler handler, final String path,
			final String fileName) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Stays 101 unless an IOException reaches the catch, so an archive with no
				// entries, or with every entry skipped, still reports 101.
				int result = 101;
				try {
					// path is a plain prefix and must end with a separator: path "a/" with
					// fileName "b.zip" opens "a/b.zip", while path "a" would open "ab.zip".
					InputStream is = new FileInputStream(path + fileName);
					ZipInputStream zis = new ZipInputStream(
							new BufferedInputStream(is));
					ZipEntry ze;
					while ((ze = zis.getNextEntry()) != null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int count;

						String filename = ze.getName();
						// entries that would escape the target folder are skipped
						if (!isInsideFolder(path, filename)) {
							zis.closeEntry();
							continue;
						}
						File target = new File(path + filename);
						// Directory entries only create their folder and have no content to copy.
						if (ze.isDirectory()) {
							target.mkdirs();
							zis.closeEntry();
							continue;
						}
						// Creates missing parent folders, because a file entry can come before its
						// directory entry or without one.
						target.getParentFile().mkdirs();
						FileOutputStream fout = new FileOutputStream(target);
						while ((count = zis.read(buffer)) != -1) {
							baos.write(buffer, 0, count);
							byte[] bytes = baos.toByteArray();
							fout.write(bytes);

							// Without the reset, each toByteArray would return every byte read so
							// far, and earlier chunks would be written to the file again.
							baos.reset();
						}
						fout.close();

						zis.closeEntry();
					}
					zis.close();
				} catch (IOException e) {
					e.printStackTrace();
					result = 102;
				}

				// Sent from the worker thread, and the Handler delivers it on its own Looper's
				// thread, so the caller reacts there.
				Message msg = new Message();
				msg.arg1 = result;
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	public static void unzipEncryptedFile(final Handler handler,
			final String path, final String fileName, final String password) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					ZipFile zipFile = new ZipFile(path + fileName);
					// The password is set only when zip4j reports the archive as encrypted, so
					// plain archives go through this method as well.
					if (zipFile.isEncrypted()) {
						zipFile.setPassword(password);
					}
					for (Object header : zipFile.getFileHeaders()) {
						// getFileHeaders returns an untyped list, so each element is cast here.
						FileHeader fileHeader = (FileHeader) header;
						if (isInsideFolder(path, fileHeader.getFileName())) {
							zipFile.extractFile(fileHeader, path);
						}
					}
					File file = new File(path
							+ fileName.replace("zip", "xml"));
					if (file.exists()) {

					}
					Message msg = new Message();
					msg.arg1 = 101;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();

					Message msg = new Message();
					msg.arg1 = 102;
					handler.sendMessage(msg);
				}
			}
		});
		thread.start();
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. With path
	 * "/sdcard/iq/" and entry "../x", the target becomes "/sdcard/x", which lies outside the base
	 * and is rejected. An empty path stands for the current directory.
	 */
	private static boolean isInsideFolder(String path, String entryName)
			throws IOException {
		String base = new File(path.length() == 0 ? "." : path)
				.getCanonicalPath();
		String target = new File(path + entryName).getCanonicalPath();
		// Adding the separator keeps a sibling such as "/sdcard/iqx" from matching the base
		// "/sdcard/iq".
		return target.startsWith(base.endsWith(File.separator) ? base : base
				+ File.separator);
	}

	public static boolean isLanguageAvailable(IQLanguage language) {
		// For index 3 and "lang.xml" the path is "/sdcard/iq/3/lang.cdr". Only the file's
		// existence is checked, not its content.
		String filePath = APP_PATH + language.getIndex() + "/"
				+ language.getXmlFileName().replace(".xml", APP_FILE_EXT);
		File languageFile = new File(filePath);
		if (languageFile.exists()) {
			return true;
		}

		return false;
	}

	@Override
	public void onLowMemory() {
		// Only logs, and the static maps above are not released.
		Log.d("onLowMemory", "onLowMemory");
	}

	@Override
	public void onTrimMemory(int level) {
		Log.d("onTrimMemory", "onTrimMemory");
	}
}
