/*
 * Shows the details of one part, received as a serialized IQPart: its number, names in three
 * fonts, verse count, first verse, and the chapter and aya at each of its four quarters. onCreate
 * reads the extras and builds typefaces from asset fonts. When a part is present it starts
 * FetchAyas, which reads the part's ayas on a worker thread into items and then messages the
 * handler. The handler dismisses the progress dialog and calls MapFields, which finds the four
 * quarter ayas in items. Tapping a quarter either opens ReadingActivity at that aya or, when
 * opened with isReading, returns the aya index to the caller.
 */
package com.iq.irfanulquran;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.data.IQPart;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.XMLParser;

import java.util.ArrayList;

public class PartInfoActivity extends Activity  {

	private TextView txtNumber, txtName, txtInRomanName, txtLanguageOneTitle, txtLanguageTwoTitle;
	private TextView txtLanguageOneName, txtLanguageTwoName;
	private TextView txtTotalVerses, txtStartingFromVerse, txtFirstQuarter;
	private TextView txtSecondQuarter, txtThirdQuarter, txtFourthQuarter;
	private ArrayList<Object> items;
	private ProgressDialog progressDialog;
	private IQPart part;
	/**
	 * True when the caller wants an aya index back as a result instead of a new ReadingActivity.
	 */
	private boolean isReading;
	
