/*
 * Lets the user pick a chapter and verse and returns them to the caller as a result, with "index"
 * holding the chapter number and "ayahIndex" the verse's position counted over the whole Quran.
 * The "isReading" extra chooses between two modes set up in onCreate. In reading mode the verses
 * or chapters in SharedData.currentData are listed for tapping, and typed input is checked against
 * that list. Otherwise the list is hidden and typed input is checked against the chapter's verse
 * count from SharedData.chapters. Both modes share the Go button handler, which derives the verse
 * position and either finishes with RESULT_OK or shows a warning toast and stays open.
 */
package com.iq.irfanulquran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.listadapters.GotoListAdapter;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

import java.util.ArrayList;

public class GotoActivity extends Activity {

	/**
	 * Typed chapter numbers must fall in MIN_CHAPTERS..MAX_CHAPTERS inclusive; both the text
	 * watcher and the Go button test this range before looking a chapter up in
	 * SharedData.chapters.
	 */
	private final int MAX_CHAPTERS = 114;
	private final int MIN_CHAPTERS = 1;

	private Button btnGoto;
	private EditText etxtChapterIndex;
	private EditText etxtAyaIndex;
	private ListView lstIndices;
	private TextView txtMessage;

	private TextView txtListHeader;
	private TextView txtChapterLimit;
	private TextView txtAyaLimit;
	private LinearLayout lytLimitsContainer;

	/**
	 * Read once from the "isReading" extra, false when absent; it picks the mode in onCreate and
	 * the validation branch in the Go button handler.
	 */
	private boolean isReading;

	private int chapterIndex;
	private int ayaIndex;

