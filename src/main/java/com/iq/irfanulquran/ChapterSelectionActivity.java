/*
 * Lists all suras sorted by number, marks the caller's "SelectedChapter", and returns the tapped
 * sura's index as the result. When the app goes to the background during playback, onPause asks
 * BackgroundMusicService to notify.
 */
package com.iq.irfanulquran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.listadapters.ChaptersSelectionAdapter;
import com.iq.irfanulquran.services.BackgroundMusicService;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChapterSelectionActivity extends Activity {

	ListView lstChapterSelection;
	ArrayList<IQChapter> chapters;
	ChaptersSelectionAdapter chaptersSelectionAdapter;
	
	private int selectedChapterIndex=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapters_selection);
		
		lstChapterSelection=(ListView)findViewById(R.id.lst_chapters_selectionList);
		
		chapters=new ArrayList<IQChapter>();
		if(SharedData.chapters!=null)
		{
			// The chapters come from the values of SharedData's map, and sorting by index puts
			// them in sura order. If the map is null, the list stays empty.
			chapters.addAll(SharedData.chapters.values());
			Collections.sort(chapters,new ChapterComparator());
		}
		
		selectedChapterIndex=getIntent().getIntExtra("SelectedChapter", 1);
		
		chaptersSelectionAdapter=new ChaptersSelectionAdapter(this, R.layout.item_chapters_selection,chapters,selectedChapterIndex);
		
		lstChapterSelection.setAdapter(chaptersSelectionAdapter);
		lstChapterSelection.setOnItemClickListener(new ChapterSelectionListener());
	}
	
	@Override
	public void onPause()
	{
		// The service is started only when the app is going to the background and the player state
		// is PLAY or TRANSITION; otherwise nothing is sent.
		if (Utils.isApplicationGoingToBackground(this)){
			if(SharedData.playerState == BackgroundMusicService.PLAY || SharedData.playerState == BackgroundMusicService.TRANSITION){
				//Send command 10 to the music service when the app goes to background during playback
				Intent intent = new Intent(ChapterSelectionActivity.this, BackgroundMusicService.class);
				intent.putExtra("command", BackgroundMusicService.NOTIFY);
				startService(intent);
			}
			
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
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
	
	class ChapterComparator implements Comparator<IQChapter> 
	{
		@Override
		public int compare(IQChapter lhs, IQChapter rhs) {
			// Sorts ascending by getIndex: comparing 3 with 7 gives -1, and equal indexes give 0.
			return lhs.getIndex()==rhs.getIndex()?0:lhs.getIndex()<rhs.getIndex()?-1:1;
		}
	}
	
	private class ChapterSelectionListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The sura is read from the tapped row's tag. A row without a tag leaves the activity
			// open.
			IQChapter gotChapter=(IQChapter) v.getTag();
			if(gotChapter!=null)
			{
				Intent data=new Intent();
				data.putExtra("SelectedChapter", gotChapter.getIndex());
				setResult(RESULT_OK,data);
				finish();
			}
		}
		
	}
}
