/*
 * Downloads a list of updates one after another and keeps the user on this screen until the work
 * ends. The list arrives in the "updates" extra. downloadNextFile starts DownloadService for one
 * entry, and the receiver moves to the next entry on each success broadcast. Once the index passes
 * the list end, the activity finishes with RESULT_OK, which SettingsActivity treats as a reset
 * signal. An empty list finishes at once.
 */
package com.iq.irfanulquran;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.iq.irfanulquran.data.IQVersion;
import com.iq.irfanulquran.services.DownloadService;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

import java.util.ArrayList;

public class UpdateActivity extends Activity {
	
	private ArrayList<IQVersion> versions;
	private TextView txtUpdateTilte;
	private ProgressBar updateProgress;
	/**
	 * Index of the entry being downloaded; it is also the progress bar value, whose maximum is the
	 * list size.
	 */
	private int currentIndex;
	private int totalSize;
	Activity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update);		
		
		txtUpdateTilte = (TextView) findViewById(R.id.txtUpdateTitle);
		updateProgress = (ProgressBar) findViewById(R.id.progUpdateProgress);
		act = this;
		
		// Expects the "updates" extra to be present; SettingsActivity always supplies it.
		versions = (ArrayList<IQVersion>) getIntent().getSerializableExtra("updates");
		
		if (versions.size() > 0) {
			totalSize = versions.size();
			updateProgress.setMax(totalSize);
			currentIndex = 0;
			downloadNextFile(currentIndex);
		} else {
			finish();
		}
				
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
	 * Back is ignored so that downloads cannot be left half done.
	 */
	@Override
	public void onBackPressed() {
		// Do Nothing
	}
	
	@Override
	public void onPause() {
		unregisterReceiver(receiver);
		super.onPause();

	}

	@Override
	public void onResume() {
		
		registerReceiver(receiver, new IntentFilter("com.iq.irfanulquran.DOWNLOADPROGRESS"));

		super.onResume();
	}

	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			int progress = intent.getIntExtra("progress", -1);
			// This totalSize is the broadcast extra, not the field. If the extra is missing it is
			// 0, and the first success sends the else branch to finish right away.
			int totalSize = intent.getIntExtra("totalSize", 0);
			int statusCode = intent.getIntExtra("statuscode", 0);

			if (statusCode == DownloadService.STATUS_SUCCESS) {

				// Progress above 100 marks a finished download. For example, with two entries and
				// totalSize 2 in the broadcast, index 0 moves to 1 and then to 2, and
				// downloadNextFile(2) finishes with RESULT_OK.
				if (progress > 100) {
					if (currentIndex < totalSize) {
						currentIndex++;
						downloadNextFile(currentIndex);						
					} else {	
						act.setResult(RESULT_OK);
						act.finish();
					}
				}

			} else {
				if (statusCode == DownloadService.STATUS_DOWNLOAD_ERROR) {
					Utils.showAppCustomToast(getBaseContext(), getResources().getString(R.string.error_error), getResources().getString(R.string.error_download), null);
				}
				if (statusCode == DownloadService.STATUS_UNZIP_ERROR) {
					Utils.showAppCustomToast(getBaseContext(), getResources().getString(R.string.error_error), getResources().getString(R.string.error_configuring), null);
				}
			}
		}
	};
	
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Reacts to arg2 101 from unzipEncryptedFile. It unzips the next entry and passes
			// itself as the handler again, so each completion chains to the next until the list
			// ends.
			if (msg.arg2 == 101) {

				if (currentIndex + 1 < versions.size()) {
					currentIndex++;
					SharedData.unzipEncryptedFile(handler, versions.get(currentIndex).getFilePath(),
							versions.get(currentIndex).getFileName(), SharedData.DOWNLOAD_ZIP_PASS);
				} else {
					setResult(RESULT_OK);
					finish();
				}

			}

		}
	};
	
	private void downloadNextFile(int index) {
		
		// Shows a one-based count, so index 0 of 3 reads "Downloading 1 of 3".
		txtUpdateTilte.setText("Downloading " + (index + 1) + " of "
				+ versions.size());
		updateProgress.setProgress(index);
		
		if (index < versions.size()) {
			Intent dServiceIntent = new Intent(this, DownloadService.class);
			dServiceIntent.putExtra("url", versions.get(index).getUrl());
			// Replaces every "xml" in the name with "zip", so the downloaded archive is named
			// after the entry's XML file.
			dServiceIntent.putExtra("fileName", versions.get(index).getFileName()
					.replace("xml", "zip"));
			dServiceIntent.putExtra("filePath", versions.get(index).getFilePath());				
			startService(dServiceIntent);
		} else {
			setResult(RESULT_OK);
			finish();
		}
		
	}

}
