/*
 * A LinearLayout menu whose item views are found by id and share one click listener.
 * InitializeDropdown must run after those views are children of this layout, because any item it
 * cannot find gets no listener. Of the five items, only settings acts, by starting
 * SettingsActivity from the view's context.
 */
package com.iq.viewcomponents;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.SettingsActivity;

public class HomeDropDownMenu extends LinearLayout {

	private View settings, facebookPage,guide,about,rate;

	/**
	 * Adds no children, so a caller has to supply the item views before InitializeDropdown.
	 */
	public HomeDropDownMenu(Context context) {
		super(context);
		
		}

	public void InitializeDropdown() {
		DropDownClickListener dropDownClickListener = new DropDownClickListener();

		settings = findViewById(R.id.txt_dropdown_settings);
		facebookPage = findViewById(R.id.txt_dropdown_facebookpage);
		guide = findViewById(R.id.txt_dropdown_guide);
		about = findViewById(R.id.txt_dropdown_about);
		rate = findViewById(R.id.txt_dropdown_rate);

		if (settings != null) {
			settings.setOnClickListener(dropDownClickListener);}
		if (facebookPage != null) {
			facebookPage.setOnClickListener(dropDownClickListener);
		}
		if (guide != null) {
			guide.setOnClickListener(dropDownClickListener);
		}
		if (about != null) {
			about.setOnClickListener(dropDownClickListener);
		}
		if (rate != null) {
			rate.setOnClickListener(dropDownClickListener);  
		}
	}

	private class DropDownClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Chooses by view id, so clicks on facebookPage, guide, about and rate reach default
			// and do nothing.
			switch (v.getId()) {
								
			case R.id.txt_dropdown_settings:
				Intent settingsIntent = new Intent(getContext(), SettingsActivity.class);
				getContext().startActivity(settingsIntent);
				break;

			default:
				break;
			}
		}

	}

}
