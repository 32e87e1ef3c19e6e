/*
 * Lets the user pick size, font, text colour, background and script for a language, previews each
 * choice live, and writes the choices to app preferences only on save. The pager's pages report
 * choices through settingChanged, which stores them in fields and reruns ApplyFormaating to redraw
 * the preview text and its background. When the intent's language index is not 0, the stored
 * settings are loaded first, keyed by the intent's language type, and onCreate then applies them
 * once. Save writes the fields back, raises SharedData.isFormatSettingsChanged and returns
 * RESULT_OK, while cancel and the up button close without writing.
 */
package com.iq.irfanulquran;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.pages.BackgroundFormattingPage;
import com.iq.irfanulquran.pages.FontFormattingPage;
import com.iq.irfanulquran.pages.ForegroundFormattingPage;
import com.iq.irfanulquran.pages.ScriptPage;
import com.iq.irfanulquran.pages.SizeFormattingPage;
import com.iq.irfanulquran.services.BackgroundMusicService;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

public class FormattingActivity extends ActionBarActivity implements FormatSettingChangeListener {

	private int languageIndex;
	private ImageButton btnSave;
	private ImageButton btnCancel;
	private FormattingScreenPagesAdapter formattingScreenPagesAdapter;
	private ViewPager vpFormattingPager;
	/**
	 * Page titles are listed in the same order as the pages built by getItem, and the fifth title
	 * only appears when getCount returns 5.
	 */
	private static final String[] CONTENT = new String[] { "Size", "Font", "Foreground", "Background", "Script" };
	private IQLanguage language;
	TextView txtTasmihaPreview;
	RelativeLayout lytPreviewBackground;

