/*
 * Shows the language settings page, where three reading-language slots can each be switched on or
 * off, given a language, and have their font, size and colors edited. onCreateView binds the
 * views. CheckForLanguageSwitches then restores the switch states from app preferences, Initialize
 * attaches the click listener, and MapFields fills labels and color swatches from preferences and
 * the SharedData lists. Taps open LanguageSelectionActivity or FormattingActivity for a result,
 * and onActivityResult stores the choice and calls MapFields again. Switch changes are written
 * back to preferences, set SharedData.isLanguageSettingsChanged, and are kept to at most two and
 * at least one enabled language.
 */
package com.iq.irfanulquran.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.iq.irfanulquran.FormattingActivity;
import com.iq.irfanulquran.LanguageSelectionActivity;
import com.iq.irfanulquran.R;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

/**
 * The three slots are default, primary and secondary. They match the preference suffixes _1, _2
 * and _3, the Format request codes 5, 3 and 4, and the languageType extras 1, 2 and 3.
 */
public class SettingsLanguagePage extends Fragment {

	private String[] fontNames;
	private String[] fontFileNames;
	/**
	 * Index into SharedData.languages for the second slot. Zero counts as unset, so MapFields
	 * skips that slot's font, size and color details.
	 */
	private int primaryLanguageInd;
	private int secondaryLanguageInd;
	/**
	 * Index into SharedData.languages for the first slot, read from "defaultLanguageIndex" with a
	 * default of 0.
	 */
	private int defaultLanguageInd;
	/**
	 * Stays false while CheckForLanguageSwitches sets the switches from preferences.
	 * LanguagesSwitchListener and LanguageCheckClickListener ignore those programmatic changes, so
	 * nothing is written back and no toast appears during setup.
	 */
	private boolean isInitialized = false;

	// for first language
	private RelativeLayout		lytDefaultLanguageContaner;
	private TextView			txtDefaultLanguageFont;
	private TextView			txtDefaultLanguageSize;
	private ImageView 			viewDefaultLanguagForground;
	private ImageView			viewDefaultLanguagBackground;
	private Button				btnDefaultLanguageFormat;
	private View				txtPrimaryTaptoChange;
	private View				txtSecondaryTaptoChange;
	
	// for second language
	private RelativeLayout		lytPrimaryLanguageContaner;
	private TextView			txtPrimaryLanguageFont;
	private TextView			txtPrimaryLanguageSize;
	private ImageView 			viewPrimaryLanguagForground;
	private ImageView			viewPrimaryLanguagBackground;
	private Button				btnPrimaryLanguageFormat;
		
	// for third language
	private RelativeLayout		lytSecondaryLanguageContaner;
	private TextView			txtSecondaryLanguageFont;
	private TextView			txtSecondaryLanguageSize;
	private ImageView 			viewSecondaryLanguagForground;
	private ImageView			viewSecondaryLanguagBackground;
	private Button				btnSecondaryLanguageFormat;
	
	/**
	 * Assigned in Initialize. One instance serves the slot containers and the format buttons and
	 * branches on the clicked view's id.
	 */
	private LanguagePageClickListener 	languagePageClickListener;
	/**
	 * Created in CheckForLanguageSwitches and shared by all three switches, which it tells apart
	 * by view id.
	 */
	private LanguagesSwitchListener 	languagesSwitchListener;
	
	// language switches
	private Switch 				tbtnLanguageOneSwitch;
	private Switch 				tbtnLanguageTwoSwitch;
	private Switch 				tbtnLanguageThreeSwitch;
	private LinearLayout		lytDefaultLanguageDetailContaner;
	private LinearLayout		lytPrimaryLanguageDetailContaner;
	private LinearLayout		lytSecondaryLanguageDetailContaner;
	private boolean isToExecuteCheckedChangeListener = true;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View 	v = inflater.inflate(R.layout.page_language_settings, container, false);
		
