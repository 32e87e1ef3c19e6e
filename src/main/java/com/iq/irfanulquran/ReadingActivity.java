/*
 * Shows the verses of one Quran part or one chapter in a list, steps to the neighbouring part or
 * chapter, and offers play, bookmark, copy and share actions on a long-pressed verse. doWork turns
 * the launching intent's type and index into an inclusive range of Quran-wide aya indexes.
 * FetchChapter parses that range on a worker thread, and the handler moves the result into items
 * on the UI thread and calls MapFields to bind the adapter and fill the header. Language slots,
 * parsed parts, chapters and recitors live in static SharedData fields that this activity both
 * reads and rewrites. Player status broadcasts are received only between onResume and onPause and
 * keep the playing verse in view.
 */
package com.iq.irfanulquran;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQBookmark;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.data.IQChooseLanguage;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.data.IQPart;
import com.iq.irfanulquran.data.IQRecitor;
import com.iq.irfanulquran.db.CommentsDataSource;
import com.iq.irfanulquran.listadapters.AyasListAdapter_New;
import com.iq.irfanulquran.listadapters.OnListItemLongPressListener;
import com.iq.irfanulquran.services.BackgroundMusicService;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;
import com.iq.irfanulquran.utils.XMLParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * onListItemLongPress records the pressed verse, and the context menu actions later read it from
 * selectedAya.
 */
