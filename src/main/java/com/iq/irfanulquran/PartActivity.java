/*
 * Shows one part's ayas in a list, with previous and next buttons that step through parts 1 to 30
 * and a header that opens the part's details. Each load shows a progress dialog and reads the ayas
 * on a worker thread, from the part's start aya index through its fourth-quarter index. The result
 * is posted to the main-thread handler, which refills the shared items list and calls MapFields to
 * bind the list, titles and buttons. onCreate and the click listener set partIndex and part
 * together before every FetchPart.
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

import com.iq.irfanulquran.data.IQPart;
import com.iq.irfanulquran.listadapters.AyasListAdapter;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.XMLParser;

import java.util.ArrayList;

public class PartActivity extends Activity {
	ListView lst_ayas;
	Button btn_partPrevious, btn_partNext;
	LinearLayout lyt_headerPart;
	TextView txt_firstTitle, txt_secondTitle, txt_verses;
	private PartClickListener partClickListener;
	private AyasListAdapter ayasAdapter;
	private ArrayList<Object> items;
	private IQPart part;
	/**
	 * Current part number, read from the "index" extra; the click listener moves it only while it
	 * stays within MIN_PARTS to MAX_PARTS.
	 */
	private int partIndex = 1;
	private final int MAX_PARTS = 30, MIN_PARTS = 1;
	ProgressDialog progressDialog;
	private boolean destroyed;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; arg1 == 1 means the worker finished loading, with the ayas in obj. A load that ends
	 * after the activity is destroyed is dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1 && !destroyed) {
				// Clearing before addAll drops any ayas left from an earlier part.
				items.clear();
				items.addAll((ArrayList<Object>) msg.obj);
				progressDialog.dismiss();
				MapFields();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_part);
		partClickListener = new PartClickListener();
		lst_ayas = (ListView) findViewById(R.id.lst_chapter_ayas);
		txt_firstTitle = (TextView) findViewById(R.id.txt_chapter_firstTitle);
		txt_secondTitle = (TextView) findViewById(R.id.txt_chapter_secondTitle);
		txt_verses = (TextView) findViewById(R.id.txt_chapter_verses);

		btn_partPrevious = (Button) findViewById(R.id.btn_chapter_previouse);
		btn_partNext = (Button) findViewById(R.id.btn_chapter_next);
		lyt_headerPart = (LinearLayout) findViewById(R.id.lyt_chapter_header);

		btn_partNext.setOnClickListener(partClickListener);
		btn_partPrevious.setOnClickListener(partClickListener);
		lyt_headerPart.setOnClickListener(partClickListener);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading");
		
		items = new ArrayList<Object>();
		partIndex = getIntent().getIntExtra("index", 1);
		// With an index of zero or below, or when the lookup gives null, no load starts and the
		// screen stays empty.
		if(partIndex > 0) {
			part = SharedData.parts.get(partIndex);
			if(part != null) {
				FetchPart();
			}
		}
	}
	private void FetchPart() {
		progressDialog.show();
		Thread partThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread. When ReadPart returns null no message is posted, so
				// the list and the progress dialog are left as they are.
				ArrayList<Object> gotItems = XMLParser.ReadPart(getBaseContext(), 
					part.getAyaIndexInQuran(),part.getFourthQuarter(), null, null);
				if(gotItems != null) {
					Message mes = new Message();
					mes.arg1 = 1;
					mes.obj = gotItems;
					handler.sendMessage(mes);
				}
			}
		});
		partThread.start();
	}
	@Override
	protected void onDestroy() {
		destroyed = true;
		progressDialog.dismiss();
		super.onDestroy();
	}
	private void MapFields() {
		// The adapter is made once, on the first finished load. Later loads only notify it,
		// because items stays the same list object that the adapter holds.
		if(ayasAdapter == null) {
			ayasAdapter = new AyasListAdapter(this, R.layout.item_chapter_aya, items);
			lst_ayas.setAdapter(ayasAdapter);
		}
		else {
			ayasAdapter.notifyDataSetChanged();
		}
		UpdateNavigationButtons();
		if(part != null) {
			txt_firstTitle.setText("Part " + part.getIndex() + " [" + part.getArabicName() +"]");
			txt_secondTitle.setText(part.getNameLanguageOne() + " " + part.getNameLanguageTwo());
			// Counts both ends, e.g. a start index of 149 and a fourth quarter of 259 give 259 -
			// 149 + 1 = 111.
			txt_verses.setText("Verses:" + (part.getFourthQuarter() - part.getAyaIndexInQuran() + 1));
		}
	}
	/**
	 * Disables previous at MIN_PARTS and next at MAX_PARTS, matching the bounds the click listener
	 * checks.
	 */
	private void UpdateNavigationButtons() {
		if(partIndex > MIN_PARTS)
			btn_partPrevious.setEnabled(true);
		else 
			btn_partPrevious.setEnabled(false);
		if(partIndex < MAX_PARTS)
			btn_partNext.setEnabled(true);
		else 
			btn_partNext.setEnabled(false);
	}
	private class PartClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_chapter_next:
				// Next swaps in the following part's IQPart, clears the list and starts a fresh
				// load; at MAX_PARTS the click does nothing.
				if(partIndex < MAX_PARTS) {
					partIndex++;
					if( SharedData.parts != null) {
						part = SharedData.parts.get(partIndex);
					}
					// Empties the list on screen before the next part loads; there is no adapter
					// yet when no load has finished.
					items.clear();
					if(ayasAdapter != null)
						ayasAdapter.notifyDataSetChanged();
					FetchPart();
				}
				break;
			case R.id.btn_chapter_previouse:
				if(partIndex > MIN_PARTS) {
					partIndex--;
					if( SharedData.parts != null) {
						part = SharedData.parts.get(partIndex);
					}
					items.clear();
					if(ayasAdapter != null)
						ayasAdapter.notifyDataSetChanged();
					FetchPart();
					
				}
				break;
			case R.id.lyt_chapter_header:
				if(part != null) {
					// Sends the current IQPart without an isReading extra, so PartInfoActivity
					// opens reading when a quarter is tapped.
					Intent partInfoIntent = new Intent(getBaseContext(), PartInfoActivity.class);
					partInfoIntent.putExtra("part", part);
					startActivity(partInfoIntent);
				}
				break;
			default:
				break;
			}
			// Runs after every click, so the buttons match the new partIndex before the load
			// finishes.
			UpdateNavigationButtons();
		}
		
	}
	
}
