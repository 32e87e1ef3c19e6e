/*
 * Shows seven on/off reading and search options, each mirrored to a boolean in the app
 * preferences. onCreateView inflates the layout, loads every stored value into its switch, and
 * only then attaches one shared change listener, which writes a toggled value back under the same
 * key it was read from. Toggling rukus, sajdah, center alignment or search highlighting also sets
 * SharedData.isFormatSettingsChanged.
 */
package com.iq.irfanulquran.pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.utils.SharedData;

public class SettingsOptionsPage extends Fragment {
	private Switch tbtnSearchHistory;
	private Switch tbtnHighlightSearchText;
	private Switch tbtnRukus;
	private Switch tbtnSajdah;
	private Switch tbtnRestorePoint;
	private Switch tbtnCenterAlignedText;
	private Switch tbtnAutoUpdate;

	private OptionsPageClickListener optionPageClickListener;
	private OptionsChangedListener optionsChangedListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.page_option_settings, container, false);
		this.tbtnSearchHistory = (Switch) v.findViewById(R.id.tbtn_searchHistory);
		this.tbtnRukus = (Switch) v.findViewById(R.id.tbtn_rukus);
		this.tbtnSajdah = (Switch) v.findViewById(R.id.tbtn_sajdah);
		this.tbtnRestorePoint = (Switch) v.findViewById(R.id.tbtn_restorePoint);
		this.tbtnCenterAlignedText = (Switch) v.findViewById(R.id.tbtn_centerAlign);
		this.tbtnAutoUpdate = (Switch) v.findViewById(R.id.tbtn_autoUpdate);
		this.tbtnHighlightSearchText = (Switch) v.findViewById(R.id.tbtn_highlightSearch);

		// Runs before the listeners are attached, so loading the stored values is not taken as a
		// change.
		InitializeButtons();
		optionPageClickListener = new OptionsPageClickListener();
		optionsChangedListener = new OptionsChangedListener();
		// One listener instance serves all seven switches and tells them apart by view id, so the
		// ids looked up above must match its case labels.
		this.tbtnSearchHistory.setOnCheckedChangeListener(optionsChangedListener);
		this.tbtnRukus.setOnCheckedChangeListener(optionsChangedListener);
		this.tbtnRestorePoint.setOnCheckedChangeListener(optionsChangedListener);
		this.tbtnCenterAlignedText.setOnCheckedChangeListener(optionsChangedListener);
		this.tbtnAutoUpdate.setOnCheckedChangeListener(optionsChangedListener);
		this.tbtnHighlightSearchText.setOnCheckedChangeListener(optionsChangedListener);
		this.tbtnSajdah.setOnCheckedChangeListener(optionsChangedListener);
		return v;
	}

	/**
	 * Each read goes through SharedData.getAppPreferences(getActivity()), so this needs the
	 * fragment attached to an activity; the keys here must stay identical to those written in
	 * OptionsChangedListener.
	 */
	private void InitializeButtons(){
		tbtnAutoUpdate.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("isautoupdate"));
		tbtnCenterAlignedText.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("iscenter"));
		tbtnHighlightSearchText.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("ishighlight"));
		tbtnRestorePoint.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("isrestore"));
		tbtnRukus.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("isrukus"));
		tbtnSearchHistory.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("ishistory"));
		tbtnSajdah.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("issajdah"));
	}
	
	private class OptionsPageClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			}
		}
	}

	/**
	 * Fires only when a switch's checked state actually changes, and stores the new state under
	 * that switch's preference key.
	 */
	private class OptionsChangedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.tbtn_searchHistory:
				// Search history and restore point only store the value; they do not touch the
				// format flag.
				SharedData.getAppPreferences(getActivity()).putBoolean("ishistory", isChecked);
				break;
			case R.id.tbtn_restorePoint:
				SharedData.getAppPreferences(getActivity()).putBoolean("isrestore", isChecked);
				break;
			// Rukus, sajdah, center alignment and highlighting store the value and also raise
			// SharedData.isFormatSettingsChanged; nothing in this class ever clears it.
			case R.id.tbtn_rukus:
				SharedData.getAppPreferences(getActivity()).putBoolean("isrukus", isChecked);
				SharedData.isFormatSettingsChanged = true;
				break;
			case R.id.tbtn_sajdah:
				SharedData.getAppPreferences(getActivity()).putBoolean("issajdah", isChecked);
				SharedData.isFormatSettingsChanged = true;
				break;
			case R.id.tbtn_centerAlign:
				SharedData.getAppPreferences(getActivity()).putBoolean("iscenter", isChecked);
				SharedData.isFormatSettingsChanged = true;
				break;
			case R.id.tbtn_autoUpdate:
				SharedData.getAppPreferences(getActivity()).putBoolean("isautoupdate", isChecked);
				break;
			case R.id.tbtn_highlightSearch:
				SharedData.getAppPreferences(getActivity()).putBoolean("ishighlight", isChecked);
				SharedData.isFormatSettingsChanged = true;
				break;
			// Ids not listed, such as views this listener is not attached to, are ignored.
			default:
				break;
			}

		}
	}

}
