/*
 * Fills a ListView from a SearchHighlightAdapter built over the shared SharedData.currentData
 * list, the "language" extra and the "searchtext" extra. A tap on a row reads the IQAya the
 * adapter stored in that row's tag and starts ReadingActivity in chapter mode at that verse. Up
 * finishes the screen, start and stop go to EasyTracker, and leaving the whole app while music
 * plays or is in transition sends BackgroundMusicService the NOTIFY command.
 */
package com.iq.irfanulquran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.listadapters.SearchHighlightAdapter;
import com.iq.irfanulquran.services.BackgroundMusicService;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

/**
 * Lists the search results held in SharedData.currentData, with the search text highlighted when
 * that option is on. Tapping a verse opens reading at it.
 */
public class SearchResultsActivity extends Activity {

	private ListView lstSearchResults;
	private SearchHighlightAdapter searchHighlightAdapter;
	private IQLanguage language;
	private String searchText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_results);

		// If either extra is absent, getSerializableExtra or getStringExtra returns null, and that
		// null is passed to the adapter as it is.
		language = (IQLanguage) getIntent().getSerializableExtra("language");
		searchText = getIntent().getStringExtra("searchtext");

		lstSearchResults = (ListView) findViewById(R.id.lst_search_results);

		// The list is the one the search page shows, so it is only read here.
		searchHighlightAdapter = new SearchHighlightAdapter(this, R.layout.item_chapter_aya, SharedData.currentData,
				language, searchText);
		lstSearchResults.setAdapter(searchHighlightAdapter);
		lstSearchResults.setOnItemClickListener(new SearchResultClickListener());

		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_back));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}

	private class SearchResultClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

			// The adapter puts the row's IQAya in its tag.
			if (v.getTag() instanceof IQAya) {

				IQAya aya = (IQAya) v.getTag();

				Intent intent = new Intent(SearchResultsActivity.this, ReadingActivity.class);

				intent.putExtra("type", ReadingActivity.READING_PGE_TYPE_CHAPTER);

				// The verse is given by its position in the whole Quran, not within its chapter.
				// For verse 1 of chapter 2, that is ayahIndex 8 with index 2.
				intent.putExtra("ayahIndex", aya.getAyaIndexInQuran());

				intent.putExtra("index", aya.getChapterIndex());

				startActivity(intent);
			}
		}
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
		// NOTIFY is sent only when the app as a whole goes to the background while the player is
		// in PLAY or TRANSITION. Switching to another of the app's screens sends nothing.
		if (Utils.isApplicationGoingToBackground(this) && (SharedData.playerState == BackgroundMusicService.PLAY || SharedData.playerState == BackgroundMusicService.TRANSITION)) {
			// Tell the music service that the app is going to background
			Intent intent = new Intent(this, BackgroundMusicService.class);
			intent.putExtra("command", BackgroundMusicService.NOTIFY);
			startService(intent);
		}
		super.onPause();
	}
}