	private int settingFontFace;
	private String settingFontSize;
	private String settingFontForeground;
	private String settingBackground;
	private String settingScript;
	/**
	 * The initial value of 1 is replaced in onCreate by the intent's "languageType", which
	 * defaults to 0 there. It suffixes the font preference keys, so "fontface_1" and "fontface_0"
	 * are separate settings.
	 */
	private int languageType = 1;
	/**
	 * This is static so that the pager adapter's getCount can compare it with
	 * SharedData.defaultLanguageIndex. Each onCreate overwrites it, so it always holds the index
	 * from the most recently created instance.
	 */
	private static int langIndexForArabic = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_formatting);

		languageIndex = getIntent().getIntExtra("languageindex", 0);
		langIndexForArabic = languageIndex;

		formattingScreenPagesAdapter = new FormattingScreenPagesAdapter(getSupportFragmentManager());

		vpFormattingPager = (ViewPager) findViewById(R.id.vp_pager_formatting);
		txtTasmihaPreview = (TextView) findViewById(R.id.txt_tasmihaPreview);
		lytPreviewBackground = (RelativeLayout) findViewById(R.id.lyt_previewBackground);

		vpFormattingPager.setAdapter(formattingScreenPagesAdapter);

		btnSave = (ImageButton) findViewById(R.id.btn_save);
		btnCancel = (ImageButton) findViewById(R.id.btn_cancel);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_back));

		formatSettingClickListener = new FormatSettingClickListener();
		btnCancel.setOnClickListener(formatSettingClickListener);
		btnSave.setOnClickListener(formatSettingClickListener);

		// The language type is read before InitializeFormatSettings runs, so the preferences
		// loaded below use the intent's type and not the field's initial value.
		languageType = getIntent().getIntExtra("languageType", 0);

		// With index 0 nothing is loaded and no sample text is set: the font face stays 0, the
		// string settings stay null, and ApplyFormaating only sets the font from the first
		// fontsMeta entry.
		if (languageIndex != 0) {
			InitializeFormatSettings();
			language = SharedData.languages.get(languageIndex);
			if (language != null) {
				txtTasmihaPreview.setText(language.getSampleText());
			}
		}

		ApplyFormaating();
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

	FormatSettingClickListener formatSettingClickListener;

	private class FormatSettingClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				// The preferences are written before the flag is raised and the result is set, so
				// the stored values are in place before the activity finishes.
				case R.id.btn_save:
					SaveFormatSettings();
					SharedData.isFormatSettingsChanged = true;
					setResult(RESULT_OK);
					finish();
					break;
				case R.id.btn_cancel:
					setResult(RESULT_CANCELED);
					finish();
					break;
				default:
			}
		}

	}

	/**
	 * The font face is written every time, even when unchanged. Each string setting is written
	 * only when it is non-null and non-empty, so an untouched choice keeps its stored value. The
	 * background and script keys carry no language type suffix, so all language types share them.
	 */
	private void SaveFormatSettings() {

		SharedData.getAppPreferences(getApplicationContext()).putInt("fontface_" + languageType, settingFontFace);

		if (settingFontSize != null && !settingFontSize.equals("")) {
			SharedData.getAppPreferences(getApplicationContext()).putString("fontsize_" + languageType, settingFontSize);
		}

		if (settingFontForeground != null && !settingFontForeground.equals("")) {
			SharedData.getAppPreferences(getApplicationContext()).putString("fontforground_" + languageType,
					settingFontForeground);
		}

		if (settingBackground != null && !settingBackground.equals("")) {
			SharedData.getAppPreferences(getApplicationContext()).putString("background", settingBackground);
		}

		if (settingScript != null && !settingScript.equals("")) {
			SharedData.getAppPreferences(getApplicationContext()).putString("arabic_attribute", settingScript);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// The up button closes without setting a result, so the caller receives the default
			// RESULT_CANCELED and nothing is saved. Every item counts as handled, because true is
			// returned for any id.
			case android.R.id.home:
				finish();
				break;
		}
		return true;
	}

	/**
	 * Reads the stored choices into the fields that ApplyFormaating and SaveFormatSettings use.
	 * The script is only read for language type 1; for any other type it stays null and the
	 * preview text is never swapped for a script sample.
	 */
	private void InitializeFormatSettings() {
		settingFontFace = SharedData.getAppPreferences(getApplicationContext()).getInt("fontface_" + languageType, 0);
		settingFontSize = SharedData.getAppPreferences(getApplicationContext()).getString("fontsize_" + languageType);
		settingFontForeground = SharedData.getAppPreferences(getApplicationContext()).getString(
				"fontforground_" + languageType);
		settingBackground = SharedData.getAppPreferences(getApplicationContext()).getString("background");

		if (languageType == 1) {
			settingScript = SharedData.getAppPreferences(getApplicationContext()).getString("arabic_attribute");
		}

	}

	/**
	 * Rebuilds the whole preview from the current fields on every call, not just the setting that
	 * changed. Colour and size names are looked up as resource names at run time, and
	 * getIdentifier returns 0 for an unknown name, in which case that attribute is left as it was.
	 */
	@SuppressWarnings("deprecation")
	private void ApplyFormaating() {

		if (settingFontForeground != null && !settingFontForeground.equals("")) {
			int colorId = getResources().getIdentifier("com.iq.irfanulquran:color/" + settingFontForeground, null,
					null);
			if (colorId != 0) {
				// The colour resource is read as a string and parsed, so it must hold a form that
				// Color.parseColor accepts, such as "#RRGGBB".
				txtTasmihaPreview.setTextColor(Color.parseColor(getResources().getString(colorId)));
			}
		}

		if (settingBackground != null && !settingBackground.equals("")) {
			int colorId = getResources()
					.getIdentifier("com.iq.irfanulquran:color/" + settingBackground, null, null);

			if (colorId != 0) {
				lytPreviewBackground.setBackgroundColor(Color.parseColor(getResources().getString(colorId)));
			}
		}

		if (settingFontSize != null && !settingFontSize.equals("")) {
			int identfier = getResources().getIdentifier("com.iq.irfanulquran:dimen/" + settingFontSize, null, null);
			if (identfier != 0) {
				// getDimension already converts the value to pixels, which is why the pixel unit
				// is passed here.
				txtTasmihaPreview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(identfier));
			}
		}

		// The asset path is built from the font's reference in upper case, so a reference of "abc"
		// loads "fonts/ABC.TTF". settingFontFace must be a valid index into SharedData.fontsMeta.
		txtTasmihaPreview
				.setTypeface(Typeface.createFromAsset(
						getAssets(),
						"fonts/"
								+ SharedData.fontsMeta.get(settingFontFace).getReference().toUpperCase() + ".TTF"));

		// Each of the three known script values puts in its own fixed sample text, and any other
		// value leaves the current preview text as it is.
		if (settingScript != null) {
			if (settingScript.equals("uthmanitext")) {
				txtTasmihaPreview.setText("\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0644\u0650\u0644\u0651\u064e\u0647\u0650 \u0631\u064e\u0628\u0651\u0650 \u0627\u0644\u0652\u0639\u064e\u0627\u0644\u064e\u0645\u0650\u064a\u0646\u064e");
			}

			if (settingScript.equals("cleantext")) {
				txtTasmihaPreview.setText("\ufd3e\ufeff\u0627\u064e\u0644\u06e1\u062d\u064e\u0645\u06e1\u062f\u064f \u0644\u0650\u0644\u0651\u0670\u06c1\u0650 \u0631\u064e\u0628\u0651\u0650 \u0627\u0644\u06e1\u0639\u0670\u0644\u064e\u0645\u0650\u06cc\u06e1\u0646\u064e \u06d9\ufd3f\u06f1");
			}
			if (settingScript.equals("text")) {
				txtTasmihaPreview.setText("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u06c1\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u06cc\u06e1\u0645\u0650");
			}
		}

	}

	@Override
	public void onPause() {

		// The notify command goes out only when the whole app is leaving the foreground, not just
		// this screen, and the player state is PLAY or TRANSITION. It is sent before super.onPause
		// runs.
		if (Utils.isApplicationGoingToBackground(this) && (SharedData.playerState == BackgroundMusicService.PLAY || SharedData.playerState == BackgroundMusicService.TRANSITION)) {
			// Tell the music service that the app is going to background
			Intent intent = new Intent(this, BackgroundMusicService.class);
			intent.putExtra("command", BackgroundMusicService.NOTIFY);
			startService(intent);
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Each recognised type updates its field and redraws the preview, but nothing reaches
	 * preferences until Save. Unknown types are ignored, and a "fontface" value that is not an
	 * integer makes Integer.parseInt throw NumberFormatException.
	 */
	@Override
	public void settingChanged(String settingType, String settingValue) {

		if (settingType.equals("fontface")) {
			settingFontFace = Integer.parseInt(settingValue);
			ApplyFormaating();
		}

		if (settingType.equals("fontsize")) {
			settingFontSize = settingValue;
			ApplyFormaating();
		}

		if (settingType.equals("fontforground")) {
			settingFontForeground = settingValue;
			ApplyFormaating();
		}

		if (settingType.equals("background")) {
			settingBackground = settingValue;
			ApplyFormaating();
		}

		if (settingType.equals("script")) {
			settingScript = settingValue;
			ApplyFormaating();
		}

	}

	/**
	 * Every page receives the same language index and language type arguments, so it can read the
	 * matching stored settings.
	 */
	public class FormattingScreenPagesAdapter extends FragmentPagerAdapter {
		public FormattingScreenPagesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {

			// Positions 0 to 4 map to the size, font, foreground, background and script pages, and
			// any other position returns null.
			if (index == 0) {
				SizeFormattingPage sizeFormattingPage = new SizeFormattingPage();
				Bundle b = new Bundle();
				b.putInt("languageindex", languageIndex);
				b.putInt("languageType", languageType);
				sizeFormattingPage.setArguments(b);
				return sizeFormattingPage;
			} else if (index == 1) {
				FontFormattingPage fontFormattingPage = new FontFormattingPage();
				Bundle b = new Bundle();
				b.putInt("languageindex", languageIndex);
				b.putInt("languageType", languageType);
				fontFormattingPage.setArguments(b);
				return fontFormattingPage;
			} else if (index == 2) {
				ForegroundFormattingPage foregroundFormattingPage = new ForegroundFormattingPage();
				Bundle b = new Bundle();
				b.putInt("languageindex", languageIndex);
				b.putInt("languageType", languageType);
				foregroundFormattingPage.setArguments(b);
				return foregroundFormattingPage;
			} else if (index == 3) {
				BackgroundFormattingPage backgroundFormattingPage = new BackgroundFormattingPage();
				Bundle b = new Bundle();
				b.putInt("languageindex", languageIndex);
				b.putInt("languageType", languageType);
				backgroundFormattingPage.setArguments(b);
				return backgroundFormattingPage;
			} else if (index == 4) {
				ScriptPage scriptPage = new ScriptPage();
				Bundle b = new Bundle();
				b.putInt("languageindex", languageIndex);
				b.putInt("languageType", languageType);
				scriptPage.setArguments(b);
				return scriptPage;
			} else
				return null;
		}

		@Override
		public int getCount() {
			// The script page is only shown for the Arabic language
			if (SharedData.defaultLanguageIndex == langIndexForArabic)
				return 5;
			else
				return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside CONTENT, so position 2 gives "FOREGROUND".
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

	}

}
