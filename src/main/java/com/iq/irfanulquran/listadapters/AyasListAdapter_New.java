/*
 * Builds list rows for a reading screen whose items mix verses (IQAya) and chapter headers
 * (IQChapter). The five-argument constructor loads the Arabic font and calls initializeSettings,
 * which caches colors, sizes, typefaces and alignments from app preferences into fields. getView
 * then inflates a fresh row per item and applies those cached values, while rereading the
 * per-language on/off flags each time. Verse rows carry their IQAya as the view tag: a tap turns
 * it into a restore point stored in preferences, and a long press is passed to the hosting
 * activity, which must implement OnListItemLongPressListener.
 */
package com.iq.irfanulquran.listadapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

import java.util.ArrayList;

public class AyasListAdapter_New extends ArrayAdapter<Object> {

	private int																resId;
	private Activity													parentActivity;
	OnListItemLongPressListener												onListItemLongPressListener;
	private AyahClickListener									ayahClickListener;
	AyahLongClickListener													ayahLongClickListener;

	private Typeface													arabicFont;

	/**
	 * Stored as given; initializeSettings instead takes the language indexes from SharedData.
	 */
	private int																primaryLanguageIndex;
	private int																secondaryLanguageIndex;
	private float															primaryLanguageSize;
	private float															secondaryLanguageSize;
	private float															defaultLanguageSize;

	private Typeface													secondaryLanguageTypeFace;
	private Typeface													primaryLanguageTypeFace;
	private Typeface													defaultLanguageTypeFace;

	/**
	 * Color.WHITE is the int -1, so getView's != -1 checks skip setTextColor for white and leave
	 * the layout's own text color.
	 */
	private int																primaryLanguageForeground	= Color.WHITE;
	private int																secondaryLanguageForeground	= Color.WHITE;
	private int																defaultLanguageForeground	= Color.WHITE;
	// Text alignment codes: -1 left, 1 right, 0 unset
	private int																defLangTextAlignment		= 0;
	private int																priLangTextAlignment		= 0;
	private int																secLangTextAlignment		= 0;

	/**
	 * Applied to a row only when it is not white; initializeSettings resolves it from the
	 * background preference.
	 */
	private int																backgroundColor;

	/**
	 * Both are copied into each restore-point string at tap time, so set them through setPageType
	 * and setItemIndex before the user taps a verse.
	 */
	private int																pageType;
	private int																itemIndex;
	private boolean														isToShowSajdah;
	private boolean														isToShowRuku;
	private boolean														isCenterAlignText;

	private LayoutInflater										inflater;

