package com.iq.irfanulquran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.iq.irfanulquran.services.BackgroundMusicService;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

/**
 * Shows a short thank-you text. It takes no payment and returns no result.
 */
public class DonateActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_donate);

		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_back));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return true;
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
	public void onPause() {
		if (Utils.isApplicationGoingToBackground(this) && (SharedData.playerState == 1 || SharedData.playerState == 8)) {
			// Tell the music service that the app is going to background
			Intent intent = new Intent(this, BackgroundMusicService.class);
			intent.putExtra("command", 10);
			startService(intent);
		}
		super.onPause();
	}
}
