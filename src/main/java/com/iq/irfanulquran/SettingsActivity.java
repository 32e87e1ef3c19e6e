/*
 * Lets the user change settings on two swipeable pages and, from the menu, clear search history,
 * reset preferences or check for content updates. Update checks run in a chain: the menu starts
 * DownloadService for the versions archive, the broadcast receiver waits for its completion
 * broadcast, then parses the versions and offers them in a dialog whose answer reaches the shared
 * handler. A confirmed update opens UpdateActivity with request code 100, and its success returns
 * here. Both a reset and a finished update set the SharedData flags and return RESULT_CANCELED
 * with "isToReset" to the calling screen.
 */
package com.iq.irfanulquran;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.iq.irfanulquran.data.IQVersion;
import com.iq.irfanulquran.db.CommentsDataSource;
import com.iq.irfanulquran.pages.SettingsLanguagePage;
import com.iq.irfanulquran.pages.SettingsOptionsPage;
import com.iq.irfanulquran.services.BackgroundMusicService;
import com.iq.irfanulquran.services.DownloadService;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;
import com.iq.irfanulquran.utils.XMLParser;

import java.util.ArrayList;

public class SettingsActivity extends ActionBarActivity {
	/**
	 * Page titles by position; only the first two are shown, because getCount returns one less
	 * than this length.
	 */
	private static final String[] CONTENT = new String[] { "Language", "Options", "Player" };
	private Activity activity;
	SettingsPagesAdapter settingsPagesAdapter;
	ViewPager mViewPager;

	SettingsLanguagePage settingsLanguagePage;
	SettingsOptionsPage settingsOptionsPage;
	private ViewPager vpSettingsMainPager;
	
	ProgressDialog progressDialog;

	private ArrayList<IQVersion> vers;
	
	CommentsDataSource dataSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		activity = this;

		mViewPager = (ViewPager) findViewById(R.id.vp_pager_settings);
		settingsPagesAdapter = new SettingsPagesAdapter(getSupportFragmentManager());
		Log.d("MainScreenPagesAdapter", "MainScreenPagesAdapter " + settingsPagesAdapter);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		mViewPager.setAdapter(settingsPagesAdapter);

