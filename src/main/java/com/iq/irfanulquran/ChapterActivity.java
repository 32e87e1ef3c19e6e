/*
 * Displays one sura with its ayas in up to two translation languages and lets the user step to the
 * previous or next sura. onCreate picks the two language indexes from app preferences and calls
 * FetchChapter, which parses the sura on a worker thread. The handler then stores the sura and
 * calls MapFields to bind the list and header. Previous and next clicks change suraIndex, clear
 * chapter and fetch again, and the handler drops any result whose index no longer matches.
 */
package com.iq.irfanulquran;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.listadapters.ChapterBaseAyaAdapter;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.XMLParser;

public class ChapterActivity extends Activity {

	private IQChapter chapter;
	private int suraIndex=1;
	
	private Button btn_chapterPrevious;
	private Button btn_chapterNext;
	private ListView lst_ayas;
	private LinearLayout lyt_chapterHeader;
	private TextView txt_firstTitle;
	private TextView txt_secondTitle;
	private TextView txt_verses;
	
	private ChapterBaseAyaAdapter ayasAdapter;
	
	/**
	 * Bounds of the sura range; UpdateNavigationButtons and the click listener keep suraIndex
	 * within 1 to 114.
	 */
	private final int MAX_SURAS=114;
	private final int MIN_SURAS=1;
	
	ProgressDialog progressDialog;
	ChapterClickListener chapterClickListener;
	
	
	private int firstLangIndex=0;
	private int secondLangIndex=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chapter);
		
		lyt_chapterHeader=(LinearLayout)findViewById(R.id.lyt_chapter_header);
		btn_chapterPrevious=(Button)findViewById(R.id.btn_chapter_previouse);
		btn_chapterNext=(Button)findViewById(R.id.btn_chapter_next);
		lst_ayas=(ListView)findViewById(R.id.lst_chapter_ayas);
		txt_firstTitle=(TextView)findViewById(R.id.txt_chapter_firstTitle);
		txt_secondTitle=(TextView)findViewById(R.id.txt_chapter_secondTitle);
		txt_verses=(TextView)findViewById(R.id.txt_chapter_verses);
		progressDialog=new ProgressDialog(this);
		progressDialog.setMessage("Loading");
		suraIndex=getIntent().getIntExtra("index", 1);
		chapterClickListener=new ChapterClickListener();
		lyt_chapterHeader.setOnClickListener(chapterClickListener);
		btn_chapterNext.setOnClickListener(chapterClickListener);
		btn_chapterPrevious.setOnClickListener(chapterClickListener);
		
		// With the default language on, it becomes the first language, and the second is primary
		// or, if both flags are set, secondary, because that check runs last. Otherwise the first
		// is primary and the second is secondary when their flags are set. Any index left unset
		// stays 0.
		if(SharedData.getAppPreferences(this).getBoolean("isDefaultLanguage"))
		{
			firstLangIndex=SharedData.defaultLanguageIndex;
			if(SharedData.getAppPreferences(this).getBoolean("isPrimaryLanguage"))
			{
				secondLangIndex=SharedData.primaryLanguageIndex;
			}
			
			if(SharedData.getAppPreferences(this).getBoolean("isSecondaryLanguage"))
			{
				secondLangIndex=SharedData.secondaryLanguageIndex;
			}
		}
		else
		{
			if(SharedData.getAppPreferences(this).getBoolean("isPrimaryLanguage"))
			{
				firstLangIndex=SharedData.primaryLanguageIndex;
			}
			
			if(SharedData.getAppPreferences(this).getBoolean("isSecondaryLanguage"))
			{
				secondLangIndex=SharedData.secondaryLanguageIndex;
			}
		}
		
		FetchChapter();
	}

	/**
	 * The dialog is shown here and dismissed only by the handler's arg1 == 1 message for the
	 * current sura.
	 */
	private void FetchChapter()
	{
		progressDialog.show();
		Thread chapterThread=new Thread(new Runnable() {
			public void run() {
				// Runs off the main thread and hands the sura and its index to the handler; the
				// field and views are set later on the main thread.
				int loadingIndex=suraIndex;
				IQChapter gotChapter=XMLParser.ReadChapter(ChapterActivity.this.getBaseContext(),loadingIndex,firstLangIndex,secondLangIndex);
				if(gotChapter!=null)
				{
					// arg1 of 1 marks a loaded chapter, and arg2 carries the index it was loaded
					// for, which the handler compares with suraIndex.
					Message mes=new Message();
					mes.arg1=1;
					mes.arg2=loadingIndex;
					mes.obj=gotChapter;
					handler.sendMessage(mes);
				}
			}
		});
		chapterThread.start();
	}
	
	private void MapFields()
	{
		ayasAdapter=new ChapterBaseAyaAdapter(ChapterActivity.this.getBaseContext(),R.layout.item_chapter_aya,chapter.getAyas(),firstLangIndex,secondLangIndex,suraIndex);
		lst_ayas.setAdapter(ayasAdapter);
		
		// The buttons are refreshed each time a sura is bound.
		UpdateNavigationButtons();
		
		if(chapter!=null)
		{
			// For sura 2 the header reads "Chapter 2[" followed by the Arabic name and "]".
			txt_firstTitle.setText("Chapter "+ chapter.getIndex() +"[" + chapter.getArabicName() +"]");
			txt_secondTitle.setText(chapter.getNameLanguageOne() + " " + chapter.getNameLanguageTwo());
			txt_verses.setText("Verses:" + chapter.getAyaCount());
		}
	}
	
	private Handler handler=new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch(msg.arg1)
			{
			case 1:
				// A sura left by a later previous or next click is not shown.
				if(msg.arg2==suraIndex)
				{
					progressDialog.dismiss();
					chapter=(IQChapter)msg.obj;
					MapFields();
				}
				break;
			default:
				break;
			}
		};
	};
	
	private void UpdateNavigationButtons()
	{
		// Previous is enabled for suras 2 to 114 and next for 1 to 113, so at 114 only previous is
		// active.
		if(suraIndex>MIN_SURAS)
		{
			btn_chapterPrevious.setEnabled(true);
		}
		else
		{
			btn_chapterPrevious.setEnabled(false);
		}

		if(suraIndex<MAX_SURAS)
		{
			btn_chapterNext.setEnabled(true);
		}
		else
		{
			btn_chapterNext.setEnabled(false);
		}
	}
	private class ChapterClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			// The header opens ChapterInfoActivity with the chapter as the serializable "chapter"
			// extra, the key that activity reads. While chapter is null during a load, the tap
			// does nothing.
			case R.id.lyt_chapter_header:
				if(chapter!=null)
				{
					Intent chapterInfoIntent=new Intent(ChapterActivity.this.getBaseContext(),ChapterInfoActivity.class);
					chapterInfoIntent.putExtra("chapter", chapter);
					startActivity(chapterInfoIntent);
				}
				break;
			case R.id.btn_chapter_previouse:
				if(suraIndex>MIN_SURAS)
				{
					suraIndex--;
					// Clearing chapter before the fetch keeps the header from opening the old sura
					// while the new one loads.
					chapter=null;
					FetchChapter();
					
				}
				break;
			case R.id.btn_chapter_next:
				if(suraIndex<MAX_SURAS)
				{
					suraIndex++;
					chapter=null;
					FetchChapter();
				}
				break;
			}
			// Runs after every click, so the buttons reflect the new suraIndex at once, before the
			// fetch completes.
			UpdateNavigationButtons();
		}
		
	}
}
