/*
 * Shows details of one sura passed as the serializable "chapter" extra: number, names, revelation
 * order, type, verse and ruku counts and the starting aya. onCreate binds the views, sets up the
 * action bar with an up button and loads three typefaces from assets. MapFields then fills the
 * text, and the up button finishes the activity.
 */
package com.iq.irfanulquran;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.utils.SharedData;

public class ChapterInfoActivity extends Activity {

	private IQChapter chapter;
	
	private TextView txtNumber;
	private TextView txtName;
	private TextView txtInRomanName;
	private TextView txtLanguageTwoName;
	private TextView txtLanguageThreeName;
	private TextView txtLanguageTwoTitle;
	private TextView txtLanguageThreeTitle;
	private TextView txtRevealationOrder;
	private TextView txtType;
	private TextView txtTotalVerses;
	private TextView txtRukus;
	private TextView txtStartingFromVerse;
	
	Typeface defaultLanguageTypeFace;
	Typeface primaryLanguageTypeFace;
	Typeface secondaryLanguageTypeFace;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter_info);
		
		txtNumber=(TextView)findViewById(R.id.txt_chapter_info_chapterNuber);
		txtName=(TextView)findViewById(R.id.txt_chapter_info_name);
		txtInRomanName=(TextView)findViewById(R.id.txt_chapter_info_inRoman);
		txtLanguageTwoTitle=(TextView)findViewById(R.id.txt_chapter_info_inLanguageOneTilte);
		txtLanguageThreeTitle=(TextView)findViewById(R.id.txt_chapter_info_inLanguageTwoTilte);
		txtLanguageTwoName=(TextView)findViewById(R.id.txt_chapter_info_inLanguageOne);
		txtLanguageThreeName=(TextView)findViewById(R.id.txt_chapter_info_inLanguageTwo);
		txtRevealationOrder=(TextView)findViewById(R.id.txt_chapter_info_revealiationOrder);
		txtType=(TextView)findViewById(R.id.txt_chapter_info_type);
		txtTotalVerses=(TextView)findViewById(R.id.txt_chapter_info_totalVerse);
		txtRukus=(TextView)findViewById(R.id.txt_chapter_info_rukus);
		txtStartingFromVerse=(TextView)findViewById(R.id.txt_chapter_info_startIndex);
		
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_back));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	
		chapter=(IQChapter)getIntent().getSerializableExtra("chapter");
		
		// Font paths are built as "fonts/" + the uppercased reference + ".TTF", so a reference
		// "abc" loads "fonts/ABC.TTF". The default face always uses fontsMeta entry 8, and the
		// other two use the entries saved under "fontface_2" and "fontface_3", falling back to
		// entry 0.
		defaultLanguageTypeFace = Typeface.createFromAsset(getAssets(), 
			        "fonts/"+SharedData.fontsMeta.get(8).getReference().toUpperCase()+".TTF");
		
		primaryLanguageTypeFace = Typeface.createFromAsset(getAssets(), 
				"fonts/"+SharedData.fontsMeta.get(SharedData.getAppPreferences(this).getInt("fontface_2", 0)).getReference().toUpperCase()+".TTF");
		
		secondaryLanguageTypeFace = Typeface.createFromAsset(getAssets(), 
				"fonts/"+SharedData.fontsMeta.get(SharedData.getAppPreferences(this).getInt("fontface_3", 0)).getReference().toUpperCase()+".TTF");
		
		// The Arabic name gets the default face, the second-language name the primary face and the
		// third-language name the secondary face.
		txtName.setTypeface(defaultLanguageTypeFace);
		txtLanguageTwoName.setTypeface(primaryLanguageTypeFace);
		txtLanguageThreeName.setTypeface(secondaryLanguageTypeFace);
		
		MapFields();
	}
	
	private void MapFields()
	{
		// With no "chapter" extra, every field keeps its layout text.
		if(chapter!=null)
		{
			// Concatenating with "" turns numeric values into text for setText.
			txtNumber.setText("" + chapter.getIndex());
			txtLanguageTwoName.setText("" + chapter.getNameLanguageTwo());
			txtLanguageThreeName.setText("" + chapter.getNameLanguageThree());
			txtName.setText("" + chapter.getArabicName());
			txtInRomanName.setText("" + chapter.getRomanName());
			txtRevealationOrder.setText("" + chapter.getRevelationOrder());
			txtRukus.setText("" + chapter.getTotalRukuCount());
			txtTotalVerses.setText("" + chapter.getAyaCount());
			txtType.setText("" + chapter.getType());
			txtStartingFromVerse.setText("" + chapter.getAyaIndexInQuran());
			// These labels take language names from SharedData's primary and secondary indexes,
			// not from the chapter.
			txtLanguageThreeTitle.setText("In " + SharedData.languages.get(SharedData.secondaryLanguageIndex).getName());
			txtLanguageTwoTitle.setText("In " + SharedData.languages.get(SharedData.primaryLanguageIndex).getName());
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            	finish();
                break;
        }
        // Returns true for every item, so all selections count as handled; only home has an
        // action.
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
