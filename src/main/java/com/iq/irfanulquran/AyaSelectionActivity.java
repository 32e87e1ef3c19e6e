/*
 * Shows a list of ayas passed in by the caller, scrolled to a given row, and returns the aya the
 * user taps. onCreate keeps only the IQAya entries of the intent's "AyaList" extra and hands them,
 * with the "SelectedAya" value, to the adapter. The click listener sends the tapped aya's
 * Quran-wide index back through setResult and finishes.
 */
package com.iq.irfanulquran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.listadapters.AyaSelectionAdapter;

import java.util.ArrayList;

public class AyaSelectionActivity extends Activity {
	
	ListView lstAyaSelection;
	ArrayList<IQAya> ayas;
	ArrayList<Object> ayaList;
	AyaSelectionAdapter ayaSelectionAdapter;
	
	private int selectedAyaIndex=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapters_selection);
		
		lstAyaSelection=(ListView)findViewById(R.id.lst_chapters_selectionList);
		
		ayas=new ArrayList<IQAya>();
		
		// Elements that are not IQAya are skipped. A missing extra, or one with no ayas, leaves an
		// empty list.
		ayaList=(ArrayList<Object>)getIntent().getSerializableExtra("AyaList");
		if(ayaList!=null)
		{
			for(int i=0;i<ayaList.size();i++)
			{
				if(ayaList.get(i) instanceof IQAya)
					ayas.add((IQAya)ayaList.get(i));
			}
		}
		
		selectedAyaIndex=getIntent().getIntExtra("SelectedAya", 1);
		// "index" is 1-based, and one is subtracted so setSelection gets a 0-based row: 5 scrolls
		// to row 4, while 0 stays 0.
		int indexInChapter=getIntent().getIntExtra("index", 0);
		
		if(indexInChapter>0)
			indexInChapter-=1;
		
		ayaSelectionAdapter=new AyaSelectionAdapter(this, R.layout.item_aya_selection,ayas,selectedAyaIndex);
		lstAyaSelection.setAdapter(ayaSelectionAdapter);
		lstAyaSelection.setOnItemClickListener(new AyaSelectionListener());
		lstAyaSelection.setSelection(indexInChapter);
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
	
	
	private class AyaSelectionListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The aya is read from the tapped view's tag, not from position. A row without a tag
			// is ignored and the activity stays open.
			IQAya gotAya=(IQAya) v.getTag();
			if(gotAya!=null)
			{
				Intent data=new Intent();
				data.putExtra("SelectedAya", gotAya.getAyaIndexInQuran());
				setResult(RESULT_OK,data);
				finish();
			}
		}
		
	}
}