		lytDefaultLanguageContaner			= (RelativeLayout)v.findViewById(R.id.lyt_defaultLanguageContainer);
		lytDefaultLanguageDetailContaner	= (LinearLayout)v.findViewById(R.id.lyt_defaultLanguageDetailContainer);
		txtDefaultLanguageFont				= (TextView)v.findViewById(R.id.txt_defaultLanguageFont);
		txtDefaultLanguageSize				= (TextView)v.findViewById(R.id.txt_defaultLanguageSize);
		viewDefaultLanguagBackground		= (ImageView)v.findViewById(R.id.view_defaultLanguageBacgroundColor);
		viewDefaultLanguagForground			= (ImageView)v.findViewById(R.id.view_defaultLanguageForegroundColor);
		btnDefaultLanguageFormat			= (Button)v.findViewById(R.id.btn_defaultLanguageFormat);
		txtPrimaryTaptoChange				= v.findViewById(R.id.txtPrimaryTaptoChange);
		txtSecondaryTaptoChange				= v.findViewById(R.id.txtSecondaryTaptoChange);
		lytDefaultLanguageContaner.setOnClickListener(languagePageClickListener);
		btnDefaultLanguageFormat.setOnClickListener(languagePageClickListener);
		
		lytPrimaryLanguageContaner			= (RelativeLayout)v.findViewById(R.id.lyt_primaryLanguageContainer);
		lytPrimaryLanguageDetailContaner	= (LinearLayout)v.findViewById(R.id.lyt_primaryLanguageDetailContainer);
		txtPrimaryLanguageFont				= (TextView)v.findViewById(R.id.txt_primaryLanguageFont);
		txtPrimaryLanguageSize				= (TextView)v.findViewById(R.id.txt_primaryLanguageSize);
		viewPrimaryLanguagBackground		= (ImageView)v.findViewById(R.id.view_primaryLanguageBacgroundColor);
		viewPrimaryLanguagForground			= (ImageView)v.findViewById(R.id.view_primaryLanguageForegroundColor);
		btnPrimaryLanguageFormat			= (Button)v.findViewById(R.id.btn_primaryLanguageFormat);
		btnPrimaryLanguageFormat.setOnClickListener(languagePageClickListener);
		lytPrimaryLanguageContaner.setOnClickListener(languagePageClickListener);
		
		// The three switches are looked up before CheckForLanguageSwitches runs, because that
		// method attaches listeners to them and reads their checked state.
		tbtnLanguageOneSwitch 				= (Switch)v.findViewById(R.id.tbtn_defaultLanguageSwitch);
		tbtnLanguageTwoSwitch 				= (Switch)v.findViewById(R.id.tbtn_primaryLanguageSwitch);
		tbtnLanguageThreeSwitch 			= (Switch)v.findViewById(R.id.tbtn_secondaryLanguageSwitch);
		
		lytSecondaryLanguageContaner		= (RelativeLayout)v.findViewById(R.id.lyt_secondaryLanguageContainer);
		lytSecondaryLanguageDetailContaner	= (LinearLayout)v.findViewById(R.id.lyt_secondaryLanguageDetailContainer);
		txtSecondaryLanguageFont			= (TextView)v.findViewById(R.id.txt_secondaryLanguageFont);
		txtSecondaryLanguageSize			= (TextView)v.findViewById(R.id.txt_secondaryLanguageSize);
		viewSecondaryLanguagBackground		= (ImageView)v.findViewById(R.id.view_secondaryLanguageBacgroundColor);
		viewSecondaryLanguagForground		= (ImageView)v.findViewById(R.id.view_secondaryLanguageForegroundColor);
		btnSecondaryLanguageFormat			= (Button)v.findViewById(R.id.btn_secondaryLanguageFormat);
		
		lytSecondaryLanguageDetailContaner.setOnClickListener(languagePageClickListener);
		btnSecondaryLanguageFormat.setOnClickListener(languagePageClickListener);
		
		// Must run after every view above has been found, because it toggles the detail
		// containers, format buttons and tap-to-change labels.
		CheckForLanguageSwitches();

		// Builds the click listener and attaches it to the primary and secondary containers and
		// all three format buttons.
		Initialize();
		
		// Runs last so the switch labels and detail fields reflect the preferences once the
		// switches are in place.
		MapFields();
		
