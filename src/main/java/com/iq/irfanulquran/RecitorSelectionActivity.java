/*
 * Lists the recitors from SharedData.recitor, filtered and sorted by name, and returns the one the
 * user picks to the calling activity. The extras choose the filter. When not opened from the
 * player, only disabled recitors are dropped. From the player without quality display, recitors
 * must also support the stored quality preference. With quality display every enabled recitor is
 * shown, and a tap opens a dialog of that recitor's bitrates. Both result paths carry
 * SelectedRecitor, plus quality when it was picked in the dialog.
 */
package com.iq.irfanulquran;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.iq.irfanulquran.data.IQRecitor;
import com.iq.irfanulquran.listadapters.RecitorSelectionAdapter;
import com.iq.irfanulquran.services.BackgroundMusicService;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecitorSelectionActivity extends Activity {

	ListView lstRecitorSelection;
	RecitorSelectionAdapter recitorSelectionAdapter;
	ArrayList<IQRecitor> recitors;
	/**
	 * Index of the current recitor, passed to the adapter; it defaults to 1 when the extra is
	 * absent.
	 */
	private int selectedRecitorIndex = 1;
	private boolean isFromPlayer;
	private boolean isToShowAvailableQuality;
	String quality;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapters_selection);
		lstRecitorSelection = (ListView) findViewById(R.id.lst_chapters_selectionList);
		recitors = new ArrayList<IQRecitor>();
		
		// The stored quality text, compared below against All, empty and six bitrate strings,
		// drives the player filter.
		quality = SharedData.getAppPreferences(this).getString("quality");
		selectedRecitorIndex = getIntent().getIntExtra("SelectedRecitor", 1);
		isFromPlayer = getIntent().getBooleanExtra("isFromPlayer", false);
		isToShowAvailableQuality = getIntent().getBooleanExtra("showricitorquality", false);
		
		if(SharedData.recitor != null) {
			ArrayList<IQRecitor> allRecitors = new ArrayList<IQRecitor>();
			// The map's values are put into a list so they can be walked by position.
			allRecitors.addAll(SharedData.recitor.values());
			for (int i = 0; i < allRecitors.size(); i++) {
				if(!isFromPlayer) {
					if(!allRecitors.get(i).isDisabled())
					recitors.add(allRecitors.get(i));
				}
				else if(!isToShowAvailableQuality) {
					// An All or empty quality keeps every enabled recitor, the same as the
					// non-player case.
					if(quality.equals("All") || quality.equals("")) {
						if(!allRecitors.get(i).isDisabled())
							recitors.add(allRecitors.get(i));
					}
					else {
						// Each check pairs one bitrate string with its flag. A quality string
						// equals at most one of them, so a recitor is added at most once, and an
						// unknown string adds nobody.
						if(quality.equals("32kbps") && !allRecitors.get(i).isDisabled()
								&& allRecitors.get(i).isKbps32())
							recitors.add(allRecitors.get(i));
						if(quality.equals("40kbps") && !allRecitors.get(i).isDisabled()
								&& allRecitors.get(i).isKbps40())
							recitors.add(allRecitors.get(i));
						if(quality.equals("48kbps") && !allRecitors.get(i).isDisabled()
								&& allRecitors.get(i).isKbps48())
							recitors.add(allRecitors.get(i));
						if(quality.equals("64kbps") && !allRecitors.get(i).isDisabled()
								&& allRecitors.get(i).isKbps64())
							recitors.add(allRecitors.get(i));
						if(quality.equals("128kbps") && !allRecitors.get(i).isDisabled()
								&& allRecitors.get(i).isKbps128())
							recitors.add(allRecitors.get(i));
						if(quality.equals("192kbps") && !allRecitors.get(i).isDisabled()
								&& allRecitors.get(i).isKbps192())
							recitors.add(allRecitors.get(i));
					}
				}
				else {
					if(!allRecitors.get(i).isDisabled())
						recitors.add(allRecitors.get(i));
				}
			}
			// Sorts by name with String.compareTo, so the order is case-sensitive and follows
			// character codes.
			Collections.sort(recitors, new RecitorComparator());
		}
		recitorSelectionAdapter = new RecitorSelectionAdapter(this, R.layout.item_recitor_selection
						, recitors, selectedRecitorIndex);
		lstRecitorSelection.setAdapter(recitorSelectionAdapter);
		lstRecitorSelection.setOnItemClickListener(new RecitorSelectionListener());
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_back));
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

	private class RecitorSelectionListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The row's IQRecitor comes from the view tag; a row without one does nothing.
			IQRecitor gotRecitor = (IQRecitor) v.getTag();
			if (gotRecitor != null) {
				// Without quality display the pick is returned at once; otherwise the bitrate
				// dialog decides the result.
				if (!isToShowAvailableQuality) {
					Intent intent = new Intent();
					intent.putExtra("SelectedRecitor", gotRecitor.getIndex());
					setResult(RESULT_OK, intent);
					finish();
				}
				else {
					ShowQualityDialog(gotRecitor);
				}
			}
		}
	}

	/**
	 * Offers only the bitrates this recitor supports, in ascending order. The tapped position
	 * indexes the same qualities list, so the returned label matches the one shown.
	 */
	private void ShowQualityDialog(final IQRecitor selectedRecitor) {
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  builder.setTitle("Select Quality ");
		  final ArrayList<String> qualities = new ArrayList<String>();
		  if(selectedRecitor.isKbps32())
			  qualities.add("32kbps");
		  if(selectedRecitor.isKbps40())
			  qualities.add("40kbps");
		  if(selectedRecitor.isKbps48())
			  qualities.add("48kbps");
		  if(selectedRecitor.isKbps64())
			  qualities.add("64kbps");
		  if(selectedRecitor.isKbps128())
			  qualities.add("128kbps");
		  if(selectedRecitor.isKbps192())
			  qualities.add("192kbps");
		  
		  builder.setItems(qualities.toArray(new String[0]), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.putExtra("SelectedRecitor", selectedRecitor.getIndex());
				intent.putExtra("quality", qualities.get(which));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		  AlertDialog dialog  = builder.create();
		  dialog.show();
	}
	@Override
	public void onPause() {
	// When the whole app is going to the background during playback or buffering, the music
	// service is told to show its notification.
	if(Utils.isApplicationGoingToBackground(this)) {
			// player is playing (1) or buffering (8)
			if(SharedData.playerState == BackgroundMusicService.PLAY || SharedData.playerState == BackgroundMusicService.TRANSITION) {
				Intent intent =new Intent(this, BackgroundMusicService.class);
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
	class RecitorComparator implements Comparator<IQRecitor>{

		@Override
		public int compare(IQRecitor lhs, IQRecitor rhs) {
			return lhs.getName().compareTo(rhs.getName());
		}
		
	}
}
