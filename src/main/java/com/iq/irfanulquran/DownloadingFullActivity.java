/*
 * Shows a progress bar for a full download and closes itself when a broadcast reports that the
 * download finished or failed. A receiver, registered only between onResume and onPause, reads a
 * file count and an error count from each broadcast. A count past the bar's maximum stores the
 * chosen recitor index in preferences and marks that recitor as downloaded. A handler finishes
 * with a language index result on code 101 and shows an error toast on code 102.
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
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

public class DownloadingFullActivity extends Activity {
	ProgressBar downloadProgressBar;
	IQLanguage language;
	private int recitorIndex;
	private TextView txtDownloadTitle;
	private TextView txtErrors;
	private TextView txtStatus;
	private String constructedURL = "";
	private String filePath = "";
	private String fileName = "";
	private Activity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_downloadfull);

		downloadProgressBar = (ProgressBar) findViewById(R.id.prog_DownloadProgress);
		txtErrors = (TextView) findViewById(R.id.txtErrors);
		act = this;
		// The recitor being downloaded, stored and marked once the download completes.
		recitorIndex = getIntent().getIntExtra("SelectedRecitor", 0);

		// This is the bar's maximum, and the receiver treats any file count above it as the end of
		// the download, so the two numbers must stay equal.
		downloadProgressBar.setMax(6236);

	}

	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this); 
	}
	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); 
	}
	@Override
	public void onBackPressed() {
		// Prevent the back button from working during download
	}

	/**
	 * Each broadcast carries "file", which defaults to -1 so a missing extra is ignored, and
	 * "errors", which defaults to 0. Both checks run on every broadcast, so one broadcast can
	 * report both a finished count and an error.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			int progress = intent.getIntExtra("file", -1);
			int error = intent.getIntExtra("errors", 0);
			if (progress > 0) {

				if (progress > 6236) {

					// All files are downloaded: store the index and mark it
					// as downloaded
					SharedData.getAppPreferences(act).putInt("tran_index",
							recitorIndex);
					SharedData.recitor.get(recitorIndex).setDownloaded(true);

					finish();

				} else {
					downloadProgressBar.setProgress(progress);
				}
			}

			// Any nonzero error count ends the activity, even while the file count is still
			// rising.
			if (error != 0) {
				txtErrors.setText(error
						+ getResources().getString(
								R.string.error_files_download));
				finish();
			}

		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 101) {

				Intent data = new Intent();
				data.putExtra("languageIndex", language.getIndex());
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			if (msg.arg1 == 102) {
				// if any error occured
				Utils.showAppCustomToast(getBaseContext(), getResources()
						.getString(R.string.error_occured), null, null);
			}
		}

	};

	@Override
	public void onResume() {
		// The receiver is added here and removed in onPause, so broadcasts sent while the activity
		// is not in the foreground are never received.
		registerReceiver(receiver, new IntentFilter(
				"com.iq.irfanulquran.DOWNLAODFULL"));
		super.onResume();

	}

	@Override
	public void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}
}
