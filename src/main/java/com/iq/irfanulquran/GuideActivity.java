/*
 * Shows a swipeable guide in which a ViewPager, backed by a FragmentPagerAdapter, builds one
 * GuideScreenPage per position and passes it a one-based screen number as the "index" argument.
 * The action bar's Up button finishes the activity, and start and stop are reported to
 * EasyTracker. onPause sends BackgroundMusicService the NOTIFY command, but only when the whole
 * app is leaving the foreground while the player is in PLAY or TRANSITION.
 */
package com.iq.irfanulquran;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.google.analytics.tracking.android.EasyTracker;
import com.iq.irfanulquran.pages.GuideScreenPage;
import com.iq.irfanulquran.services.BackgroundMusicService;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

/**
 * Swipes through the six guide screens, one GuideScreenPage each.
 */
public class GuideActivity extends ActionBarActivity {

	/**
	 * getCount returns this value, so the pager offers exactly this many positions and passes
	 * indexes 1 to SCREEN_COUNT to GuideScreenPage.
	 */
	private static final int SCREEN_COUNT = 6;
	private ViewPager vpGuidePager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		vpGuidePager = (ViewPager) findViewById(R.id.vp_pager_guide);
		// The support fragment manager is required here because the adapter extends the
		// support-library FragmentPagerAdapter.
		vpGuidePager.setAdapter(new GuidePagesAdapter(getSupportFragmentManager()));

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_back));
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
		}
		return true;
	}

	@Override
	public void onPause() {
		// Both conditions must hold, so a move between the app's own screens sends nothing, and
		// neither does a player that is stopped.
		if (Utils.isApplicationGoingToBackground(this) && (SharedData.playerState == BackgroundMusicService.PLAY || SharedData.playerState == BackgroundMusicService.TRANSITION)) {
			// Tell the music service that the app is going to background
			Intent intent = new Intent(this, BackgroundMusicService.class);
			intent.putExtra("command", BackgroundMusicService.NOTIFY);
			startService(intent);
		}
		super.onPause();
	}

	/**
	 * Page i shows guide screen i + 1.
	 */
	public class GuidePagesAdapter extends FragmentPagerAdapter {

		public GuidePagesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// A fresh fragment is built on each call. FragmentPagerAdapter calls getItem only for
			// a position that has no fragment yet.
			GuideScreenPage guideScreenPage = new GuideScreenPage();
			Bundle b = new Bundle();
			// Positions are zero-based but screens are one-based, so position 0 gets index 1 and
			// the last position, 5, gets index 6.
			b.putInt("index", index + 1);
			guideScreenPage.setArguments(b);
			return guideScreenPage;
		}

		@Override
		public int getCount() {
			return SCREEN_COUNT;
		}
	}
}