	/**
	 * Starts empty and is replaced by SharedData.currentData in reading mode; the Go button
	 * searches it to confirm that a typed verse is among the listed items.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	private IQChapter currentChapter;
	
	// shown in the chapter field when the chapter is fixed
	private int itemIndex;

	/**
	 * Compared with ReadingActivity's page type constants: in reading mode a part page leaves the
	 * chapter field editable, and any other value fixes it to itemIndex.
	 */
	private int pageType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goto);

		btnGoto = (Button) findViewById(R.id.btn_goto);
		etxtChapterIndex = (EditText) findViewById(R.id.etxt_chapterIndex);
		etxtAyaIndex = (EditText) findViewById(R.id.etxt_ayaIndex);

		lstIndices = (ListView) findViewById(R.id.lst_ayaIndices);
		txtMessage = (TextView) findViewById(R.id.txt_message);
		lytLimitsContainer = (LinearLayout) findViewById(R.id.lyt_limitsContainer);
		txtChapterLimit = (TextView) findViewById(R.id.txtChapterLimit);
		txtAyaLimit = (TextView) findViewById(R.id.txtAyaLimit);

		txtListHeader = (TextView) findViewById(R.id.txtListHeader);

		isReading = getIntent().getBooleanExtra("isReading", false);
		pageType= getIntent().getIntExtra("pageType", 0);
		itemIndex = getIntent().getIntExtra("itemIndex", 0);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(
						R.drawable.action_bar_back));

		if (isReading) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

			lstIndices.setVisibility(View.VISIBLE);
			lytLimitsContainer.setVisibility(View.GONE);
			// items is assigned only here, so the list stays without an adapter and items stays
			// empty when there is no current data.
			if (SharedData.currentData != null) {
				items = SharedData.currentData;

				lstIndices.setAdapter(new GotoListAdapter(this,
						R.layout.item_goto, items));
				
				lstIndices.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// The row's tag decides what is returned: a chapter gives its index and
						// its getAyaIndexInQuran value, which the Go button treats as the position
						// of verse 1, and a verse gives its chapter index and its own position.
						if (v.getTag() instanceof IQChapter) {

							IQChapter chapter = (IQChapter) v.getTag();

							Intent dataIntent = new Intent();
							dataIntent.putExtra("index", chapter.getIndex());
							dataIntent.putExtra("ayahIndex",
									chapter.getAyaIndexInQuran());
							setResult(Activity.RESULT_OK, dataIntent);
							finish();
						}
						if (v.getTag() instanceof IQAya) {

							IQAya aya = (IQAya) v.getTag();

							Intent dataIntent = new Intent();
							dataIntent.putExtra("index",
									aya.getChapterIndex());
							dataIntent.putExtra("ayahIndex",
									aya.getAyaIndexInQuran());
							setResult(Activity.RESULT_OK, dataIntent);
							finish();
						}
					}

				});
			}
			
			// On a part page both numbers are typed; on any other page only the verse is, since
			// the chapter field is filled and made non-focusable.
			if (pageType == ReadingActivity.READING_PGE_TYPE_PART) {
				etxtChapterIndex.setActivated(true);
				txtMessage.setText("Enter Chapter index and verse index to reach");
			}else {
				etxtChapterIndex.setText("" + itemIndex);
				etxtChapterIndex.setActivated(false);
				etxtChapterIndex.setFocusable(false);
				etxtChapterIndex.setClickable(false);
				txtMessage.setText("Enter verse index to reach");
			}
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			txtListHeader.setText("");
			lstIndices.setVisibility(View.GONE);
			txtChapterLimit.setText("Chapter (" + MIN_CHAPTERS + "-"
					+ MAX_CHAPTERS + ")");

			// Returning false means the key is only logged and is still handled normally by the
			// field.
			etxtChapterIndex.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					Log.d("GotoActivity", "GotoActivity " + keyCode);
					return false;
				}
			});
			etxtChapterIndex.performClick();
			etxtChapterIndex.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Each edit re-reads the whole field: typing "2" fills the verse limit for
					// chapter 2, resets the verse field to "1" and shows its names, while blank or
					// out-of-range input clears all three.
					String gotNumber = etxtChapterIndex.getText().toString()
							.trim();
					if (!gotNumber.equals("")) {
						int gotChapterIndex = Integer.parseInt(gotNumber);
						if (gotChapterIndex >= MIN_CHAPTERS
								&& gotChapterIndex <= MAX_CHAPTERS) {
							txtAyaLimit
									.setText("Verse (1"
											+ " to "
											+ SharedData.chapters.get(
													gotChapterIndex)
													.getAyaCount() + ")");
							etxtAyaIndex.setText("1");
							txtListHeader.setText("["
									+ SharedData.chapters
											.get(gotChapterIndex)
											.getRomanName()
									+ "] "
									+ SharedData.chapters.get(
											gotChapterIndex).getArabicName());
						} else {
							txtListHeader.setText("");
							txtAyaLimit.setText("");
							etxtAyaIndex.setText("");

						}
					} else {
						txtListHeader.setText("");
						txtAyaLimit.setText("");
						etxtAyaIndex.setText("");
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}

		btnGoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden first, so it is gone even when a warning toast keeps the
				// activity open.
				getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

				// Blank fields become "0": a blank chapter then fails the range test and gets the
				// generic warning, and a blank verse becomes verse 0.
				String gotNumber = etxtChapterIndex.getText().toString().trim();
				if (gotNumber.trim().equals(""))
					gotNumber = "0";
				String gotAyaNumber = etxtAyaIndex.getText().toString();
				if (gotAyaNumber.trim().equals(""))
					gotAyaNumber = "0";

				int gotAyaIndex = Integer.parseInt(gotAyaNumber);
				int gotChapterIndex = Integer.parseInt(gotNumber);

				if (gotChapterIndex >= MIN_CHAPTERS
						&& gotChapterIndex <= MAX_CHAPTERS) {
					// Verse positions are offsets from the chapter's getAyaIndexInQuran value: for
					// a chapter whose value is 8, verse 3 gives 8 + 3 - 1 = 10.
					int ayaIndexInQuran = SharedData
							.chapters.get(gotChapterIndex)
							.getAyaIndexInQuran()
							+ gotAyaIndex - 1;
					// In reading mode only the chapter and part page types are handled; with any
					// other pageType the click does nothing after hiding the keyboard.
					if (isReading) {
						if (pageType == ReadingActivity.READING_PGE_TYPE_CHAPTER) {
							// Membership is found with indexOf on a fresh IQAya, so it rests on
							// how IQAya defines equality.
							if (items.indexOf(new IQAya(ayaIndexInQuran)) != -1) {
								Intent dataIntent = new Intent();
								dataIntent.putExtra("index", gotChapterIndex);
								dataIntent.putExtra("ayahIndex",
										ayaIndexInQuran);
								setResult(Activity.RESULT_OK, dataIntent);
								finish();
							} else {
								Utils.showAppCustomToast(getBaseContext(),
										"Warning", "The verse [" + gotChapterIndex + ":" + gotAyaNumber + "] "
										+ getResources()
												.getString(
														R.string.error_aya_dont_exist),
										null);
							}
						}
						if (pageType == ReadingActivity.READING_PGE_TYPE_PART) {
							// Besides being listed, the found verse must belong to the typed
							// chapter: a verse number past the chapter's end yields a position
							// inside the next chapter, which this test refuses.
							if (items.indexOf(new IQAya(ayaIndexInQuran)) != -1
									&& ((IQAya) items.get(items
											.indexOf(new IQAya(ayaIndexInQuran))))
											.getChapterIndex() == gotChapterIndex) {
								Intent dataIntent = new Intent();
								dataIntent.putExtra("index", gotChapterIndex);
								dataIntent.putExtra("ayahIndex",
										ayaIndexInQuran);
								setResult(Activity.RESULT_OK, dataIntent);
								finish();
							} else {
								Utils.showAppCustomToast(
										getBaseContext(),
										"Warning",
										"The verse [" + gotChapterIndex + ":" + gotAyaNumber+ "] does not exist. Please choose from list below or enter a correct verse index.",
										null);
							}
						}
					} else {
						// Outside reading mode the verse is checked against the chapter's verse
						// count, so verse 8 of a chapter with 7 verses is refused.
						if (gotAyaIndex >= 1
								&& gotAyaIndex <= SharedData.chapters.get(
										gotChapterIndex).getAyaCount()) {
							Intent dataIntent = new Intent();
							dataIntent.putExtra("index", gotChapterIndex);
							dataIntent.putExtra("ayahIndex", ayaIndexInQuran);
							setResult(Activity.RESULT_OK, dataIntent);
							finish();

						} else {
							Utils.showAppCustomToast(
									getBaseContext(),
									"Warning",
									"The verse [" + gotChapterIndex + ":" + gotAyaNumber + "] does not exist. Please enter a correct verse index.",
									null);
						}
					}
				} else {
					Utils.showAppCustomToast(getBaseContext(), "Warning",
							"Please enter a valid chapter and ayah index.",
							null);
				}
			}
		});
	}

	/**
	 * Up/Home closes without setting a result; any other item returns false and is left to default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking is started here and stopped in onStop, so each visible period of the
		// activity is reported.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