public class ReadingActivity extends Activity implements
		OnListItemLongPressListener {

	/**
	 * Values of the "type" intent extra and of pageType; any other value leaves the bounds at 0
	 * and the verse range unset in doWork.
	 */
	public static final int READING_PGE_TYPE_PART = 1;
	public static final int READING_PGE_TYPE_CHAPTER = 2;

	/**
	 * 1-based key of the shown part or chapter into SharedData.parts or SharedData.chapters; it is
	 * -1 only until doWork or a restored bundle sets it.
	 */
	private int itemIndex = -1;
	/**
	 * Inclusive bounds for previous and next: parts run 1 to 30 and chapters 1 to 114, and doWork
	 * copies the pair that matches pageType into minItems and maxItems.
	 */
	private final int MAX_PARTS = 30;
	private final int MIN_PARTS = 1;
	private final int MAX_CHAPTERS = 114;
	private final int MIN_CHAPTERS = 1;
	private int maxItems;
	private int minItems;
	private int pageType;
	private ArrayList<Object> items;
	private ListView lst_ayas;
	private TextView txt_firstTitle, txt_secondTitle, txt_thirdTitle, txt_verses;
	View btn_partPrevious;
	View btn_partNext;
	/**
	 * Quran-wide aya index to scroll to once verses are loaded; 0 means no jump, and MapFields and
	 * onActivityResult set it back to 0 after using it.
	 */
	private int restorePosition;
	LinearLayout lyt_headerPart;
	ImageButton showHideButton;
	private AyasListAdapter_New ayasAdapter;
	/**
	 * Inclusive range of Quran-wide aya indexes that FetchChapter reads; a chapter starting at aya
	 * 8 with 7 ayas gives 8 to 14.
	 */
	private int ayahStartIndex;
	private int ayahEndIndex;
	private int navigateAyaIndex;

	private IQLanguage languageOne;
	private IQLanguage languageTwo;
	private int firstLangIndex = 0;
	private int secondLangIndex = 0;

	private IQPart part;
	ProgressDialog progressDialog;
	private IQChapter currentChapter;
	TextView txtChapterIndex;
	LinearLayout lytHeaderDetail;
	private ChapterClickListener chapterClickListener;
	private CommentsDataSource dataSource;
	private int bookmarkPosition;
	private boolean isToReload;
	Typeface defaultTypeFace, primaryTypeFace, secondaryTypeFace;
	/**
	 * Request code shared by the Goto screen and the part info screen; onActivityResult reads the
	 * "ayahIndex" extra from either and scrolls to that verse.
	 */
	public static final int REQUEST_GOTO = 201;
	/**
	 * Verse last long-pressed, set by onListItemLongPress; the context menu actions and the
	 * language-choice branch of the handler build their text from it.
	 */
	private IQAya selectedAya;

	/**
	 * Player state from the "PlayerRP" preference as colon-separated integers with the recitor
	 * first and the aya index third, for example "1:1:0".
	 */
	String rpString = "";
	int currentAyaIndex;
	int currentRecitorIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise find
		// no views.
		setContentView(R.layout.activity_part);

		chapterClickListener = new ChapterClickListener();
		lst_ayas = (ListView) findViewById(R.id.lst_chapter_ayas);
		txt_firstTitle = (TextView) findViewById(R.id.txt_chapter_firstTitle);
		txt_secondTitle = (TextView) findViewById(R.id.txt_chapter_secondTitle);
		txt_thirdTitle = (TextView) findViewById(R.id.txt_chapter_thirdTitle);
		txt_verses = (TextView) findViewById(R.id.txt_chapter_verses);
		btn_partPrevious = findViewById(R.id.btn_chapter_previouse);
		btn_partNext = findViewById(R.id.btn_chapter_next);
		lyt_headerPart = (LinearLayout) findViewById(R.id.lyt_chapter_header);
		showHideButton = (ImageButton) findViewById(R.id.btnShowHide);
		btn_partNext.setOnClickListener(chapterClickListener);
		txtChapterIndex = (TextView) findViewById(R.id.txt_chapterIndex);
		lytHeaderDetail = (LinearLayout) findViewById(R.id.headerDetail);
		btn_partPrevious.setOnClickListener(chapterClickListener);
		lytHeaderDetail.setOnClickListener(chapterClickListener);
		showHideButton.setOnClickListener(chapterClickListener);
		// Non-cancelable dialog shown by FetchChapter and FetchChaptersAndParts; only the
		// handler's arg1 2 branch dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");
		dataSource = new CommentsDataSource(this);
		items = new ArrayList<Object>();

		// Read before doWork so that doWork can parse the stored player state or seed a default
		// one.
		rpString = SharedData.getAppPreferences(this).getString("PlayerRP");
		navigateAyaIndex = getIntent().getIntExtra("ayahIndex", 0);

		// Force the overflow menu to show even on devices with a hardware menu key
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			// Ignore
		}
		// Enabling home as up routes the icon tap to android.R.id.home in onOptionsItemSelected,
		// which finishes the activity.
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.action_bar_back));

		// The saved index and type are written back into the intent because doWork reads them from
		// there; loading then goes through Utils.FetchAllData with the handler, whose arg1 30
		// branch is the one that calls doWork.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("index")) {
			pageType = savedInstanceState.getInt("type");
			itemIndex = savedInstanceState.getInt("index");
			getIntent().putExtra("index", itemIndex);
			getIntent().putExtra("type", pageType);
			Utils.FetchAllData(this, handler);
			Log.d("onCreate",
					"onCreate " + savedInstanceState.getInt("index") + "");
		} else {
			// Fresh start: doWork reads the launching intent directly and starts the verse load.
			doWork();
		}

		// These typefaces are built after the load has started, but the handler runs on the main
		// thread, which is still inside onCreate, so MapFields finds them set. A font reference
		// "abc" becomes the asset "fonts/ABC.TTF"; entry 8 of fontsMeta is the fixed default font.
		defaultTypeFace = Typeface.createFromAsset(getAssets(), "fonts/"
				+ SharedData.fontsMeta.get(8).getReference().toUpperCase()
				+ ".TTF");
		// The translation fonts come from the "fontface_2" and "fontface_3" preferences, each
		// defaulting to fontsMeta entry 0.
		primaryTypeFace = Typeface.createFromAsset(
				getAssets(),
				"fonts/"
						+ SharedData.fontsMeta
								.get(SharedData.getAppPreferences(this).getInt(
										"fontface_2", 0)).getReference()
								.toUpperCase() + ".TTF");
		secondaryTypeFace = Typeface.createFromAsset(
				getAssets(),
				"fonts/"
						+ SharedData.fontsMeta
								.get(SharedData.getAppPreferences(this).getInt(
										"fontface_3", 0)).getReference()
								.toUpperCase() + ".TTF");
	}



	/**
	 * Runs on the UI thread, from onCreate or from the handler's arg1 30 branch, and must finish
	 * its range setup before FetchChapter reads ayahStartIndex and ayahEndIndex on the worker
	 * thread.
	 */
	private void doWork() {
		// Each static language slot becomes the language at its stored index when enabled in
		// preferences and null otherwise.
		if (SharedData.getAppPreferences(this).getBoolean("isDefaultLanguage")) {
			SharedData.defaultLanguage = SharedData.languages
					.get(SharedData.defaultLanguageIndex);
		} else {
			SharedData.defaultLanguage = null;
		}
		if (SharedData.getAppPreferences(this)
				.getBoolean("isPrimaryLanguage")) {
			SharedData.primaryLanguage = SharedData.languages
					.get(SharedData.primaryLanguageIndex);
		} else {
			SharedData.primaryLanguage = null;
		}
		if (SharedData.getAppPreferences(this).getBoolean(
				"isSecondaryLanguage")) {
			SharedData.secondaryLanguage = SharedData.languages
					.get(SharedData.secondaryLanguageIndex);
		} else {
			SharedData.secondaryLanguage = null;
		}
		// Missing extras fall back to part mode, part 1 and no restore jump.
		pageType = getIntent().getIntExtra("type", READING_PGE_TYPE_PART);
		restorePosition = getIntent().getIntExtra("ayahIndex", 0);
		if (pageType == READING_PGE_TYPE_PART) {
			minItems = MIN_PARTS;
			maxItems = MAX_PARTS;
			itemIndex = getIntent().getIntExtra("index", 1); // This is default
																// part of
																// reading
																// screen

			part = SharedData.parts.get(itemIndex);

			// A key missing from the map leaves part null, so no load starts, the dialog is never
			// shown and the list stays empty.
			if (part != null) {
				// A part spans from its first aya to the end of its fourth quarter, both given as
				// Quran-wide indexes.
				ayahStartIndex = part.getAyaIndexInQuran();
				ayahEndIndex = part.getFourthQuarter();
				FetchChapter();
			}
		}
		if (pageType == READING_PGE_TYPE_CHAPTER) {
			minItems = MIN_CHAPTERS;
			maxItems = MAX_CHAPTERS;
			itemIndex = getIntent().getIntExtra("index", 1);
			currentChapter = SharedData.chapters.get(itemIndex);
			if (currentChapter != null) {
				// The last aya is first + count - 1, so a chapter starting at 8 with 7 ayas ends
				// at 14.
				ayahStartIndex = currentChapter.getAyaIndexInQuran();
				ayahEndIndex = currentChapter.getAyaIndexInQuran()
						+ currentChapter.getAyaCount() - 1;
				FetchChapter();
			}
		}
		// The middle token is not used; tokens 0 and 2 must parse as integers, and a string with
		// fewer than three tokens would throw.
		if (rpString != null && !rpString.equals("")) {
			String tokens[] = rpString.split(":");
			currentRecitorIndex = Integer.parseInt(tokens[0]);
			currentAyaIndex = Integer.parseInt(tokens[2]);

		} else {
			// With no stored state a default string is built from recitor 1, a fixed middle token
			// of 1 and the current currentAyaIndex, which is 0 unless already set, giving "1:1:0",
			// and saved for later reads.
			currentRecitorIndex = 1;
			rpString = currentRecitorIndex + ":" + 1 + ":"
					+ currentAyaIndex;
			SharedData.getAppPreferences(this).putString("PlayerRP", rpString);

		}

	}

	/**
	 * Stored under the same keys that onCreate checks; "ayahIndex" holds the list position of the
	 * first visible row rather than a Quran-wide aya index.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		savedInstanceState.putInt("index", itemIndex);
		savedInstanceState.putInt("type", pageType);
		savedInstanceState.putInt("ayahIndex",
				lst_ayas.getFirstVisiblePosition());
		Log.d("onSaveInstanceState",
				"onSaveInstanceState " + savedInstanceState.getString("message"));

	}

	/**
	 * Runs after onStart when the activity is recreated and reads back the same two keys that
	 * onCreate already applied.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pageType = savedInstanceState.getInt("type");
		itemIndex = savedInstanceState.getInt("index");
		isToReload = true;
	}

	

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking of this screen; the activityStart here and the activityStop in onStop
		// form one pair per visible period.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reading_screen, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Every item, including unknown ids, counts as handled because true is returned in all cases.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home: {
				this.finish();
				break;
			}
			case R.id.action_settings: {
				// Request code 1 is the one onActivityResult uses to apply changed format or
				// language settings.
				Intent settingsIntent = new Intent(this, SettingsActivity.class);
				startActivityForResult(settingsIntent, 1);
				break;
			}
			case R.id.action_guide: {
				Intent intent = new Intent(this, GuideActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.action_player: {
				// The player is not opened here; the calling screen receives RESULT_OK with
				// "isPlayer" set to true and this screen closes.
				Intent resIntent = new Intent();
				resIntent.putExtra("isPlayer", true);
				setResult(Activity.RESULT_OK, resIntent);
				finish();
				break;
			}
			case R.id.action_about: {
				Intent intent = new Intent(this, AboutActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.action_goto: {
				// The current page type and index travel as extras, and the chosen verse comes
				// back under REQUEST_GOTO.
				lst_ayas.clearFocus();
				Intent gotoIntent = new Intent(this, GotoActivity.class);
				gotoIntent.putExtra("isReading", true);
				gotoIntent.putExtra("pageType", pageType);
				gotoIntent.putExtra("itemIndex", itemIndex);
				startActivityForResult(gotoIntent, REQUEST_GOTO);
				break;
			}
			default:
				break;
		}
		return true;
	}

	/**
	 * Each action checks selectedAya for null first, yet every handled action still returns true
	 * when it is null; unknown ids go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
			boolean handled = false;	
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
			case R.id.action_play: {
                if (selectedAya != null) {
                    // The recitor falls back to "1" when no player state is stored; otherwise the
                    // first colon token is parsed and used as the key into SharedData.recitor.
                    String recitorIndex = "1";

                    rpString = SharedData.getAppPreferences(this).getString("PlayerRP");
                    if (rpString != null) {
                        recitorIndex = rpString.split(":")[0];
                    }
                    IQChapter chapter = SharedData.chapters.get(selectedAya
                            .getChapterIndex());
                    IQRecitor recitor = SharedData.recitor.get(Integer
                            .parseInt(recitorIndex));
                    // The service is started with the verse, its chapter, the recitor and the
                    // PLAYNEW command as extras.
                    Intent intent = new Intent(this,
                            BackgroundMusicService.class);
                    intent.putExtra("aya", selectedAya);
                    intent.putExtra("chapter", chapter);
                    intent.putExtra("recitor", recitor);
                    intent.putExtra("command", BackgroundMusicService.PLAYNEW);
                    startService(intent);
                }
                handled = true;
            }break;
			case R.id.action_addtobookmark: {
				if (selectedAya != null) {
					// A preference entry named "BM_" plus the Quran-wide aya index counts as an
					// existing bookmark and stops the insert before the database is opened; a null
					// result from createBookmark shows the same error text.
					if (!SharedData.getAppPreferences(getBaseContext())
							.contains("BM_" + selectedAya.getAyaIndexInQuran())) {
						// Part bookmarks store the current part's index, while chapter bookmarks
						// below store 0 there; the database is opened only for this one insert and
						// closed right after.
						if (pageType == READING_PGE_TYPE_PART) {
							IQBookmark bkMark = new IQBookmark();
							bkMark.setAyahIndex(selectedAya.getIndex());
							bkMark.setBookmarkType(pageType);
							bkMark.setSuraIndex(selectedAya
									.getChapterIndex());
							bkMark.setTimeMillies(System.currentTimeMillis());
							bkMark.setAyahIndexInQuran(selectedAya
									.getAyaIndexInQuran());
							bkMark.setPartIndex(part.getIndex());

							dataSource.open();
							if (dataSource.createBookmark(bkMark) != null) {
								Utils.showAppCustomToast(
										getBaseContext(),
										"Bookmarks",
										"The verse [" + selectedAya.getChapterIndex() + ":"
												+ selectedAya.getIndex()
												+ "] is bookmarked",
										null);
							} else {
								Utils.showAppCustomToast(
										getBaseContext(),
										"Error:",
										"Not bookmarked ,This verse is already bookmarked",
										null);
							}
							dataSource.close();
						}
						if (pageType == READING_PGE_TYPE_CHAPTER) {
							IQBookmark bkMark = new IQBookmark();
							bkMark.setAyahIndex(selectedAya.getIndex());
							bkMark.setBookmarkType(pageType);
							bkMark.setSuraIndex(selectedAya
									.getChapterIndex());
							bkMark.setTimeMillies(System.currentTimeMillis());
							bkMark.setAyahIndexInQuran(selectedAya
									.getAyaIndexInQuran());
							bkMark.setPartIndex(0);
							dataSource.open();
							if (dataSource.createBookmark(bkMark) != null) {
								Utils.showAppCustomToast(
										getBaseContext(),
										"Bookmarks",
										"The verse [" + selectedAya.getChapterIndex() + ":"
												+ selectedAya.getIndex()
												+ "] is bookmarked",
										null);
							} else {
								Utils.showAppCustomToast(
										getBaseContext(),
										"Error:",
										"Not bookmarked ,This verse is already bookmarked",
										null);
							}
							dataSource.close();
						}
					} else {
						Utils.showAppCustomToast(
								getBaseContext(),
								"Error:",
								"Not bookmarked ,This verse is already bookmarked",
								null);
					}
				}
                handled = true;
			}break;
			// With two or more enabled languages the reader picks one, or "Both", from a list
			// dialog and the handler finishes the share under code 11; with fewer, the text is
			// shared at once.
			case R.id.action_share: {
				if (selectedAya != null) {
					ArrayList<IQChooseLanguage> langs = new ArrayList<IQChooseLanguage>();
					if (SharedData.getAppPreferences(this).getBoolean(
							"isDefaultLanguage")) {
						IQChooseLanguage defLan = new IQChooseLanguage();
						defLan.setLangId(SharedData.languages
								.get(SharedData.defaultLanguageIndex)
								.getIndex());
						defLan.setName(SharedData.languages
								.get(SharedData.defaultLanguageIndex).getName());
						// The flag path is turned into a drawable name: "images/flags/EN.png"
						// becomes "EN.png", then "en.png", then "en"; getIdentifier returns 0 when
						// no drawable of that name exists.
						int drawableId = getResources()
								.getIdentifier(
										"com.iq.irfanulquran:drawable/"
												+ SharedData.languages
														.get(SharedData.defaultLanguageIndex)
														.getFlagIcon()
														.replace(
																"images/flags/",
																"")
														.toLowerCase()
														.replace(".png", ""),
										null, null);
						defLan.setFlagId(drawableId);
						defLan.setTranslator(SharedData.languages
								.get(SharedData.defaultLanguageIndex)
								.getTranslator());
						langs.add(defLan);
					}
					if (SharedData.getAppPreferences(this).getBoolean(
							"isPrimaryLanguage")) {
						IQChooseLanguage priLan = new IQChooseLanguage();
						priLan.setLangId(SharedData.primaryLanguageIndex);
						priLan.setName(SharedData.languages
								.get(SharedData.primaryLanguageIndex).getName());
						int drawableId = getResources()
								.getIdentifier(
										"com.iq.irfanulquran:drawable/"
												+ SharedData.languages
														.get(SharedData.primaryLanguageIndex)
														.getFlagIcon()
														.replace(
																"images/flags/",
																"")
														.toLowerCase()
														.replace(".png", ""),
										null, null);
						priLan.setFlagId(drawableId);
						priLan.setTranslator(SharedData.languages
								.get(SharedData.primaryLanguageIndex)
								.getTranslator());
						langs.add(priLan);
					}
					if (SharedData.getAppPreferences(this).getBoolean(
							"isSecondaryLanguage")) {
						IQChooseLanguage secLan = new IQChooseLanguage();
						secLan.setLangId(SharedData.secondaryLanguageIndex);
						secLan.setName(SharedData.languages
								.get(SharedData.secondaryLanguageIndex)
								.getName());

						int drawableId = getResources()
								.getIdentifier(
										"com.iq.irfanulquran:drawable/"
												+ SharedData.languages
														.get(SharedData.secondaryLanguageIndex)
														.getFlagIcon()
														.replace(
																"images/flags/",
																"")
														.toLowerCase()
														.replace(".png", ""),
										null, null);
						secLan.setFlagId(drawableId);
						secLan.setTranslator(SharedData.languages
								.get(SharedData.secondaryLanguageIndex)
								.getTranslator());
						langs.add(secLan);
					}
					// The extra "Both" entry uses langId -1, which the handler treats as every
					// enabled language; its label names only the first two entries in langs.
					if (langs.size() > 1) {
						IQChooseLanguage thirdLan = new IQChooseLanguage();
						if (langs.size() >= 2) {
							thirdLan.setFlagId(R.drawable.ic_launcher);
							thirdLan.setLangId(-1);
							thirdLan.setName("Both");
							thirdLan
									.setRequestType(1);
							thirdLan.setTranslator("( "
									+ langs.get(0).getName() + " "
									+ langs.get(1).getName() + " )");
							langs.add(thirdLan);
						}
						Utils.showAlertWithList(this, "Select Translations",
								null, handler, langs, 11);
					} else {

						// The text is "[chapter:aya] RomanName-ArabicName", so chapter 2 aya 5
						// starts "[2:5] ", followed by each enabled translation in quotes on its
						// own line.
						String copiedText = "[" + selectedAya.getChapterIndex()
								+ ":" + selectedAya.getIndex() + "] "
								+ SharedData.chapters.get(selectedAya.getChapterIndex())
										.getRomanName()
								+ "-"
								+ SharedData.chapters.get(selectedAya.getChapterIndex())
										.getArabicName();
						if (SharedData.getAppPreferences(getBaseContext())
								.getBoolean("isDefaultLanguage")) {
							copiedText += "\n\"" + selectedAya.getTextLanguageOne()
									+ "\"";
						}
						if (SharedData.getAppPreferences(getBaseContext())
								.getBoolean("isPrimaryLanguage")) {
							copiedText += "\n\"" + selectedAya.getTextLanguageTwo()
									+ "\"";
						}
						if (SharedData.getAppPreferences(getBaseContext())
								.getBoolean("isSecondaryLanguage")) {
							copiedText += " \n\"" + selectedAya.getTextLanguageThree()
									+ "\"";
						}

						Intent shareIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						String shareMessage = copiedText;
						shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
								shareMessage);
						startActivity(Intent.createChooser(shareIntent,
								"Share with..."));

					}
				}
                handled = true;
			}break;
			// Copy builds the same list as share but passes code 10 to the dialog; its
			// single-language path puts the text on the clipboard under an empty label and shows
			// it in a toast.
			case R.id.action_copy: {
				if (selectedAya != null) {

					ArrayList<IQChooseLanguage> langs = new ArrayList<IQChooseLanguage>();
					if (SharedData.getAppPreferences(this).getBoolean(
							"isDefaultLanguage")) {
						IQChooseLanguage defLan = new IQChooseLanguage();
						defLan.setLangId(SharedData.languages
								.get(SharedData.defaultLanguageIndex)
								.getIndex());
						defLan.setName(SharedData.languages
								.get(SharedData.defaultLanguageIndex).getName());
						int drawableId = getResources()
								.getIdentifier(
										"com.iq.irfanulquran:drawable/"
												+ SharedData.languages
														.get(SharedData.defaultLanguageIndex)
														.getFlagIcon()
														.replace(
																"images/flags/",
																"")
														.toLowerCase()
														.replace(".png", ""),
										null, null);
						defLan.setFlagId(drawableId);
						defLan.setTranslator(SharedData.languages
								.get(SharedData.defaultLanguageIndex)
								.getTranslator());
						langs.add(defLan);
					}
					if (SharedData.getAppPreferences(this).getBoolean(
							"isPrimaryLanguage")) {
						IQChooseLanguage priLan = new IQChooseLanguage();
						priLan.setLangId(SharedData.primaryLanguageIndex);
						priLan.setName(SharedData.languages
								.get(SharedData.primaryLanguageIndex).getName());
						int drawableId = getResources()
								.getIdentifier(
										"com.iq.irfanulquran:drawable/"
												+ SharedData.languages
														.get(SharedData.primaryLanguageIndex)
														.getFlagIcon()
														.replace(
																"images/flags/",
																"")
														.toLowerCase()
														.replace(".png", ""),
										null, null);
						priLan.setFlagId(drawableId);
						priLan.setTranslator(SharedData.languages
								.get(SharedData.primaryLanguageIndex)
								.getTranslator());
						langs.add(priLan);
					}
					if (SharedData.getAppPreferences(this).getBoolean(
							"isSecondaryLanguage")) {
						IQChooseLanguage secLan = new IQChooseLanguage();
						secLan.setLangId(SharedData.secondaryLanguageIndex);
						secLan.setName(SharedData.languages
								.get(SharedData.secondaryLanguageIndex)
								.getName());

						int drawableId = getResources()
								.getIdentifier(
										"com.iq.irfanulquran:drawable/"
												+ SharedData.languages
														.get(SharedData.secondaryLanguageIndex)
														.getFlagIcon()
														.replace(
																"images/flags/",
																"")
														.toLowerCase()
														.replace(".png", ""),
										null, null);
						secLan.setFlagId(drawableId);
						secLan.setTranslator(SharedData.languages
								.get(SharedData.secondaryLanguageIndex)
								.getTranslator());
						langs.add(secLan);
					}
					if (langs.size() > 1) {
						IQChooseLanguage thirdLan = new IQChooseLanguage();
						if (langs.size() >= 2) {
							thirdLan.setFlagId(R.drawable.ic_launcher);
							thirdLan.setLangId(-1);
							thirdLan.setName("Both");
							thirdLan
									.setRequestType(1);
							thirdLan.setTranslator("( "
									+ langs.get(0).getName() + " "
									+ langs.get(1).getName() + " )");
							langs.add(thirdLan);
						}
						Utils.showAlertWithList(this, "Select Translations",
								null, handler, langs, 10);
					} else {

						String copiedText = "[" + selectedAya.getChapterIndex()
								+ ":" + selectedAya.getIndex() + "] "
								+ SharedData.chapters.get(selectedAya.getChapterIndex())
										.getRomanName()
								+ "-"
								+ SharedData.chapters.get(selectedAya.getChapterIndex())
										.getArabicName();
						if (SharedData.getAppPreferences(getBaseContext())
								.getBoolean("isDefaultLanguage")) {
							copiedText += "\n\"" + selectedAya.getTextLanguageOne()
									+ "\"";
						}
						if (SharedData.getAppPreferences(getBaseContext())
								.getBoolean("isPrimaryLanguage")) {
							copiedText += "\n\"" + selectedAya.getTextLanguageTwo()
									+ "\"";
						}
						if (SharedData.getAppPreferences(getBaseContext())
								.getBoolean("isSecondaryLanguage")) {
							copiedText += " \n\"" + selectedAya.getTextLanguageThree()
									+ "\"";
						}

						ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("", copiedText);
						clipboard.setPrimaryClip(clip);
						Utils.showAppCustomToast(getBaseContext(),
								R.string.error_copied, copiedText,
								R.string.error_notification_footer);
					}

				}
                handled = true;
			}break;
			default:
				return super.onContextItemSelected(item);
		}
		return handled;
	}

	private void FetchAllData() {
	}

	/**
	 * The reading_page menu supplies the play, bookmark, share and copy ids handled in
	 * onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.reading_page, menu);
	}

	@Override
	public void onPause() {

		// When the app is leaving the foreground while the player is playing or in transition, the
		// service is sent NOTIFY.
		if (Utils.isApplicationGoingToBackground(this)
				&& (SharedData.playerState == BackgroundMusicService.PLAY || SharedData.playerState == BackgroundMusicService.TRANSITION)) {
			Intent intent = new Intent(this, BackgroundMusicService.class);
			intent.putExtra("command", BackgroundMusicService.NOTIFY);
			startService(intent);

		}
        // Paired with registerReceiver in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Registered before the isToReset check, so the onPause that follows finish still finds
		// the receiver registered.
		registerReceiver(receiver, new IntentFilter(
				"com.iq.irfanulquran.PLAYERSTATUS"));
		if (SharedData.isToReset) {
			this.finish();
		}
		Log.d("onResume", "onResume " + SharedData.languages);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only RESULT_OK returns are handled; cancelled screens change nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_GOTO: {
				// A list position of 0 or below leaves the list where it is, so only verses after
				// the first row cause a jump.
				restorePosition = data.getIntExtra("ayahIndex", 0);
				final int posInList = ayasAdapter.getPosition(new IQAya(
						restorePosition));
				if (posInList > 0) {
					lst_ayas.clearFocus();
					// Both runnables go onto the list's message queue and run in posting order
					// after any pending layout: the scroll is reset first, then the row is
					// selected.
					lst_ayas.post(new Runnable() {
						@Override
						public void run() {
							lst_ayas.scrollTo(0, 0);
						}
					});

					lst_ayas.post(new Runnable() {
						@Override
						public void run() {
							lst_ayas.setSelection(posInList);
						}
					});
					restorePosition = 0;
				}
				break;
			}
			// Request code 3 is handled exactly like REQUEST_GOTO.
			case 3: {
				restorePosition = data.getIntExtra("ayahIndex", 0);
				final int posInList = ayasAdapter.getPosition(new IQAya(
						restorePosition));
				if (posInList > 0) {
					lst_ayas.clearFocus();
					lst_ayas.post(new Runnable() {
						@Override
						public void run() {
							lst_ayas.scrollTo(0, 0);
						}
					});

					lst_ayas.post(new Runnable() {
						@Override
						public void run() {
							lst_ayas.setSelection(posInList);
						}
					});
					restorePosition = 0;
				}
				break;
			}
			case 1: {
				// Format-only change: adapter settings and typefaces are reloaded and the same
				// items are redrawn, and the break skips the language branch.
				if (SharedData.isFormatSettingsChanged
						&& !SharedData.isLanguageSettingsChanged) {
					ayasAdapter.initializeSettings(this);
					defaultTypeFace = Typeface.createFromAsset(getAssets(),
							"fonts/"
									+ SharedData.fontsMeta.get(8)
											.getReference().toUpperCase()
									+ ".TTF");
					primaryTypeFace = Typeface.createFromAsset(
							getAssets(),
							"fonts/"
									+ SharedData.fontsMeta
											.get(SharedData.getAppPreferences(
													this).getInt("fontface_2",
													0)).getReference()
											.toUpperCase() + ".TTF");
					secondaryTypeFace = Typeface.createFromAsset(
							getAssets(),
							"fonts/"
									+ SharedData.fontsMeta
											.get(SharedData.getAppPreferences(
													this).getInt("fontface_3",
													0)).getReference()
											.toUpperCase() + ".TTF");
					ayasAdapter.notifyDataSetChanged();
					break;
				}
				// Language change: items are emptied and redrawn at once, then parts, chapters and
				// recitors are reloaded, and the handler's arg1 1 message runs FetchChapter on the
				// current range; the change is signalled outward through the result and a static
				// flag.
				if (SharedData.isLanguageSettingsChanged) {
					items.clear();
					ayasAdapter.notifyDataSetChanged();
					ayasAdapter.initializeSettings(this);
					FetchChaptersAndParts();
					setResult(Activity.RESULT_OK);
					SharedData.isToReload = true;
				}
				break;
			}
			}
		}
	}

	/**
	 * Reads ayas ayahStartIndex through ayahEndIndex on a new thread and hands them to the handler
	 * in message arg1 2, which puts them in items on the UI thread, dismisses the non-cancelable
	 * dialog and refreshes the list. Both bounds must be set before this is called.
	 */
	private void FetchChapter() {
		progressDialog.show();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the UI thread; items is changed only later, in the handler, on the UI
				// thread.
				ArrayList<Object> gotItems = XMLParser.ReadPart(
						getBaseContext(), ayahStartIndex,
						ayahEndIndex, languageOne, languageTwo);
				// Stored statically even when null; a null result sends no message, so the dialog
				// stays up.
				SharedData.currentData = gotItems;
				if (gotItems != null) {
					Message mes = new Message();
					mes.arg1 = 2;
					mes.obj = gotItems;
					handler.sendMessage(mes);
				}
			}
		});
		t.start();
	}

	/**
	 * Runs on the UI thread from the handler's arg1 2 branch, after items has been refilled.
	 */
	private void MapFields() {

		txt_firstTitle.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/" + SharedData.fontsMeta.get(8).getReference().toUpperCase()
						+ ".TTF"));
		txt_secondTitle.setTypeface(primaryTypeFace);
		txt_thirdTitle.setTypeface(secondaryTypeFace);
		// items is refilled in place, so later loads only pass the new index and call
		// notifyDataSetChanged on the adapter built the first time.
		if (ayasAdapter == null) {
			ayasAdapter = new AyasListAdapter_New(this,
					R.layout.item_chapter_aya, items, firstLangIndex,
					secondLangIndex);
			ayasAdapter.setItemIndex(itemIndex);
			ayasAdapter.setPageType(pageType);
			lst_ayas.setAdapter(ayasAdapter);
		} else {
			ayasAdapter.setItemIndex(itemIndex);
			ayasAdapter.notifyDataSetChanged();
		}
		// Jumps to the row for aya restorePosition, then clears it so the next load does not jump
		// again.
		if (restorePosition != 0 && items.size() > 0) {
			int pos = ayasAdapter
					.getPosition(new IQAya(restorePosition));
			lst_ayas.setSelection(pos);
			restorePosition = 0;
		}
		UpdateNavigationButtons();
		// The part is read again from SharedData.parts so the header follows a map replaced by
		// FetchChaptersAndParts.
		if (pageType == READING_PGE_TYPE_PART && part != null && SharedData.parts != null) {
			part = SharedData.parts.get(itemIndex);
			txtChapterIndex.setText("Part " + part.getIndex());
			txt_firstTitle.setText(" [" + part.getRomanName() + "] "
					+ part.getArabicName());
			String secondTitleString = "";
			txt_secondTitle.setText("");
			txt_thirdTitle.setText("");
			// With neither primary nor secondary language enabled the second title shows the
			// Arabic name in the default typeface; otherwise the second and third titles show the
			// enabled translations' names in parentheses.
			if (!SharedData.getAppPreferences(getBaseContext()).getBoolean(
					"isPrimaryLanguage")
					&& !SharedData.getAppPreferences(getBaseContext())
							.getBoolean("isSecondaryLanguage")) {
				secondTitleString = part.getArabicName();
				txt_secondTitle.setText(secondTitleString);
				txt_secondTitle.setTypeface(defaultTypeFace);
			} else {
				if (SharedData.getAppPreferences(getBaseContext()).getBoolean(
						"isPrimaryLanguage")) {
					secondTitleString += " (" + part.getNameLanguageTwo() + ")";
					txt_secondTitle.setText("(" + part.getNameLanguageTwo()
							+ ")");
				}
				if (SharedData.getAppPreferences(getBaseContext()).getBoolean(
						"isSecondaryLanguage")) {
					secondTitleString += " " + "("
							+ part.getNameLanguageThree() + ")";
					txt_thirdTitle.setText("(" + part.getNameLanguageThree()
							+ ")");
				}
			}
			// Verse count of a part is fourthQuarter - first + 1, so ayas 149 to 259 give 111.
			txt_verses.setText("Verses:"
					+ (part.getFourthQuarter() - part.getAyaIndexInQuran() + 1));
		}
		if (pageType == READING_PGE_TYPE_CHAPTER && currentChapter != null && SharedData.chapters != null) {
			currentChapter = SharedData.chapters.get(itemIndex);
			txtChapterIndex.setText("Chapter " + currentChapter.getIndex());
			txt_firstTitle.setText(" [" + currentChapter.getRomanName() + "] "
					+ currentChapter.getArabicName());
			String secondTitleString = "";
			txt_secondTitle.setText("");
			txt_thirdTitle.setText("");
			if (!SharedData.getAppPreferences(getBaseContext()).getBoolean(
					"isPrimaryLanguage")
					&& !SharedData.getAppPreferences(getBaseContext())
							.getBoolean("isSecondaryLanguage")) {
				secondTitleString = currentChapter.getArabicName();
				txt_secondTitle.setText(secondTitleString);
				txt_secondTitle.setTypeface(defaultTypeFace);
			} else {
				if (SharedData.getAppPreferences(getBaseContext()).getBoolean(
						"isPrimaryLanguage")) {
					secondTitleString += "("
							+ currentChapter.getNameLanguageTwo() + ") ";
					txt_secondTitle.setText("("
							+ currentChapter.getNameLanguageTwo() + ")");
				}
				if (SharedData.getAppPreferences(getBaseContext()).getBoolean(
						"isSecondaryLanguage")) {
					secondTitleString += " ("
							+ currentChapter.getNameLanguageThree() + ")";
					txt_thirdTitle.setText("("
							+ currentChapter.getNameLanguageThree() + ")");
				}
			}
			txt_verses.setText("Verses:" + currentChapter.getAyaCount());
		}

	}

	/**
	 * Each map is replaced only when its parser returns non-null, but the recitors are replaced on
	 * every call.
	 */
	private void FetchChaptersAndParts() {
		progressDialog.show();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Map<Integer, IQPart> theseParts = XMLParser
						.GetPartsListing(getBaseContext());
				if (theseParts != null) {
					SharedData.parts = theseParts;
				}
				Map<Integer, IQChapter> theseChapters = XMLParser
						.GetChapters(getBaseContext());
				SharedData.recitor = XMLParser.GetRecitors(getBaseContext());
				if (theseChapters != null) {
					SharedData.chapters = theseChapters;
				}
				// arg1 1 is sent only when both maps exist; otherwise nothing is sent and the
				// dialog stays up.
				if (SharedData.parts != null && SharedData.chapters != null) {
					Message mes = new Message();
					mes.arg1 = 1;
					handler.sendMessage(mes);
				}
			}
		});
		t.start();
	}

	/**
	 * Created during construction on the main thread with no looper argument, so it is bound to
	 * the main looper and every branch runs on the UI thread; arg1 selects load steps, while an
	 * IQChooseLanguage in obj selects copy or share.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The checks are separate ifs; a load message carries a list in obj, so it never
			// reaches the IQChooseLanguage branch.
			if (msg.arg1 == 2) {
				items.clear();
				items.addAll((ArrayList<Object>) msg.obj);
				progressDialog.dismiss();
				MapFields();
			}
			if (msg.arg1 == 1) {
				FetchChapter();
			}
			// arg2 is compared with the 10 (copy) and 11 (share) codes that onContextItemSelected
			// passes to showAlertWithList.
			if (msg.obj != null && msg.obj instanceof IQChooseLanguage) {
				IQChooseLanguage choosenOption = (IQChooseLanguage) msg.obj;

				// "Both" joins the heading and every enabled translation with blank lines; copy
				// adds a footer line on the clipboard but the toast shows the text without it, and
				// share sends it without the footer.
				if (choosenOption.getLangId() == -1) {
					String copiedText = "[" + selectedAya.getChapterIndex()
							+ ":" + selectedAya.getIndex() + "] "
							+ SharedData.chapters.get(selectedAya.getChapterIndex())
									.getRomanName()
							+ "-"
							+ SharedData.chapters
									.get(selectedAya.getChapterIndex())
									.getArabicName();
					if (SharedData.getAppPreferences(getBaseContext()).getBoolean(
							"isDefaultLanguage")) {
						copiedText += "\n\"" + selectedAya.getTextLanguageOne();
					}
					if (SharedData.getAppPreferences(getBaseContext()).getBoolean(
							"isPrimaryLanguage")) {
						copiedText += "\n\n"
								+ selectedAya.getTextLanguageTwo();
					}
					if (SharedData.getAppPreferences(getBaseContext()).getBoolean(
							"isSecondaryLanguage")) {
						copiedText += "\n\n"
								+ selectedAya.getTextLanguageThree();
					}

					if (msg.arg2 == 10) {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("", copiedText
								+ "\nIrfan Ul Quran App for Android");
						clipboard.setPrimaryClip(clip);
						Utils.showAppCustomToast(getBaseContext(),
								R.string.error_copied, copiedText,
								R.string.error_notification_footer);
					}
					if (msg.arg2 == 11) {
						Intent shareIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						shareIntent.setType("text/plain");

						String shareMessage = copiedText;
						shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
								shareMessage);
						startActivity(Intent.createChooser(shareIntent,
								"Share with..."));

					}
				} else {
					String copiedText = "[" + selectedAya.getChapterIndex()
							+ ":" + selectedAya.getIndex() + "] "
							+ SharedData.chapters.get(selectedAya.getChapterIndex()).getRomanName()
							+ "-"
							+ SharedData.chapters.get(selectedAya.getChapterIndex()).getArabicName();
					// The chosen langId is matched against all three slot indexes, so if two slots
					// hold the same index both texts are appended; a footer line is added for copy
					// and share alike.
					if (choosenOption.getLangId() == SharedData.defaultLanguageIndex) {
						copiedText += "\n\"" + selectedAya.getTextLanguageOne()
								+ "\"";
					}
					if (choosenOption.getLangId() == SharedData.primaryLanguageIndex) {
						copiedText += "\n\"" + selectedAya.getTextLanguageTwo()
								+ "\"";
					}
					if (choosenOption.getLangId() == SharedData.secondaryLanguageIndex) {
						copiedText += " \n\""
								+ selectedAya.getTextLanguageThree() + "\"";

					}

					if (msg.arg2 == 10) {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("", copiedText
								+ "\nGlorious Quran App for Android");
						clipboard.setPrimaryClip(clip);
						Utils.showAppCustomToast(getBaseContext(),
								R.string.error_copied, copiedText,
								R.string.error_notification_footer);
					}

					if (msg.arg2 == 11) {
						Intent shareIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						String shareMessage = copiedText
								+ "\nGlorious Quran App for Android";
						shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
								shareMessage);
						startActivity(Intent.createChooser(shareIntent,
								"Share with..."));

					}
				}
			}
			// arg1 30 runs doWork on the UI thread; onCreate passes this handler to
			// Utils.FetchAllData when restoring from a bundle.
			if(msg.arg1 == 30){
				doWork();
			}

		}
	};

	/**
	 * A bound itself disables its button, so part 30 disables next and chapter 1 disables
	 * previous.
	 */
	private void UpdateNavigationButtons() {
		if (itemIndex > minItems) {
			btn_partPrevious.setEnabled(true);
		} else {
			btn_partPrevious.setEnabled(false);
		}
		if (itemIndex < maxItems) {
			btn_partNext.setEnabled(true);
		} else {
			btn_partNext.setEnabled(false);
		}
	}

	/**
	 * One listener serves four views and chooses the action by view id.
	 */
	private class ChapterClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_chapter_previouse:
				// Steps only within the bounds; the intent is updated so a recreated activity
				// reopens this item, and "ayahIndex" 0 means no restore jump when doWork reads it
				// again.
				if (itemIndex > minItems) {
					itemIndex--;
					getIntent().putExtra("index", itemIndex);
					getIntent().putExtra("ayahIndex", 0);
					if (pageType == READING_PGE_TYPE_PART) {
						part = SharedData.parts.get(itemIndex);
						if (part != null) {
							ayahStartIndex = part.getAyaIndexInQuran();
							ayahEndIndex = part.getFourthQuarter();
							FetchChapter();
						}
					}
					if (pageType == READING_PGE_TYPE_CHAPTER) {
						currentChapter = SharedData.chapters.get(itemIndex);
						if (currentChapter != null) {
							ayahStartIndex = currentChapter
									.getAyaIndexInQuran();
							ayahEndIndex = currentChapter.getAyaIndexInQuran()
									+ currentChapter.getAyaCount() - 1;
							FetchChapter();
						}
					}
					// The old verses are cleared right away so the list is empty while the new
					// load runs; the handler refills it.
					items.clear();

					ayasAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.btn_chapter_next:
				// Mirrors the previous button, stepping up to at most maxItems.
				if (itemIndex < maxItems) {
					itemIndex++;
					getIntent().putExtra("index", itemIndex);
					getIntent().putExtra("ayahIndex", 0);
					if (pageType == READING_PGE_TYPE_PART) {
						part = SharedData.parts.get(itemIndex);
						if (part != null) {
							ayahStartIndex = part.getAyaIndexInQuran();
							ayahEndIndex = part.getFourthQuarter();
							FetchChapter();
						}
					}
					if (pageType == READING_PGE_TYPE_CHAPTER) {
						currentChapter = SharedData.chapters.get(itemIndex);
						if (currentChapter != null) {
							ayahStartIndex = currentChapter
									.getAyaIndexInQuran();
							ayahEndIndex = currentChapter.getAyaIndexInQuran()
									+ currentChapter.getAyaCount() - 1;
							FetchChapter();
						}
					}
					items.clear();

					ayasAdapter.notifyDataSetChanged();
				}
				break;
			// Part info opens under REQUEST_GOTO so a verse chosen there scrolls this list;
			// chapter info returns no result.
			case R.id.headerDetail:
				if (part != null) {
					Intent chapterInfoIntent = new Intent(getBaseContext(),
							PartInfoActivity.class);
					chapterInfoIntent.putExtra("part", part);
					chapterInfoIntent.putExtra("isReading", true);
					startActivityForResult(chapterInfoIntent, REQUEST_GOTO);
				}
				if (currentChapter != null) {
					Intent chapterInfoIntent = new Intent(getBaseContext(),
							ChapterInfoActivity.class);
					chapterInfoIntent.putExtra("chapter", currentChapter);
					startActivity(chapterInfoIntent);
				}
				break;
			case R.id.btnShowHide:
				// A height of 0 is the hidden state; changing the LayoutParams in place needs
				// requestLayout to take effect, and the action bar is hidden or shown with the
				// header.
				if (lyt_headerPart.getLayoutParams().height != 0) {
					lyt_headerPart.getLayoutParams().height = 0;
					lyt_headerPart.requestLayout();
					showHideButton.setImageResource(R.drawable.small_screen);
					getActionBar().hide();
				} else {
					lyt_headerPart.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					lyt_headerPart.requestLayout();
					showHideButton.setImageResource(R.drawable.full_screen);
					getActionBar().show();
				}
				break;

			}
			// Runs after every click, the show/hide toggle included.
			UpdateNavigationButtons();
		}
	}

	@Override
	public void onListItemLongPress(View v) {
		// The row view's tag must hold its IQAya; the list position is kept alongside it.
		selectedAya = (IQAya) v.getTag();
		bookmarkPosition = lst_ayas.getPositionForView(v);
	}

	// Keeps the list scrolled to the verse the player is currently reciting
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int command = intent.getIntExtra("command", 0);
			int currentAyaPlayIndex = intent.getIntExtra("ayaIndex", 0);
			int error = intent.getIntExtra("error", 0);
			int chapterIndex = intent.getIntExtra("chapterIndex", 0);
			// Scrolls only when the broadcast's chapter matches currentChapter, which is assigned
			// only in chapter mode, so part pages do not follow the player; a position of -1 is
			// ignored.
			if (currentChapter != null
					&& currentChapter.getIndex() == chapterIndex
					&& ayasAdapter != null) {
				int ayaPosition = ayasAdapter.getPosition(new IQAya(
						currentAyaPlayIndex));
				if (ayaPosition != -1) {
					lst_ayas.setSelection(ayaPosition);
				}

			}
		}
	};

}