	/**
	 * Typefaces for the Arabic name and the two language names; built once in onCreate.
	 */
	Typeface defaultLanguageTypeFace, primaryLanguageTypeFace, secondaryLanguageTypeFace;
	private boolean destroyed;
	/**
	 * Dismisses and maps on any message, whatever its arg1, unless the activity is destroyed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!destroyed) {
				progressDialog.dismiss();
				MapFields();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_part_info);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		// Not cancelable, so only the handler or onDestroy removes it.
		progressDialog.setCancelable(false);
		
		txtNumber = (TextView) findViewById(R.id.txt_chapter_info_chapterNuber);
		txtName = (TextView) findViewById(R.id.txt_chapter_info_name);
		txtInRomanName = (TextView) findViewById(R.id.txt_chapter_info_inRoman);
		txtLanguageOneTitle = (TextView) findViewById(R.id.txt_chapter_info_inLanguageOneTilte);
		txtLanguageTwoTitle = (TextView) findViewById(R.id.txt_chapter_info_inLanguageTwoTilte);
		
		txtLanguageOneName = (TextView) findViewById(R.id.txt_chapter_info_inLanguageOne);
		txtLanguageTwoName = (TextView) findViewById(R.id.txt_chapter_info_inLanguageTwo);
		
		txtFirstQuarter = (TextView) findViewById(R.id.txt_chapter_info_firstQuarter);
		txtSecondQuarter = (TextView) findViewById(R.id.txt_chapter_info_secondQuarter);
		txtThirdQuarter = (TextView) findViewById(R.id.txt_chapter_info_thirdQuarter);
		txtFourthQuarter = (TextView) findViewById(R.id.txt_chapter_info_fourthQuarter);
		
		txtTotalVerses = (TextView) findViewById(R.id.txt_chapter_info_totalVerse);
		txtStartingFromVerse = (TextView) findViewById(R.id.txt_chapter_info_startIndex);
		
		isReading = getIntent().getBooleanExtra("isReading", false);
		part = (IQPart) getIntent().getSerializableExtra("part");
		
		// The Arabic name always uses entry 8 of SharedData.fontsMeta; the file is that entry's
		// reference in upper case plus .TTF, under the fonts asset folder.
		defaultLanguageTypeFace = Typeface.createFromAsset(getAssets(), "fonts/"
				+SharedData.fontsMeta.get(8).getReference().toUpperCase()+".TTF");
		
		// The two language fonts come from the fontface_2 and fontface_3 preferences, each
		// defaulting to entry 0.
		primaryLanguageTypeFace = Typeface.createFromAsset(getAssets(), "fonts/"
				+SharedData.fontsMeta.get(SharedData.getAppPreferences(this).getInt("fontface_2", 0)).getReference().toUpperCase()+".TTF");
		secondaryLanguageTypeFace = Typeface.createFromAsset(getAssets(), "fonts/"
				+SharedData.fontsMeta.get(SharedData.getAppPreferences(this).getInt("fontface_3", 0)).getReference().toUpperCase()+".TTF");
		
		txtName.setTypeface(defaultLanguageTypeFace);
		txtLanguageOneName.setTypeface(primaryLanguageTypeFace);
		txtLanguageTwoName.setTypeface(secondaryLanguageTypeFace);
		items = new ArrayList<Object>();
		// Without a part extra nothing is loaded and the detail fields are never filled.
		if(part != null) {
			FetchAyas();
		}
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_back));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up in the action bar closes this screen; returning true reports every item as
			// handled.
			finish();
		}
		return true;
	}
	public void onStart() {
		super.onStart();
		
		// Analytics session tracking starts and stops in step with onStart and onStop.
		EasyTracker.getInstance(this).activityStart(this);
	}
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	@Override
	protected void onDestroy() {
		// Set before dismissing, so a load that finishes after destruction is ignored by the
		// handler.
		destroyed = true;
		progressDialog.dismiss();
		super.onDestroy();
	}
	
	private void MapFields() {
		if(part != null) {
			items.get(items.indexOf(new IQAya(part.getFirstQuarter())));
			// Each quarter aya is found with indexOf and a new IQAya built from the quarter index,
			// so the lookup depends on how IQAya defines equality.
			IQAya firstQuarterAya = (IQAya)items.get(items.indexOf(new IQAya(part.getFirstQuarter())));
			IQAya secondQuarterAya = (IQAya)items.get(items.indexOf(new IQAya(part.getSecondQuarter())));
			IQAya thirdQuarterAya = (IQAya)items.get(items.indexOf(new IQAya(part.getThirdQuarter())));
			IQAya fourthQuarterAya = (IQAya)items.get(items.indexOf(new IQAya(part.getFourthQuarter())));
			
			txtNumber.setText(""+part.getIndex());
			txtLanguageOneName.setText(""+part.getNameLanguageTwo());
			txtLanguageTwoName.setText(""+part.getNameLanguageThree());
			txtName.setText(""+part.getArabicName());
			txtName.setTypeface(defaultLanguageTypeFace);
			
			txtInRomanName.setText(""+part.getRomanName());
			
			// Counts from the starting aya index to the fourth-quarter index, the part's last aya,
			// both included, e.g. 148 - 1 + 1 gives 148.
			txtTotalVerses.setText(""+ (part.getFourthQuarter() - part.getAyaIndexInQuran() + 1));
			
			// Each chapter is looked up by its quarter aya's chapter index. The four quarter lines
			// are filled and made clickable only when all four chapters are found.
			IQChapter firstChapter = SharedData.chapters.get(firstQuarterAya.getChapterIndex());
			IQChapter secondChapter = SharedData.chapters.get(secondQuarterAya.getChapterIndex());
			IQChapter thirdChapter = SharedData.chapters.get(thirdQuarterAya.getChapterIndex());
			IQChapter fourthChapter = SharedData.chapters.get(fourthQuarterAya.getChapterIndex());
			if(firstChapter != null && secondChapter != null &&
				thirdChapter != null && fourthChapter != null) {
				ClickListener clickListener = new ClickListener();
				// Each line reads as roman name [chapter:aya] Arabic name, e.g. [2:142]. The aya
				// is stored as the view's tag so the click listener can read it back.
				txtFirstQuarter.setText(firstChapter.getRomanName()+" ["+firstQuarterAya.getChapterIndex()
					+":"+firstQuarterAya.getIndex()+"] "+ firstChapter.getArabicName());
				txtFirstQuarter.setTag(firstQuarterAya);
				txtFirstQuarter.setOnClickListener(clickListener);
				txtSecondQuarter.setText(secondChapter.getRomanName()+" ["+secondQuarterAya.getChapterIndex()
						+":"+secondQuarterAya.getIndex()+"] "+ secondChapter.getArabicName());
				txtSecondQuarter.setTag(secondQuarterAya);
				txtSecondQuarter.setOnClickListener(clickListener);
				
				txtThirdQuarter.setText(thirdChapter.getRomanName()+" ["+thirdQuarterAya.getChapterIndex()
						+":"+thirdQuarterAya.getIndex()+"] "+ thirdChapter.getArabicName());
				txtThirdQuarter.setTag(thirdQuarterAya);
				txtThirdQuarter.setOnClickListener(clickListener);
				txtFourthQuarter.setText(fourthChapter.getRomanName()+" ["+fourthQuarterAya.getChapterIndex()
						+":"+fourthQuarterAya.getIndex()+"] "+ fourthChapter.getArabicName());
				txtFourthQuarter.setTag(fourthQuarterAya);
				txtFourthQuarter.setOnClickListener(clickListener);
			
			}
			txtStartingFromVerse.setText(""+part.getAyaIndexInQuran());
			// The titles name the languages at the primary and secondary indexes held in
			// SharedData.
			txtLanguageOneTitle.setText("In "+SharedData.languages.get(SharedData.primaryLanguageIndex).getName());
			txtLanguageTwoTitle.setText("In "+SharedData.languages.get(SharedData.secondaryLanguageIndex).getName());
		}
		
	}
	private void FetchAyas() {
		progressDialog.show();
		Thread thread  = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Replaces items with the parsed list on the worker thread. The message is sent
				// even if the parse gives null, since the handler checks nothing but destroyed.
				items =
				XMLParser.ReadPart(getBaseContext(), part.getAyaIndexInQuran(), part.getFourthQuarter(), null, null);
				Message ms = new Message();
				ms.arg1 = 1;
				
				handler.sendMessage(ms);
			}
		});
		thread.start();
	}
	/**
	 * Handles taps on the four quarter lines through the IQAya tag set in MapFields; a view
	 * without a tag does nothing.
	 */
	public class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			IQAya gotAya = (IQAya)v.getTag();
			if(gotAya != null) {
				if(!isReading) {
					// Outside reading mode it opens ReadingActivity by part, at the tapped aya's
					// Quran index, and closes this screen.
					Intent intent = new Intent(PartInfoActivity.this, ReadingActivity.class);
					intent.putExtra("index", part.getIndex());
					intent.putExtra("ayahIndex", gotAya.getAyaIndexInQuran());
					// reading is opened by part
					intent.putExtra("type", ReadingActivity.READING_PGE_TYPE_PART);
					startActivity(intent);
					finish();
				}
				else {
					// In reading mode the tapped aya's Quran index goes back to the caller with
					// RESULT_OK under ayahIndex.
					Intent inent = new Intent();
					inent.putExtra("ayahIndex", gotAya.getAyaIndexInQuran());
					setResult(RESULT_OK, inent);
					finish();
				}
			}
		}
		
	}
}