		// Default result for a normal exit; the reset and update paths replace it with
		// RESULT_CANCELED before finishing.
		setResult(RESULT_OK);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_back));
		
		// Created once here; the handler opens and closes it around each history deletion rather
		// than holding it open.
		dataSource = new CommentsDataSource(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings_screen, menu);
		return super.onCreateOptionsMenu(menu);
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;
		case R.id.action_guide:
			Intent gIntent = new Intent(this, GuideActivity.class);
			startActivity(gIntent);
			break;
		case R.id.action_about:
			Intent aIntent = new Intent(this, AboutActivity.class);
			startActivity(aIntent);
			break;
		// Only asks for confirmation; the deletion itself runs in the handler when a message with
		// code 200 arrives.
		case R.id.action_clear_search:
			Utils.showAlertMessage(this, getResources().getString(R.string.error_clear_history), 
					getResources().getString(R.string.error_search_history_message), "Ok", "Cancel", handler, 200);

			break;
		case R.id.action_reset_app:
			
				Utils.showAlertMessage(this, 
						getResources().getString(R.string.error_reset),
						getResources().getString(R.string.error_reset_settings_message), 
						"OK", "Cancel", handler, 201);
			

			break;
		// The receiver picks up the download result, so the progress dialog stays up until a
		// status broadcast or a handler message dismisses it.
		case R.id.action_check_updates:
			if (Utils.isOnline(this)) {
				progressDialog.show();
				Intent dServiceIntent = new Intent(this, DownloadService.class);
				// The versions archive always goes to /sdcard/iq/meta/, which is where the
				// receiver and the code-101 branch delete versions.cdr and versions.zip
				// afterwards.
				dServiceIntent.putExtra("url", SharedData.DOWNLOAD_VERSIONS_URL + SharedData.DOWNLOAD_BASE_URL_ENDING);
				dServiceIntent.putExtra("fileName", "versions.zip");
				dServiceIntent.putExtra("filePath", "/sdcard/iq/meta/");
				startService(dServiceIntent);
			} else {
				Utils.showAppCustomToast(getBaseContext(), "Warning", "Please connect to wifi", null);
			}
			break;
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {

		// Request 100 is the UpdateActivity launched from the handler's code-3 branch; when it
		// finishes with RESULT_OK, this screen closes with the same reset signal as a preferences
		// reset.
		if (resultCode == RESULT_OK && requestCode == 100) {
			Intent responseIntent = new Intent();
			responseIntent.putExtra("isToReset", true);
			SharedData.isFormatSettingsChanged = false;
			SharedData.isLanguageSettingsChanged = false;
			SharedData.isToReload = false;
			SharedData.isToReset = true;
			setResult(RESULT_CANCELED, responseIntent);
			finish();

		}
		super.onActivityResult(requestCode, resultCode, resultIntent);
	}

	/**
	 * Receives the dialog answers and internal codes. arg1 holds the code given to
	 * showAlertMessage (200 history, 201 reset, 3 updates), and those three act only when arg2 is
	 * 1. Code 101 does not depend on arg2. Every message ends by dismissing the progress dialog.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.arg2 == 1) {
				if (msg.arg1 == 200) {
					// The data source must be open before deleteSearchHistory and is closed again
					// whether or not the toast is shown.
					dataSource.open();
					if (dataSource.deleteSearchHistory()){
						Utils.showAppCustomToast(getBaseContext(), 
								getResources().getString(R.string.error_history_cleared), null, null);
					}
					dataSource.close();
				}
				if (msg.arg1 == 201) {

					// The two restore point strings are read before clear() and written back after
					// it, so they survive a reset while every other preference is wiped.
					String restorePoint1 = SharedData.getAppPreferences(getBaseContext()).getString(
							"restorepoint_1");
					String restorePoint2 = SharedData.getAppPreferences(getBaseContext()).getString(
							"restorepoint_2");
					SharedData.getAppPreferences(getBaseContext()).clear();
					SharedData.getAppPreferences(getBaseContext()).putString("restorepoint_1",
							restorePoint1);
					SharedData.getAppPreferences(getBaseContext()).putString("restorepoint_2",
							restorePoint2);

					Intent responseIntent = new Intent();
					responseIntent.putExtra("isToReset", true);
					SharedData.isFormatSettingsChanged = false;
					SharedData.isLanguageSettingsChanged = false;
					SharedData.isToReload = false;
					SharedData.isToReset = true;
					setResult(RESULT_CANCELED, responseIntent);
					finish();

				}
				if (msg.arg1 == 3) {
					Intent upIntent = new Intent(SettingsActivity.this, UpdateActivity.class);
					// Passes the list built by the last version check; it must already be filled,
					// which holds when this code comes from one of the dialogs built after
					// AnalyzeFilesToBeUpdated.
					upIntent.putExtra("updates", vers);
					startActivityForResult(upIntent, 100);
				}
			}

			if (msg.arg1 == 101) {

				// Rebuilds the update list from the downloaded versions file; both downloaded
				// files are deleted whether or not updates were found.
				XMLParser.GetVersions(getBaseContext());
				vers = Utils.AnalyzeFilesToBeUpdated(getBaseContext());

				if (vers.size() > 0) {
					progressDialog.dismiss();
					Utils.showAlertMessage(activity, "Update",
							vers.size() + " Updates available, Do you want to update", "OK", "Cancel",
							handler, 3);
				} 


				Utils.deletFileExist(getBaseContext(), "/sdcard/iq/meta/versions.cdr");
				Utils.deletFileExist(getBaseContext(), "/sdcard/iq/meta/versions.zip");
			}

			progressDialog.dismiss();

		}
	};

	/**
	 * Handles DownloadService broadcasts while the screen is resumed. A success broadcast with
	 * progress above 100 marks a finished download; lower values are ignored. For example,
	 * progress 101 with STATUS_SUCCESS triggers parsing, while progress 50 does nothing.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			int progress = intent.getIntExtra("progress", -1);
			int totalSize = intent.getIntExtra("totalSize", 0);
			final int statusCode = intent.getIntExtra("statuscode", 0);

			if (statusCode == DownloadService.STATUS_SUCCESS) {

				if (progress > 100) {
					progressDialog.dismiss();
					XMLParser.GetVersions(getBaseContext());
					vers = Utils.AnalyzeFilesToBeUpdated(getBaseContext());
					// An empty list only shows an up-to-date toast; a non-empty one asks for
					// confirmation with code 3, which the handler turns into the UpdateActivity
					// launch.
					if (vers.size() > 0) {

						Utils.showAlertMessage(activity, "Update ", vers.size() + " "
								+ getResources().getString(R.string.dialog_updates_available), "OK", "Cancel", handler,
								3);
					} else {
						Utils.showAppCustomToast(activity, getResources().getString(R.string.app_name), getResources().getString(R.string.error_uptodate), null);
					}

					Utils.deletFileExist(getBaseContext(), "/sdcard/iq/meta/versions.cdr");
					Utils.deletFileExist(getBaseContext(), "/sdcard/iq/meta/versions.zip");
				}

			} else {
				// Any status other than success dismisses the dialog; only the download and unzip
				// errors also show a toast.
				progressDialog.dismiss();
				if (statusCode == DownloadService.STATUS_DOWNLOAD_ERROR) {
					Utils.showAppCustomToast(activity, "Error", "Error Connecting Servier, check your internet connect and try again.", null);
				}
				if (statusCode == DownloadService.STATUS_UNZIP_ERROR) {
					Utils.showAppCustomToast(activity, "Error", "Error configuring", null);
				}

			}

		}
	};

	public class SettingsPagesAdapter extends FragmentPagerAdapter {

		public SettingsPagesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {

			// Index 0 is the language page and 1 the options page; getCount of 2 keeps the null
			// branch from being reached.
			if (index == 0) {

				return new SettingsLanguagePage();
			} else if (index == 1) {
				return new SettingsOptionsPage();
			} else {
				return null;
			}
		}

		@Override
		public int getCount() {
			return CONTENT.length - 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside the title array; for example, position 4 maps
			// to 1.
			return CONTENT[position % CONTENT.length].toUpperCase();

		}

	}

	@Override
	public void onPause() {
		// Paired with registerReceiver in onResume, so broadcasts sent while this screen is paused
		// are not received.
		unregisterReceiver(receiver);
		// When the whole app is leaving the foreground with music playing or changing state, the
		// music service gets the NOTIFY command.
		if (Utils.isApplicationGoingToBackground(this)) {
			if (SharedData.playerState == BackgroundMusicService.PLAY
					|| SharedData.playerState == BackgroundMusicService.TRANSITION) {
				Intent sIntent = new Intent(this, BackgroundMusicService.class);
				sIntent.putExtra("command", BackgroundMusicService.NOTIFY);
				startService(sIntent);
			}
		}
		super.onPause();

	}

	@Override
	public void onResume() {
		registerReceiver(receiver, new IntentFilter("com.iq.irfanulquran.DOWNLOADPROGRESS"));
		super.onResume();
	}

}