		return v;		
	}
	
	/**
	 * Only the listener set-up in this method affects the page; it needs an attached activity
	 * because it calls getActivity().
	 */
	public void Initialize() {
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		languagePageClickListener	= new LanguagePageClickListener();
		
		lytSecondaryLanguageContaner.setOnClickListener(languagePageClickListener);
		lytPrimaryLanguageContaner.setOnClickListener(languagePageClickListener);
		btnSecondaryLanguageFormat.setOnClickListener(languagePageClickListener);
		btnDefaultLanguageFormat.setOnClickListener(languagePageClickListener);
		btnPrimaryLanguageFormat.setOnClickListener(languagePageClickListener);
		
	}
	
	/**
	 * Reads each slot's settings from app preferences and resolves them to resources or SharedData
	 * entries. Only the first slot is always filled; the other two are filled only when their
	 * language index is non-zero. It runs on creation and again after each accepted result.
	 */
	private void MapFields(){
	
		defaultLanguageInd	= SharedData.getAppPreferences(getActivity()).getInt("defaultLanguageIndex", 0);
		
		// get font size for first language
		String	sizeKey		= SharedData.getAppPreferences(getActivity()).getString("fontsize_1");
		// The stored key is used as a string resource name in the app package. getIdentifier
		// returns 0 when no such resource exists, and then the label keeps its layout text.
		int 	languageSizeId = getResources().getIdentifier("com.iq.irfanulquran:string/" + sizeKey, null, null);
		if(languageSizeId != 0)
			txtDefaultLanguageSize.setText(getResources().getString(languageSizeId));
		
		// get font face for first langauge
		int 	fontKey		= SharedData.getAppPreferences(getActivity()).getInt("fontface_1", 0);
		getResources().getIdentifier("com.iq.irfanulquran:string/" + fontKey, null, null);
		// fontface_1 is an index into SharedData.fontsMeta, not a resource name; with no stored
		// value, entry 0's name is shown.
		txtDefaultLanguageFont.setText(SharedData.fontsMeta.get(fontKey).getName());
		
		// get forground color for first language
		String	forgroundKey		= SharedData.getAppPreferences(getActivity()).getString("fontforground_1");
		// Foreground keys name color resources. An unknown name gives id 0, and the swatch is then
		// left unchanged.
		int 	languageForgroundId = getResources().getIdentifier("com.iq.irfanulquran:color/" + forgroundKey, null, null);
		if(languageForgroundId != 0)
			viewDefaultLanguagForground.setBackgroundColor(getResources().getColor(languageForgroundId));
		
		// get background color for all languages
		String	backgroundKey		= SharedData.getAppPreferences(getActivity()).getString("background");
		// A single "background" preference drives all three slots' background swatches, so they
		// are set together.
		int 	languageBackgroundId = getResources().getIdentifier("com.iq.irfanulquran:color/" + backgroundKey, null, null);
		if(languageBackgroundId != 0){
			viewDefaultLanguagBackground.setBackgroundColor(getResources().getColor(languageBackgroundId));
			viewPrimaryLanguagBackground.setBackgroundColor(getResources().getColor(languageBackgroundId));
			viewSecondaryLanguagBackground.setBackgroundColor(getResources().getColor(languageBackgroundId));
		}
		
		// check if primary language index is set
		primaryLanguageInd = SharedData.getAppPreferences(getActivity()).getInt("primaryLanguageIndex", 0);
		
		// With index 0 the second slot's size, font and foreground views are not updated and keep
		// whatever they showed before.
		if(primaryLanguageInd != 0){
		
			// get font size for second language
			String	sizeKeyPrimary		= SharedData.getAppPreferences(getActivity()).getString("fontsize_2");
			int 	LanguageSizeIdPri = getResources().getIdentifier("com.iq.irfanulquran:string/" + sizeKeyPrimary, null, null);
			if(LanguageSizeIdPri != 0)
				txtPrimaryLanguageSize.setText(getResources().getString(LanguageSizeIdPri));
			
			// get font face for second language
			int 	fontKeyPrimary		= SharedData.getAppPreferences(getActivity()).getInt("fontface_2", 0);
			getResources().getIdentifier("com.iq.irfanulquran:string/" + fontKeyPrimary, null, null);
			// fontface_2 holds the fontsMeta index that onActivityResult stores when a new primary
			// language is picked.
			txtPrimaryLanguageFont.setText(SharedData.fontsMeta.get(fontKeyPrimary).getName());
			
			// get forground color for second language
			String	forgroundKeyPrimary		= SharedData.getAppPreferences(getActivity()).getString("fontforground_2");
			int 	LanguageForgroundIdPrimary = getResources().getIdentifier("com.iq.irfanulquran:color/" + forgroundKeyPrimary, null, null);
			if(LanguageForgroundIdPrimary != 0)
				viewPrimaryLanguagForground.setBackgroundColor(getResources().getColor(LanguageForgroundIdPrimary));
		
		}
		
		// check if secondary language index is set
		secondaryLanguageInd = SharedData.getAppPreferences(getActivity()).getInt("secondaryLanguageIndex", 0);
		
		// Same rule as the primary slot: index 0 leaves the third slot's details untouched.
		if(secondaryLanguageInd != 0){
		
			// get font size for third language
			String	sizeKeySecondary		= SharedData.getAppPreferences(getActivity()).getString("fontsize_3");
			int 	LanguageSizeIdSec = getResources().getIdentifier("com.iq.irfanulquran:string/" + sizeKeySecondary, null, null);
			if(LanguageSizeIdSec != 0)
				txtSecondaryLanguageSize.setText(getResources().getString(LanguageSizeIdSec));
			
			// get font face for third langauge
			int 	fontKeySecondary		= SharedData.getAppPreferences(getActivity()).getInt("fontface_3", 0);
			getResources().getIdentifier("com.iq.irfanulquran:string/" + fontKeySecondary, null, null);
			txtSecondaryLanguageFont.setText(SharedData.fontsMeta.get(fontKeySecondary).getName());
			
			// get forground color for third language
			String	forgroundKeySecondary		= SharedData.getAppPreferences(getActivity()).getString("fontforground_3");
			int 	LanguageForgroundIdSecondary = getResources().getIdentifier("com.iq.irfanulquran:color/" + forgroundKeySecondary, null, null);
			if(LanguageForgroundIdSecondary != 0)
				viewSecondaryLanguagForground.setBackgroundColor(getResources().getColor(LanguageForgroundIdSecondary));
		
		}
		
		// Each switch is labelled with its slot's language name. An unset slot has index 0 and so
		// shows the name of SharedData.languages entry 0.
		tbtnLanguageTwoSwitch.setText(SharedData.languages.get(primaryLanguageInd).getName());
		tbtnLanguageOneSwitch.setText(SharedData.languages.get(defaultLanguageInd).getName());
		tbtnLanguageThreeSwitch.setText(SharedData.languages.get(secondaryLanguageInd).getName());
		
	}
	
	/**
	 * Restores switch states with isInitialized held false, so the listeners fired by setChecked
	 * do nothing. It then sets the detail views' visibility by hand, because the listener skipped
	 * that work. isInitialized becomes true only at the end.
	 */
	private void CheckForLanguageSwitches(){
		
		isInitialized = false;
		languagesSwitchListener = new LanguagesSwitchListener();
		LanguageCheckClickListener languageCheckClickListener = new LanguageCheckClickListener();
		
		tbtnLanguageOneSwitch.setOnCheckedChangeListener(languagesSwitchListener);
		tbtnLanguageTwoSwitch.setOnCheckedChangeListener(languagesSwitchListener);
		tbtnLanguageThreeSwitch.setOnCheckedChangeListener(languagesSwitchListener);
		
		tbtnLanguageOneSwitch.setOnClickListener(languageCheckClickListener);
		tbtnLanguageTwoSwitch.setOnClickListener(languageCheckClickListener);
		tbtnLanguageThreeSwitch.setOnClickListener(languageCheckClickListener);
		
		// setChecked calls onCheckedChanged synchronously when the state changes; the
		// isInitialized guard turns those calls into no-ops here.
		tbtnLanguageOneSwitch.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("isDefaultLanguage"));
		tbtnLanguageTwoSwitch.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("isPrimaryLanguage"));
		tbtnLanguageThreeSwitch.setChecked(SharedData.getAppPreferences(getActivity()).getBoolean("isSecondaryLanguage"));
		
		// INVISIBLE rather than GONE keeps each disabled slot's space in the layout, so rows do
		// not shift when a switch is toggled.
		if(tbtnLanguageOneSwitch.isChecked()){
			
			lytDefaultLanguageDetailContaner.setVisibility(View.VISIBLE);
			btnDefaultLanguageFormat.setVisibility(View.VISIBLE);
			
		}else {
			
			lytDefaultLanguageDetailContaner.setVisibility(View.INVISIBLE);
			btnDefaultLanguageFormat.setVisibility(View.INVISIBLE);
			
		}
			
		if(tbtnLanguageTwoSwitch.isChecked()){
				
			lytPrimaryLanguageDetailContaner.setVisibility(View.VISIBLE);
			btnPrimaryLanguageFormat.setVisibility(View.VISIBLE);
			txtPrimaryTaptoChange.setVisibility(View.VISIBLE);
			
		}else {
			
			lytPrimaryLanguageDetailContaner.setVisibility(View.INVISIBLE);
			btnPrimaryLanguageFormat.setVisibility(View.INVISIBLE);
			txtPrimaryTaptoChange.setVisibility(View.INVISIBLE);
			
		}
			
		if(tbtnLanguageThreeSwitch.isChecked()){
				
			lytSecondaryLanguageDetailContaner.setVisibility(View.VISIBLE);
			btnSecondaryLanguageFormat.setVisibility(View.VISIBLE);
			txtSecondaryTaptoChange.setVisibility(View.VISIBLE);
			
		}else {
			
			lytSecondaryLanguageDetailContaner.setVisibility(View.INVISIBLE);
			btnSecondaryLanguageFormat.setVisibility(View.INVISIBLE);
			txtSecondaryTaptoChange.setVisibility(View.INVISIBLE);

		}
			
		// From here on, user toggles are persisted and checked against the one-to-two-languages
		// rule.
		isInitialized = true;
	}
	
	/**
	 * Handles results only when the result code is RESULT_OK. Codes 1 and 2 come from
	 * LanguageSelectionActivity for the primary and secondary slots. Codes 3, 4 and 5 come from
	 * FormattingActivity for the primary, secondary and default slots, and only need a refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	    if(resultCode==getActivity().RESULT_OK){
	    	
	    	switch (requestCode) {
			case 1:
				// The field takes the returned value before the check. For example, a return of 0,
				// or of the index already in SharedData.primaryLanguageIndex, saves nothing and
				// skips the refresh.
				primaryLanguageInd	= data.getIntExtra("languageIndex", 0);

				if( (primaryLanguageInd != 0 && primaryLanguageInd != SharedData.primaryLanguageIndex)){
					SharedData.getAppPreferences(getActivity()).putInt("primaryLanguageIndex", primaryLanguageInd);
					// The language's default font family index is a string parsed to an int, which
					// selects a fontsMeta entry. That entry's item id becomes the second slot's
					// font face, so a new language starts with its own default font.
					SharedData.getAppPreferences(getActivity()).putInt("fontface_2", SharedData.fontsMeta.get(Integer.parseInt(SharedData.languages.get(primaryLanguageInd).getDeafultFontFamilyIndex())).getItemId());
					
					// Updating the shared index keeps the next duplicate check and the Format
					// button's languageindex extra in step with the saved preference.
					SharedData.primaryLanguageIndex = primaryLanguageInd;
					MapFields();
					
					// Tells other screens that language settings need to be reloaded.
					SharedData.isLanguageSettingsChanged = true;
				}
				break;
				
			case 2:	

				secondaryLanguageInd	= data.getIntExtra("languageIndex", 0);
				
				// Same rule as case 1. A zero or unchanged secondary index is ignored, and
				// otherwise the index and its default font go to fontface_3.
				if( (secondaryLanguageInd != 0 && secondaryLanguageInd != SharedData.secondaryLanguageIndex)){
				
					SharedData.getAppPreferences(getActivity()).putInt("secondaryLanguageIndex", secondaryLanguageInd);
					SharedData.getAppPreferences(getActivity()).putInt("fontface_3", SharedData.fontsMeta.get(Integer.parseInt(SharedData.languages.get(secondaryLanguageInd).getDeafultFontFamilyIndex())).getItemId());
					
					SharedData.secondaryLanguageIndex = secondaryLanguageInd;
					MapFields();
					
					SharedData.isLanguageSettingsChanged = true;
					
				}
				break;
				
			// The formatting screen stores its own changes, so this page only re-reads preferences
			// to update the labels and swatches.
			case 3:
				MapFields();
				break;
				
			case 4:
				MapFields();
				break;
				
			case 5:
				MapFields();
				break;
	
			default:
				break;
			}
	    }
	}
	
	/**
	 * Opens the picker or formatter that belongs to the clicked slot and passes that slot's
	 * current language index. Results come back through onActivityResult under the request codes
	 * used here.
	 */
	private class LanguagePageClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {

			// A disabled slot's format button and details are INVISIBLE, so this check keeps
			// hidden controls from launching screens.
			if(v.getVisibility() == View.VISIBLE){
				
			    Intent languageIntent ;
				
				switch (v.getId()) {
					case R.id.lyt_primaryLanguageContainer:
	
							// The language picker opens only while the slot's switch is on. With
							// the switch off, a tap on the row does nothing.
							if(tbtnLanguageTwoSwitch.isChecked()){
								languageIntent = new Intent(getActivity(), LanguageSelectionActivity.class);
								languageIntent.putExtra("languageindex", primaryLanguageInd);
								startActivityForResult(languageIntent, 1);
								
							}
						break;	
					case R.id.lyt_secondaryLanguageContainer:

							if(tbtnLanguageThreeSwitch.isChecked()){
								languageIntent = new Intent(getActivity(), LanguageSelectionActivity.class);
								languageIntent.putExtra("languageindex", secondaryLanguageInd);
								startActivityForResult(languageIntent, 2);
							}
	
						break;
						
					// The default slot uses request code 5 and languageType 1. Primary uses 3 and
					// 2, and secondary uses 4 and 3, matching the cases in onActivityResult.
					case R.id.btn_defaultLanguageFormat:
							languageIntent = new Intent(getActivity(), FormattingActivity.class);
							// Format buttons pass the index held in SharedData, while the picker
							// rows pass this fragment's own index fields.
							languageIntent.putExtra("languageindex", SharedData.defaultLanguageIndex);
							languageIntent.putExtra("languageType", 1);
							startActivityForResult(languageIntent, 5);
							break;
							
					case R.id.btn_primaryLanguageFormat:
							languageIntent = new Intent(getActivity(), FormattingActivity.class);
							languageIntent.putExtra("languageindex", SharedData.primaryLanguageIndex);
							languageIntent.putExtra("languageType", 2);
							startActivityForResult(languageIntent, 3);
							break;	
							
					case R.id.btn_secondaryLanguageFormat:
							languageIntent = new Intent(getActivity(), FormattingActivity.class);
							languageIntent.putExtra("languageindex", SharedData.secondaryLanguageIndex);
							languageIntent.putExtra("languageType", 3);
							startActivityForResult(languageIntent, 4);
							break;
																								
					default:
						break;
				}
		
			}
				
		}
		
	}
	
	/**
	 * Persists a toggled switch, shows or hides its slot's details, and then enforces the
	 * one-to-two rule. Fixing a conflict calls setChecked on another switch, which re-enters this
	 * method for that switch before the outer call continues.
	 */
	private class LanguagesSwitchListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			
			boolean isMakingChange = false;

			// Only acts after CheckForLanguageSwitches finishes, so restoring saved states at
			// start-up is not mistaken for a user change.
			if(isInitialized){
				
				SharedData.isLanguageSettingsChanged = true;
				
				// Marks the hosting activity's result as OK so the screen that opened it knows
				// settings were touched.
				getActivity().setResult(getActivity().RESULT_OK);
				
				switch (buttonView.getId()) {
				case R.id.tbtn_defaultLanguageSwitch:
					
					// buttonView.isChecked() equals the isChecked argument here, so either one
					// gives the new state.
					SharedData.getAppPreferences(getActivity()).putBoolean("isDefaultLanguage", buttonView.isChecked());
					
					if(isChecked){
						
						lytDefaultLanguageDetailContaner.setVisibility(View.VISIBLE);
						btnDefaultLanguageFormat.setVisibility(View.VISIBLE);
						
					}else {
						
						lytDefaultLanguageDetailContaner.setVisibility(View.INVISIBLE);
						btnDefaultLanguageFormat.setVisibility(View.INVISIBLE);
						
					}
					
				break;	
					
				case R.id.tbtn_primaryLanguageSwitch:
					
					SharedData.getAppPreferences(getActivity()).putBoolean("isPrimaryLanguage", buttonView.isChecked());
					
					if(isChecked){
						
						lytPrimaryLanguageDetailContaner.setVisibility(View.VISIBLE);
						btnPrimaryLanguageFormat.setVisibility(View.VISIBLE);
						txtPrimaryTaptoChange.setVisibility(View.VISIBLE);
						
					}else {
						
						lytPrimaryLanguageDetailContaner.setVisibility(View.INVISIBLE);
						btnPrimaryLanguageFormat.setVisibility(View.INVISIBLE);
						txtPrimaryTaptoChange.setVisibility(View.INVISIBLE);
						
					}
					
					break;
					
				case R.id.tbtn_secondaryLanguageSwitch:	
					
					SharedData.getAppPreferences(getActivity()).putBoolean("isSecondaryLanguage", buttonView.isChecked());
					
					if(isChecked){
						
						lytSecondaryLanguageDetailContaner.setVisibility(View.VISIBLE);
						btnSecondaryLanguageFormat.setVisibility(View.VISIBLE);
						txtSecondaryTaptoChange.setVisibility(View.VISIBLE);
						
					}else {
						
						lytSecondaryLanguageDetailContaner.setVisibility(View.INVISIBLE);
						btnSecondaryLanguageFormat.setVisibility(View.INVISIBLE);
						txtSecondaryTaptoChange.setVisibility(View.INVISIBLE);

					}
					
					break;
				default:
					break;
				}
	
				// at most two languages may be enabled at once
				if(isInitialized && buttonView.getVisibility() == View.VISIBLE)
				switch (buttonView.getId()) {
					// Turning on the default slot while both others are on switches off the
					// primary. For example, on+on+on becomes default and secondary only.
					case R.id.tbtn_defaultLanguageSwitch:
							if(buttonView.isChecked() && tbtnLanguageTwoSwitch.isChecked() && tbtnLanguageThreeSwitch.isChecked()){

									// This nested setChecked runs this listener for the primary
									// switch, which saves false and hides its details. On return,
									// the three-way check below no longer matches.
									tbtnLanguageTwoSwitch.setChecked(false);
									
									Utils.showAppCustomToast(getActivity(), getResources().getString(R.string.error_settings), getResources().getString(R.string.error_any_two_langs), null);
							
							}
						break;
						
					case R.id.tbtn_primaryLanguageSwitch:
							// Turning on the primary slot while the other two are on switches off
							// the secondary one instead.
							if(buttonView.isChecked() && tbtnLanguageOneSwitch.isChecked() && tbtnLanguageThreeSwitch.isChecked()){
								tbtnLanguageThreeSwitch.setChecked(false);
								Utils.showAppCustomToast(getActivity(), getResources().getString(R.string.error_settings), getResources().getString(R.string.error_any_two_langs), null);
							}
						
							break;
					case R.id.tbtn_secondaryLanguageSwitch:
							// Turning on the secondary slot while the other two are on switches
							// off the default one.
							if(buttonView.isChecked() && tbtnLanguageOneSwitch.isChecked() && tbtnLanguageTwoSwitch.isChecked()){
								tbtnLanguageOneSwitch.setChecked(false);
								Utils.showAppCustomToast(getActivity(), getResources().getString(R.string.error_settings), getResources().getString(R.string.error_any_two_langs), null);
							}

						break;
	
					default:
						break;
					}
				
						// A fallback for a state where all three are still on after the per-switch
						// step. The secondary switch is cleared, and isMakingChange stops the
						// at-least-one rule from also acting in this call.
						if(tbtnLanguageOneSwitch.isChecked() && tbtnLanguageTwoSwitch.isChecked() && tbtnLanguageThreeSwitch.isChecked()){
							
								tbtnLanguageThreeSwitch.setChecked(false);
								
								Utils.showAppCustomToast(getActivity(), getResources().getString(R.string.error_settings), getResources().getString(R.string.error_any_two_langs), null);
							
								isMakingChange = true;
						}
						
						// keep at least one language enabled
						if(!tbtnLanguageOneSwitch.isChecked() && !tbtnLanguageTwoSwitch.isChecked() && !tbtnLanguageThreeSwitch.isChecked() && !isMakingChange)
							tbtnLanguageOneSwitch.setChecked(true);
			
			}
		}
		
	}

	/**
	 * Runs the same two-language and at-least-one checks when a switch is clicked. CompoundButton
	 * toggles its state before calling click listeners, so this sees the state after
	 * LanguagesSwitchListener has already handled it.
	 */
	private class LanguageCheckClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			boolean isMakingChange = false;
			// The cast is valid because CheckForLanguageSwitches attaches this listener only to
			// the three Switch views.
			Switch	checkButton = (Switch)v;
			
			// The guard covers only the per-switch step below; the three-way and none-enabled
			// checks after it run on every click.
			if(isInitialized && v.getVisibility() == View.VISIBLE)
				switch (v.getId()) {
					case R.id.tbtn_defaultLanguageSwitch:
							if(checkButton.isChecked() && tbtnLanguageTwoSwitch.isChecked() && tbtnLanguageThreeSwitch.isChecked()){

									tbtnLanguageTwoSwitch.setChecked(false);
									
									Utils.showAppCustomToast(getActivity(), getResources().getString(R.string.error_settings), getResources().getString(R.string.error_any_two_langs), null);
							
							}
						break;
						
					case R.id.tbtn_primaryLanguageSwitch:
							if(checkButton.isChecked() && tbtnLanguageOneSwitch.isChecked() && tbtnLanguageThreeSwitch.isChecked()){
								tbtnLanguageThreeSwitch.setChecked(false);
								Utils.showAppCustomToast(getActivity(), getResources().getString(R.string.error_settings), getResources().getString(R.string.error_any_two_langs), null);
							}
						
							break;
					case R.id.tbtn_secondaryLanguageSwitch:
							if(checkButton.isChecked() && tbtnLanguageOneSwitch.isChecked() && tbtnLanguageTwoSwitch.isChecked()){
								tbtnLanguageOneSwitch.setChecked(false);
								Utils.showAppCustomToast(getActivity(), getResources().getString(R.string.error_settings), getResources().getString(R.string.error_any_two_langs), null);
							}

						break;
	
					default:
						break;
					}
				
						// If all three are on, the secondary switch is turned off, and that change
						// goes through LanguagesSwitchListener to be saved.
						if(tbtnLanguageOneSwitch.isChecked() && tbtnLanguageTwoSwitch.isChecked() && tbtnLanguageThreeSwitch.isChecked()){
							
								tbtnLanguageThreeSwitch.setChecked(false);
								
								Utils.showAppCustomToast(getActivity(), getResources().getString(R.string.error_settings), getResources().getString(R.string.error_any_two_langs), null);
							
								isMakingChange = true;
						}
						
						// If all three are off and nothing was just corrected, the default switch
						// is turned back on, so at least one language stays enabled.
						if(!tbtnLanguageOneSwitch.isChecked() && !tbtnLanguageTwoSwitch.isChecked() && !tbtnLanguageThreeSwitch.isChecked() && !isMakingChange)
							tbtnLanguageOneSwitch.setChecked(true);
			
		}
		
	}
	
}