	/**
	 * Sets only the row layout and inflater; listeners, parentActivity, fonts and display settings
	 * are filled in only by the five-argument constructor, and verse rows in getView use them.
	 */
	public AyasListAdapter_New(Context context, int textViewResourceId, ArrayList<Object> objects) {
		super(context, textViewResourceId, objects);
		this.resId = textViewResourceId;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public AyasListAdapter_New(Context context, int textViewResourceId, ArrayList<Object> objects, int primaryLanaguage,
			int secondaryLanguage) {

		super(context, textViewResourceId, objects);
		this.resId = textViewResourceId;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The context must be an Activity that also implements OnListItemLongPressListener, since
		// it is cast to both.
		this.parentActivity = (Activity) context;
		this.ayahClickListener = new AyahClickListener();
		this.ayahLongClickListener = new AyahLongClickListener();

		this.primaryLanguageIndex = primaryLanaguage;
		this.secondaryLanguageIndex = secondaryLanguage;

		this.onListItemLongPressListener = (OnListItemLongPressListener) context;

		// Index text and chapter titles use the font of entry 8 in SharedData.fontsMeta, loaded
		// from assets as fonts/<REFERENCE>.TTF with the reference upper-cased.
		arabicFont = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + SharedData.fontsMeta.get(8).getReference().toUpperCase() + ".TTF");

		initializeSettings(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is not reused: every call inflates a new row, so removing TextViews below
		// never affects another row.
		ViewGroup view = null;
		ViewHolder viewHolder = new ViewHolder();

		if (getItem(position) instanceof IQAya) {

			IQAya gotAyaFromArray = (IQAya) getItem(position);

			view = (ViewGroup) inflater.inflate(resId, null);

			viewHolder.txtAyaIndex = (TextView) view.findViewById(R.id.txt_chapter_aya_item_ayaIndex);
			viewHolder.txtAyaDefaultTitle = (TextView) view.findViewById(R.id.txt_chapter_aya_item_defaultText);
			viewHolder.txtAyaPrimaryTitle = (TextView) view.findViewById(R.id.txt_chapter_aya_item_primaryText);
			viewHolder.txtAyaSecondaryTitle = (TextView) view.findViewById(R.id.txt_chapter_aya_item_secondaryText);

			// The click listener reads this tag back as an IQAya to build the restore point.
			view.setTag(getItem(position));

			// Example: sajdah 1 and ruku 2, both shown, on verse 5 of chapter 2 give "(SAJDAH-1)
			// (RUKU-2)  [2:5]"; with neither shown it is four spaces then "[2:5]".
			String rukuText = "";
			if (gotAyaFromArray.getIsruku() != 0) {
				if (isToShowRuku) {
					rukuText = "(RUKU-" + gotAyaFromArray.getIsruku() + ")";
				}
			}

			String sajdaText = "";
			if (gotAyaFromArray.getIssajda() != 0) {
				if (isToShowSajdah) {
					sajdaText = "(SAJDAH-" + gotAyaFromArray.getIssajda() + ") ";
				}
			}

			final String completeIndexString = sajdaText + "  " + rukuText + "  " + "[" + gotAyaFromArray.getChapterIndex()
					+ ":" + gotAyaFromArray.getIndex() + "]";

			viewHolder.txtAyaIndex.setText(completeIndexString);
			viewHolder.txtAyaIndex.setTypeface(arabicFont);
			// Each language block rereads its on/off preference per row; when off, its TextView is
			// removed so the row takes no space for it. Gravity is center when iscenter is on,
			// else left or right by the language's alignment code, else the layout's own.
			if (SharedData.getAppPreferences(getContext()).getBoolean("isDefaultLanguage")) {

				viewHolder.txtAyaDefaultTitle.setText("" + gotAyaFromArray.getTextLanguageOne());
				if (isCenterAlignText) {
					viewHolder.txtAyaDefaultTitle.setGravity(Gravity.CENTER);
				} else {

					if (defLangTextAlignment == -1) {
						viewHolder.txtAyaDefaultTitle.setGravity(Gravity.LEFT);
					}
					if (defLangTextAlignment == 1) {
						viewHolder.txtAyaDefaultTitle.setGravity(Gravity.RIGHT);
					}
				}

				if (defaultLanguageForeground != -1) {
					viewHolder.txtAyaDefaultTitle.setTextColor(defaultLanguageForeground);
				}

				// Sizes are pixel values from Resources.getDimension, hence COMPLEX_UNIT_PX; 0
				// means the language was off when settings were read, and the layout size stays.
				if (defaultLanguageSize > 0) {
					viewHolder.txtAyaDefaultTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultLanguageSize);
				}

				if (defaultLanguageTypeFace != null) {
					viewHolder.txtAyaDefaultTitle.setTypeface(defaultLanguageTypeFace);
				}

			} else {
				view.removeView(viewHolder.txtAyaDefaultTitle);
			}
			if (SharedData.getAppPreferences(getContext()).getBoolean("isPrimaryLanguage")) {

				// The first verse of every chapter except 1 and 9 is prefixed with the tasmiah
				if (gotAyaFromArray.getIndex() == 1) {
					if (gotAyaFromArray.getChapterIndex() == 1 || gotAyaFromArray.getChapterIndex() == 9) {
						viewHolder.txtAyaPrimaryTitle.setText("" + gotAyaFromArray.getTextLanguageTwo());
					} else {
						viewHolder.txtAyaPrimaryTitle.setText(SharedData.primaryLanguage.getTasmiah() + " "
								+ gotAyaFromArray.getTextLanguageTwo());
					}
				} else {
					viewHolder.txtAyaPrimaryTitle.setText("" + gotAyaFromArray.getTextLanguageTwo());
				}

				if (isCenterAlignText) {
					viewHolder.txtAyaPrimaryTitle.setGravity(Gravity.CENTER);
				} else {
					if (priLangTextAlignment == -1) {
						viewHolder.txtAyaPrimaryTitle.setGravity(Gravity.LEFT);
					}
					if (priLangTextAlignment == 1) {
						viewHolder.txtAyaPrimaryTitle.setGravity(Gravity.RIGHT);
					}
				}

				if (primaryLanguageForeground != -1) {
					viewHolder.txtAyaPrimaryTitle.setTextColor(primaryLanguageForeground);
				}

				if (primaryLanguageSize > 0) {
					viewHolder.txtAyaPrimaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryLanguageSize);
				}

				if (primaryLanguageTypeFace != null) {
					viewHolder.txtAyaPrimaryTitle.setTypeface(primaryLanguageTypeFace);
				}
			} else {
				view.removeView(viewHolder.txtAyaPrimaryTitle);
			}
			if (SharedData.getAppPreferences(getContext()).getBoolean("isSecondaryLanguage")) {

				// Same tasmiah rule as the primary text, using the secondary language's tasmiah.
				if (gotAyaFromArray.getIndex() == 1) {
					if (gotAyaFromArray.getChapterIndex() == 1 || gotAyaFromArray.getChapterIndex() == 9) {
						viewHolder.txtAyaSecondaryTitle.setText("" + gotAyaFromArray.getTextLanguageThree());
					} else {
						viewHolder.txtAyaSecondaryTitle.setText(SharedData.secondaryLanguage.getTasmiah() + " "
								+ gotAyaFromArray.getTextLanguageThree());
					}
				} else {
					viewHolder.txtAyaSecondaryTitle.setText("" + gotAyaFromArray.getTextLanguageThree());
				}

				if (isCenterAlignText) {
					viewHolder.txtAyaSecondaryTitle.setGravity(Gravity.CENTER);
				} else {
					if (secLangTextAlignment == -1) {
						viewHolder.txtAyaSecondaryTitle.setGravity(Gravity.LEFT);
					}
					if (secLangTextAlignment == 1) {
						viewHolder.txtAyaSecondaryTitle.setGravity(Gravity.RIGHT);
					}
				}

				if (secondaryLanguageForeground != -1) {
					viewHolder.txtAyaSecondaryTitle.setTextColor(secondaryLanguageForeground);
				}

				if (secondaryLanguageSize > 0) {
					viewHolder.txtAyaSecondaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryLanguageSize);
				}

				if (secondaryLanguageTypeFace != null) {
					viewHolder.txtAyaSecondaryTitle.setTypeface(secondaryLanguageTypeFace);
				}
			} else {
				view.removeView(viewHolder.txtAyaSecondaryTitle);
			}

