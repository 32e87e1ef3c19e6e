/*
 * Offers two script styles as tappable labels and reports each choice to the hosting activity
 * through FormatSettingChangeListener as two settings, "script" and then "fontface".
 */
package com.iq.irfanulquran.pages;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iq.irfanulquran.FormatSettingChangeListener;
import com.iq.irfanulquran.R;

public class ScriptPage extends Fragment { 
 
	 
	private FormatSettingChangeListener formatSettingChangeListener; 
    TextView txtSimpleScript;
	TextView txtUthmaniScript;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.page_script, container, false);
		
		txtSimpleScript = (TextView) v.findViewById(R.id.txtSimpleText);
		txtUthmaniScript = (TextView) v.findViewById(R.id.txtUthmaniText);

		txtSimpleScript.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				// The simple script pairs "text" with font face "6".
				formatSettingChangeListener.settingChanged("script", "text");
				formatSettingChangeListener.settingChanged("fontface", "6");
				
			}
		});    
		txtUthmaniScript.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The Uthmani script pairs "uthmanitext" with font face "8".
				formatSettingChangeListener.settingChanged("script", "uthmanitext");
				formatSettingChangeListener.settingChanged("fontface", "8");
			}
		});                         
		
		
		return v;

	}
	   
	@Override   
	public void onAttach(Activity activity) {

		super.onAttach(activity); 
		// The host activity must implement FormatSettingChangeListener; otherwise this cast throws
		// ClassCastException when the fragment attaches.
		formatSettingChangeListener = (FormatSettingChangeListener) activity;
	}    
	    
    
}
