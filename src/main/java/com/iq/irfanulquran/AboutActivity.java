/*
 * Displays the about layout under the app's action-bar background, with an Up button that finishes
 * the screen. Each start and stop is reported to EasyTracker, so analytics follows the time the
 * screen is visible.
 */
package com.iq.irfanulquran;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Shows the app name.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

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
		// True is returned for every item, so no menu item reaches the default handling.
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
}