			// The row is registered for a context menu; the long-click listener returns false so
			// that menu can still open after the host is notified.
			parentActivity.registerForContextMenu(view);
			view.setTag(getItem(position));
			view.setOnClickListener(ayahClickListener);
			view.setOnLongClickListener(ayahLongClickListener);
		}

		// Chapter headers take their names from SharedData.chapters at the item's own index, not
		// from the item itself. The tasmiah line is dropped for chapters 1 and 9 and when
		// SharedData.defaultLanguage is null; otherwise it gets the default language's color,
		// size, typeface and center gravity, but never left or right alignment.
		if (getItem(position) instanceof IQChapter) {

			view = (ViewGroup) inflater.inflate(R.layout.part_sura_item, null);

			IQChapter chapter = (IQChapter) getItem(position);
			IQChapter sharedChapter = SharedData.chapters.get(chapter.getIndex());

			TextView txtTitle = (TextView) view.findViewById(R.id.txt_part_sura_item_title);
			TextView txtTasmiha = (TextView) view.findViewById(R.id.txt_part_sura_item_tasmiha);

			txtTitle.setText(sharedChapter.getArabicName() + " " + sharedChapter.getRomanName());
			txtTitle.setTypeface(arabicFont);

			if (SharedData.defaultLanguage != null) {
				if (sharedChapter.getIndex() == 1 || sharedChapter.getIndex() == 9) {
					view.removeView(txtTasmiha);
				} else {
					txtTasmiha.setText("" + SharedData.defaultLanguage.getTasmiah());

					if (isCenterAlignText) {
						txtTasmiha.setGravity(Gravity.CENTER);
					}

					if (defaultLanguageForeground != -1) {
						txtTasmiha.setTextColor(defaultLanguageForeground);
					}

					if (defaultLanguageSize > 0) {
						txtTasmiha.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultLanguageSize);
					}

					if (defaultLanguageTypeFace != null) {
						txtTasmiha.setTypeface(defaultLanguageTypeFace);
					}
				}
			} else {
				view.removeView(txtTasmiha);
			}

		}
		// White counts as no background and leaves the layout's own; any other resolved color
		// overrides it.
		if (backgroundColor != Color.WHITE) {
			view.setBackgroundColor(backgroundColor);
		}

		return view;
	}

	/**
	 * Created afresh in each getView call and never stored in a tag; it only groups the looked-up
	 * views.
	 */
	public class ViewHolder {

		public TextView	txtAyaIndex;
		public TextView	txtAyaDefaultTitle;
		public TextView	txtAyaPrimaryTitle;
		public TextView	txtAyaSecondaryTitle;
	}

	/**
	 * Tapping a verse row stores it as a restore point when the isrestore preference is on. Two
	 * slots are kept, restorepoint_2 newest and restorepoint_1 older, each as seven
	 * colon-separated fields: pageType, chapter, verse index in the Quran, time in milliseconds,
	 * adapter position, verse index in chapter, itemIndex.
	 */
	private class AyahClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			IQAya selectedAya = (IQAya) v.getTag();
			if (selectedAya != null) {
				boolean isOn = SharedData.getAppPreferences(getContext()).getBoolean("isrestore");
				if (isOn) {
					String resPoint1 = SharedData.getAppPreferences(getContext()).getString("restorepoint_1");
					String resPoint2 = SharedData.getAppPreferences(getContext()).getString("restorepoint_2");

					// Field 2 is the verse index in the Quran; a match in either non-empty slot
					// means this verse is already saved, and nothing is written. Example: a slot
					// "0:2:12:..." matches a tap on a verse whose Quran index is 12.
					if ((!resPoint1.equals("") && resPoint1.split(":")[2].equals(selectedAya.getAyaIndexInQuran() + "")) ||
							(!resPoint2.equals("") && resPoint2.split(":")[2].equals(selectedAya.getAyaIndexInQuran() + ""))) {
						Utils.showAppCustomToast(getContext(), "Warning:", "Already created restore point of this verse", null);
					}
					else if (SharedData.getAppPreferences(getContext()).contains("restorepoint_2")) {

						// Slot 2 holds the newest point and slot 1 the one before it. This must be
						// read before slot 2 is overwritten just below, or the moved value would be
						// the new point.
						String oldPoint = SharedData.getAppPreferences(getContext()).getString("restorepoint_2");

						SharedData.getAppPreferences(getContext()).putString(
								"restorepoint_2",
								pageType + ":" + selectedAya.getChapterIndex() + ":" + selectedAya.getAyaIndexInQuran() + ":"
										+ System.currentTimeMillis() + ":" + getPosition(selectedAya) + ":" + selectedAya.getIndex()
										+ ":" + itemIndex);

						Utils.showAppCustomToast(getContext(), "Restore Point Created:",
								"Restore Point Created at verse [" + selectedAya.getChapterIndex() + ":"
										+ selectedAya.getIndex() + "]", null);

						SharedData.getAppPreferences(getContext()).putString("restorepoint_1", oldPoint);
					} else {
						// First point ever: only slot 2 is written, with no toast, and slot 1 is
						// left as it is.
						SharedData.getAppPreferences(getContext()).putString(
								"restorepoint_2",
								pageType + ":" + selectedAya.getChapterIndex() + ":" + selectedAya.getAyaIndexInQuran() + ":"
										+ System.currentTimeMillis() + ":" + getPosition(selectedAya) + ":" + selectedAya.getIndex()
										+ ":" + itemIndex);
					}
				} else {
					Utils.showAppCustomToast(getContext(), "Warning:",
							"First go to settings and turn ON restore point then try", null);
				}
			}
		}
	}

	private class AyahLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {

			onListItemLongPressListener.onListItemLongPress(v);
			// False leaves the long click unconsumed, so Android goes on to show the context menu
			// registered in getView.
			return false;
		}
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	/**
	 * Reads preferences into the style fields and must run again for style changes to show, since
	 * getView reads these fields rather than the preferences. Color and size preferences hold
	 * resource names that are looked up as color or dimen resources at runtime.
	 */
	public void initializeSettings(Context context) {

		String backgroundKey = SharedData.getAppPreferences(context).getString("background");
		int backgroundResourceId = context.getResources().getIdentifier("com.iq.irfanulquran:color/" + backgroundKey, null,
				null);

		// getIdentifier returns 0 for an unknown name, so a missing or unmatched preference falls
		// back to white, which getView then treats as no background.
		if (backgroundResourceId != 0) {
			backgroundColor = Color.parseColor(context.getResources().getString(backgroundResourceId));
		} else {
			backgroundColor = Color.WHITE;
		}

		if (SharedData.getAppPreferences(getContext()).getBoolean("isDefaultLanguage")) {

			IQLanguage gotLanguage = SharedData.languages.get(SharedData.defaultLanguageIndex);

			// Only "Left" and "Right" set a code; any other value leaves it 0, and the layout's
			// gravity is kept.
			if (gotLanguage.getTextAlignment() != null) {

				if (gotLanguage.getTextAlignment().equals("Left")) {
					defLangTextAlignment = -1;
				}
				if (gotLanguage.getTextAlignment().equals("Right")) {
					defLangTextAlignment = 1;
				}
			}

			String defaultLangColorKey = SharedData.getAppPreferences(context).getString("fontforground_1");

			int defForegroundColorId = context.getResources().getIdentifier(
					"com.iq.irfanulquran:color/" + defaultLangColorKey, null, null);

			if (defForegroundColorId != 0) {
				defaultLanguageForeground = Color.parseColor(context.getResources().getString(defForegroundColorId));
			} else {
				defaultLanguageForeground = Color.WHITE;
			}

			// fontface_1 is an index into SharedData.fontsMeta, defaulting to entry 0.
			defaultLanguageTypeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/"
							+ SharedData.fontsMeta.get(SharedData.getAppPreferences(context).getInt("fontface_1", 0)).getReference()
									.toUpperCase() + ".TTF");

			String defaultLanguageSizeKey = SharedData.getAppPreferences(context).getString("fontsize_1");

			int defaultLanguageSizeId = context.getResources().getIdentifier(
					"com.iq.irfanulquran:dimen/" + defaultLanguageSizeKey, null, null);

			// getDimension returns pixels for the current screen density, matching the
			// COMPLEX_UNIT_PX used in getView.
			defaultLanguageSize = context.getResources().getDimension(defaultLanguageSizeId);

		}

		// The primary and secondary blocks repeat the default block, using keys ending _2 and _3
		// and their own language index from SharedData.
		if (SharedData.getAppPreferences(getContext()).getBoolean("isPrimaryLanguage")) {

			IQLanguage gotLanguage = SharedData.languages.get(SharedData.primaryLanguageIndex);

			if (gotLanguage.getTextAlignment() != null) {

				if (gotLanguage.getTextAlignment().equals("Left")) {
					priLangTextAlignment = -1;
				}
				if (gotLanguage.getTextAlignment().equals("Right")) {
					priLangTextAlignment = 1;
				}
			}

			String primaryLangColorKey = SharedData.getAppPreferences(context).getString("fontforground_2");

			int priForegroundColorId = context.getResources().getIdentifier(
					"com.iq.irfanulquran:color/" + primaryLangColorKey, null, null);

			if (priForegroundColorId != 0) {
				primaryLanguageForeground = Color.parseColor(context.getResources().getString(priForegroundColorId));
			} else {
				primaryLanguageForeground = Color.WHITE;
			}

			primaryLanguageTypeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/"
							+ SharedData.fontsMeta.get(SharedData.getAppPreferences(context).getInt("fontface_2", 0)).getReference()
									.toUpperCase() + ".TTF");

			String primaryLanguageSizeKey = SharedData.getAppPreferences(context).getString("fontsize_2");

			int primaryLanguageSizeId = context.getResources().getIdentifier(
					"com.iq.irfanulquran:dimen/" + primaryLanguageSizeKey, null, null);

			primaryLanguageSize = context.getResources().getDimension(primaryLanguageSizeId);

		}

		if (SharedData.getAppPreferences(getContext()).getBoolean("isSecondaryLanguage")) {

			IQLanguage gotLanguage = SharedData.languages.get(SharedData.secondaryLanguageIndex);

			if (gotLanguage.getTextAlignment() != null) {

				if (gotLanguage.getTextAlignment().equals("Left")) {
					secLangTextAlignment = -1;
				}
				if (gotLanguage.getTextAlignment().equals("Right")) {
					secLangTextAlignment = 1;
				}
			}

			String secondaryLangColorKey = SharedData.getAppPreferences(context).getString("fontforground_3");

			int secForegroundColorId = context.getResources().getIdentifier(
					"com.iq.irfanulquran:color/" + secondaryLangColorKey, null, null);

			if (secForegroundColorId != 0) {
				secondaryLanguageForeground = Color.parseColor(context.getResources().getString(secForegroundColorId));
			} else {
				secondaryLanguageForeground = Color.WHITE;
			}

			String secondaryLanguageSizeKey = SharedData.getAppPreferences(context).getString("fontsize_3");

			int secondaryLanguageSizeId = context.getResources().getIdentifier(
					"com.iq.irfanulquran:dimen/" + secondaryLanguageSizeKey, null, null);

			secondaryLanguageSize = context.getResources().getDimension(secondaryLanguageSizeId);

			secondaryLanguageTypeFace = Typeface.createFromAsset(context.getAssets(),
					"fonts/"
							+ SharedData.fontsMeta.get(SharedData.getAppPreferences(context).getInt("fontface_3", 0)).getReference()
									.toUpperCase() + ".TTF");
		}

		// Read whatever the language flags are; these decide the sajdah and ruku markers and
		// center gravity for all rows.
		isToShowSajdah = SharedData.getAppPreferences(context).getBoolean("issajdah");
		isToShowRuku = SharedData.getAppPreferences(context).getBoolean("isrukus");
		isCenterAlignText = SharedData.getAppPreferences(context).getBoolean("iscenter");
	}
}
