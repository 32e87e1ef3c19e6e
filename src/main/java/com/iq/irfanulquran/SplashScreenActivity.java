/*
 * Shows a splash screen while two background threads prepare local data in order. The first loads
 * the language list into SharedData and, when the app is not yet initialized, deletes the
 * /sdcard/iq/ tree, then posts code 1. Code 1 starts the second thread, which copies any missing
 * metadata files and the default, primary and secondary language files from raw resources, then
 * posts code 3. Code 3 initializes settings and opens MainScreen; a failure in either thread posts
 * code 2, which shows an error toast and leaves the splash screen up.
 */
package com.iq.irfanulquran;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.google.analytics.tracking.android.EasyTracker;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;
import com.iq.irfanulquran.utils.XMLParser;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class SplashScreenActivity extends Activity {
	
	private Activity activity;
	private final int SPLASH_SCREEN_TIME = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash_screen);
		
		activity = this;
		// Runs asynchronously, so the preference and storage setup below runs while the language
		// list is still loading.
		GetLanguages();
		if (!SharedData.getAppPreferences(getApplicationContext()).contains(
				"DefaultLanguageSelected")) {
			SharedData.getAppPreferences(getApplicationContext()).putBoolean(
					"DefaultLanguageSelected", true);
		}

		String eStorageState = Environment.getExternalStorageState();

		// Sets cachePath only when external storage is mounted. It uses the internal files
		// directory when an external cache directory exists and the external storage root
		// otherwise.
		if (eStorageState.equals(Environment.MEDIA_MOUNTED)) {

			if (getExternalCacheDir() != null) {
				SharedData.cachePath = getFilesDir().getAbsolutePath();
			} else {
				SharedData.cachePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			}
		}

		Environment.getRootDirectory().getAbsolutePath();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Runs on the main thread and carries the results of the worker threads; the code in arg1
	 * selects the step.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.arg1 == 1) {
				CheckForResources();
			}
			if (msg.arg1 == 2) {
				Utils.showAppCustomToast(getBaseContext(), getResources().getString(R.string.error_occured), null, null);
			}

			// Settings are initialized before MainScreen starts, and this screen finishes so it is
			// not left on the back stack.
			if (msg.arg1 == 3) {
				Utils.InitializeSettings(getBaseContext());
				finish();
				Intent mIntent = new Intent(SplashScreenActivity.this,
						MainScreen.class);
				startActivity(mIntent);
			}

		}
	};

	private void CheckForResources() {

		Thread thres = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// Copy Metadata
					if (!new File(
							"/sdcard/iq/meta/parts.cdr").exists()) {
						Utils.CopyResourceToFile(getApplicationContext(),
								R.raw.parts, "/sdcard/iq/meta/",
								"parts.cdr");
					}

					if (!new File(
							"/sdcard/iq/meta/suras.cdr").exists()) {
						Utils.CopyResourceToFile(getApplicationContext(),
								R.raw.suras, "/sdcard/iq/meta/",
								"suras.cdr");
					}

					if (!new File(
							"/sdcard/iq/meta/language_configuration.cdr")
							.exists()) {
						Utils.CopyResourceToFile(getApplicationContext(),
								R.raw.language_configuration,
								"/sdcard/iq/meta/", "language_configuration.cdr");
					}

					if (!new File(
							"/sdcard/iq/meta/recitors.cdr")
							.exists()) {
						Utils.CopyResourceToFile(getApplicationContext(),
								R.raw.recitors,
								"/sdcard/iq/meta/", "recitors.cdr");
					}
					
					if (!new File(
							"/sdcard/iq/meta/fonts.cdr")
							.exists()) {
						Utils.CopyResourceToFile(getApplicationContext(),
								R.raw.fonts,
								"/sdcard/iq/meta/",
								"fonts.cdr");
					}

					// Copy Default Language
						IQLanguage lang = SharedData.languages
								.get(SharedData.defaultLanguageIndex);
						if (lang != null) {
							int resId = getResources().getIdentifier(
									"com.iq.irfanulquran:raw/"
											+ lang.getXmlFileName().replace(
													".xml", ""), null, null);
							if (resId != 0) {
								Utils.CopyResourceToFile(getApplicationContext(),
										resId, "/sdcard/iq/"
												+ SharedData.defaultLanguageIndex + "/",
										lang.getXmlFileName().replace(".xml", ".cdr"));
							}
						}
						
						lang = SharedData.languages
								.get(SharedData.primaryLanguageIndex);
						if (lang != null) {
							int resId = getResources().getIdentifier(
									"com.iq.irfanulquran:raw/"
											+ lang.getXmlFileName().replace(
													".xml", ""), null, null);
							if (resId != 0) {
								Utils.CopyResourceToFile(getApplicationContext(),
										resId, "/sdcard/iq/"
												+ lang.getIndex() + "/",
												lang.getXmlFileName().replace(".xml", ".cdr"));
							}
						}
						
						lang = SharedData.languages
								.get(SharedData.secondaryLanguageIndex);
						if (lang != null) {
							int resId = getResources().getIdentifier(
									"com.iq.irfanulquran:raw/"
											+ lang.getXmlFileName().replace(
													".xml", ""), null, null);
							if (resId != 0) {
								Utils.CopyResourceToFile(getApplicationContext(),
										resId, "/sdcard/iq/"
												+ lang.getIndex() + "/",
										lang.getXmlFileName().replace(".xml", ".cdr"));
							}
						}

					Message mes = new Message();
					mes.arg1 = 3;
					handler.sendMessage(mes);

				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
					Message mes = new Message();
					mes.arg1 = 2;
					handler.sendMessage(mes);
				} catch (IOException e) {
					e.printStackTrace();
					Message mes = new Message();
					mes.arg1 = 2;
					handler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
					Message mes = new Message();
					mes.arg1 = 2;
					handler.sendMessage(mes);
				}

			}

		});
		thres.start();
		
	}

	private void WaitForTime() {
		try {

			Thread.sleep(SPLASH_SCREEN_TIME);
			finish();
			Intent mIntent = new Intent(SplashScreenActivity.this,
					MainScreen.class);
			startActivity(mIntent);

		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	private void GetLanguages() {
		Thread threGetLanguages = new Thread(new Runnable() {

			@Override
			public void run() {

				HashMap<Integer, IQLanguage> languages = XMLParser
						.GetLanguages(getBaseContext());

				if (languages != null) {

					SharedData.languages = languages;
					// When the app is not yet initialized, existing content under /sdcard/iq/ is
					// deleted before CheckForResources recopies the bundled files.
					if (!SharedData.getAppPreferences(activity).getBoolean(
							"isInitialized")) {
						if (new File("/sdcard/iq/").exists()) {
							Utils.deltree(new File("/sdcard/iq/"));
						}
					}
					Message mes = new Message();
					mes.arg1 = 1;
					handler.sendMessage(mes);

				} else {
					Message mes = new Message();
					mes.arg1 = 2;
					handler.sendMessage(mes);
				}

			}
		});
		threGetLanguages.start();
	}
}
