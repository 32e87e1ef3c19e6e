/*
 * Starts DownloadService to fetch and unzip a language pack, shows its progress, and returns the
 * language index as the result when done. onCreate builds the URL, target folder and zip name from
 * the "language" extra and starts the service. The receiver is registered only between onResume
 * and onPause. It updates the bar from "DOWNLOADPROGRESS" broadcasts and either finishes on
 * success or shows an error toast.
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
import com.iq.irfanulquran.services.BackgroundMusicService;
import com.iq.irfanulquran.services.DownloadService;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

public class DownloadingActivity extends Activity {

	IQLanguage language;
	private String constructedURL = "";
	private String filePath = "";
	private String fileName = "";
	private Activity act;
	
	private TextView txtDownloadTitle;
	private TextView txtStatus;
	
	ProgressBar downloadProgressBar;
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent i) {
			// A broadcast without "progress" sets the bar to -1, and one without "totalSize" sets
			// the max to 0.
			int progress = i.getIntExtra("progress", -1);
			int totalSize = i.getIntExtra("totalSize", 0);
			int statusCode = i.getIntExtra("statuscode", 0);

			downloadProgressBar.setMax(totalSize);
			downloadProgressBar.setProgress(progress);

			if (statusCode == DownloadService.STATUS_SUCCESS) // No error during download and unzip
			{
				// Success alone does not finish the activity: progress must also exceed 100 and
				// language must be present before RESULT_OK with "languageIndex" is set.
				if (progress > 100 && language != null) {
					Intent data = new Intent();
					data.putExtra("languageIndex", language.getIndex());
					act.setResult(Activity.RESULT_OK, data);
					finish();
				}
			} else {
				if (statusCode == DownloadService.STATUS_DOWNLOAD_ERROR) // Error during download
					Utils.showAppCustomToast(
							DownloadingActivity.this.getBaseContext(), "Error",
							"Download Error", null);

				if (statusCode == DownloadService.STATUS_UNZIP_ERROR) // Error during unzip
					Utils.showAppCustomToast(
							DownloadingActivity.this.getBaseContext(), "Error",
							"Unzip Error", null);

			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			// arg1 of 101 returns the language index and finishes, like the receiver's success
			// path; 102 shows the generic error toast.
			case 101:
				Intent data = new Intent();
				data.putExtra("languageIndex", language.getIndex());
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			case 102:
				Utils.showAppCustomToast(DownloadingActivity.this.getBaseContext(),
						DownloadingActivity.this.getResources().getString(R.string.error_occured), null, null);
				break;
			default:
				break;
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_downloading);
		
		downloadProgressBar=(ProgressBar)findViewById(R.id.prog_DownloadProgress);
		
		language = (IQLanguage) this.getIntent().getSerializableExtra("language");
		act = this;

		if (language != null) {
			// The URL joins the base, the language's download path and the fixed ending. Files go
			// under "/sdcard/iq/<language index>/".
			constructedURL = SharedData.DONWLOAD_BASE_URL + language.getDownloadURL() + SharedData.DOWNLOAD_BASE_URL_ENDING;
			filePath = "/sdcard/iq/" + language.getIndex() +"/";

			Intent intent = new Intent(this, DownloadService.class);
			intent.putExtra("url", constructedURL);
			// String.replace changes every "xml" in the name, so "en.xml" becomes "en.zip".
			intent.putExtra("fileName", language.getXmlFileName().replace("xml","zip"));
			intent.putExtra("filePath", filePath);
			startService(intent);
		}
	}
	
	@Override
	public void onResume() {
		// Registering here and unregistering in onPause ties the receiver to the time the activity
		// is in the foreground; broadcasts sent while it is paused are not received.
		registerReceiver(receiver, new IntentFilter("com.iq.irfanulquran.DOWNLOADPROGRESS"));
		super.onResume();
	}
	
	@Override
	public void onPause() {
		unregisterReceiver(receiver);
		
		if(Utils.isApplicationGoingToBackground(this))
		{
			if(SharedData.playerState == BackgroundMusicService.PLAY || SharedData.playerState == BackgroundMusicService.TRANSITION){
				//Send command 10 to the music service when the app goes to background during playback
				Intent intent = new Intent(DownloadingActivity.this, BackgroundMusicService.class);
				intent.putExtra("command", BackgroundMusicService.NOTIFY);
				startService(intent);
			}
		}
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
	    //Back press is ignored while downloading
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
}
