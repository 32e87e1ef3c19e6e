/*
 * Shows the chapters as a list sorted by chapter index, taken from the shared SharedData.chapters
 * cache each time the view is built. Tapping a row asks the host activity to open ReadingActivity
 * at that chapter, with the result coming back under REQUEST_READING. The context menu either
 * starts BackgroundMusicService playing the chosen chapter from its first aya with the stored
 * recitor, or opens ChapterInfoActivity. Language indices come from the app preferences when their
 * flags are set.
 */
package com.iq.irfanulquran.pages;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iq.irfanulquran.ChapterInfoActivity;
import com.iq.irfanulquran.MainScreen;
import com.iq.irfanulquran.R;
import com.iq.irfanulquran.ReadingActivity;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.listadapters.ChaptersAdapter;
import com.iq.irfanulquran.listadapters.OnListItemLongPressListener;
import com.iq.irfanulquran.services.BackgroundMusicService;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.XMLParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class ChaptersPage extends Fragment implements OnListItemLongPressListener {

	private ListView lstChapters;

	private ArrayList<IQChapter> chapters;

	private ChaptersAdapter chaptersAdapter;

	private ProgressDialog chaptersProgressDialog;

	/**
	 * Overwritten by each context-menu action from the menu's list position, and by long-press
	 * callbacks from the row's tag.
	 */
	private IQChapter selectedChapter;

	private String langOneAttrib;
	private String langTwoAttrib;

	private int firstLangIndex = 0, secondLangIndex = 0;

	public ChaptersPage() {

	}

	/**
	 * Built on the thread that creates the fragment, so handleMessage runs there; arg1 of 1 is
	 * sent after chapters load, and it refreshes the list and closes the loading dialog.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				chaptersAdapter.notifyDataSetChanged();
				chaptersProgressDialog.dismiss();
			}
		}
	};
	/**
	 * Holds the last "PlayerRP" preference read; its text before the first colon selects the
	 * recitor.
	 */
	private String rpString = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.page_chapters, container, false);

		// A new list each time the view is built, so a recreated view does not repeat entries; it
		// holds the cached chapter objects, not the map.
		chapters = new ArrayList<IQChapter>();

		if (SharedData.chapters != null) {

			chapters.addAll(SharedData.chapters.values());
			// Map values need not come in index order, so sorting makes list position match
			// chapter order, e.g. indices 3, 1, 2 become 1, 2, 3.
			Collections.sort(chapters, new ChapterComparator());

		}

		lstChapters = (ListView) v.findViewById(R.id.lst_page_chapters);
		registerForContextMenu(lstChapters);

		// Each language index stays 0 unless its preference flag is true.
		if(SharedData.getAppPreferences(getActivity()).getBoolean("isPrimaryLanguage")){
			firstLangIndex=SharedData.primaryLanguageIndex;
		}
		if(SharedData.getAppPreferences(getActivity()).getBoolean("isSecondaryLanguage")){
			secondLangIndex=SharedData.secondaryLanguageIndex;
		}

		// The adapter gets this fragment as its long-press listener and the same list object, so
		// later changes to chapters show after notifyDataSetChanged.
		chaptersAdapter = new ChaptersAdapter(this, R.layout.item_chapters, chapters);
		chaptersAdapter.setLanguages();
		lstChapters.setAdapter(chaptersAdapter);

		lstChapters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// Each row view carries its IQChapter as its tag; the chapter's own index, not the
				// row position, is sent to the reader.
				IQChapter chapter = (IQChapter) v.getTag(); // get the unique id
															// back
				Intent chapterIntent = new Intent(getActivity(), ReadingActivity.class);

				chapterIntent.putExtra("type", ReadingActivity.READING_PGE_TYPE_CHAPTER);
				chapterIntent.putExtra("index", chapter.getIndex());

				// Started through the activity, so the REQUEST_READING result reaches the host
				// activity's onActivityResult rather than this fragment's.
				getActivity().startActivityForResult(chapterIntent, MainScreen.REQUEST_READING);
			}
		});

		registerForContextMenu(lstChapters);
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void FetchChapters() {

		chaptersProgressDialog = new ProgressDialog(getActivity());
		chaptersProgressDialog.setMessage("Loading");
		chaptersProgressDialog.show();

		if (SharedData.languages.get(firstLangIndex) != null)
			langOneAttrib = SharedData.languages.get(firstLangIndex).getXmlAttribueNameForChapters();

		if (SharedData.languages.get(secondLangIndex) != null)
			langTwoAttrib = SharedData.languages.get(secondLangIndex).getXmlAttribueNameForChapters();

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				Map<Integer, IQChapter> theseChapters = XMLParser.GetChapters(getActivity());

				if (theseChapters != null) {

					// An existing shared cache is kept; the parsed map fills it only when it is
					// null.
					if (SharedData.chapters == null) {

						SharedData.chapters = theseChapters;
					}

					chapters.addAll(theseChapters.values());
					Collections.sort(chapters, new ChapterComparator());

					Message successMessage = new Message();
					successMessage.arg1 = 1;
					handler.sendMessage(successMessage);
				}
			}
		});
		t.start();

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		Intent intent;
		switch (item.getItemId()) {

		case R.id.action_play:
			// The menu position indexes chapters, the same sorted list the adapter shows.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			selectedChapter = chapters.get(info.position);

			// Playback is offered only when recitor key 1 exists, which is the fallback used
			// below.
			if (SharedData.recitor.get(1) != null) {

				if (selectedChapter != null) {

					intent = new Intent(getActivity(), BackgroundMusicService.class);
					intent.putExtra("chapter", selectedChapter);

					// Playback starts at aya 1; the chapter supplies its aya position within the
					// whole Quran.
					IQAya ayat = new IQAya();
					ayat.setIndex(1);
					ayat.setAyaIndexInQuran(selectedChapter.getAyaIndexInQuran());
					intent.putExtra("aya", ayat);

					// "PlayerRP" is read as colon-separated text whose first field is the recitor
					// key, e.g. "3:..." picks recitor 3; null or empty falls back to "1". A first
					// field that is not an integer makes Integer.parseInt throw
					// NumberFormatException.
					rpString = SharedData.getAppPreferences(getActivity()).getString("PlayerRP");
					String recitorIndex = "1";
					if (rpString != null && !rpString.equals(""))
						recitorIndex = rpString.split(":")[0];
					intent.putExtra("recitor", SharedData.recitor.get(Integer.parseInt(recitorIndex)));

					intent.putExtra("command", BackgroundMusicService.PLAYNEW);

					getActivity().startService(intent);

				}
			}

			break;

		case R.id.action_info:

			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			selectedChapter = chapters.get(menuInfo.position);

			if (selectedChapter != null) {

				intent = new Intent(getActivity(), ChapterInfoActivity.class);
				intent.putExtra("chapter", selectedChapter);
				startActivity(intent);

			}

			break;

		default:
			break;
		}

		// Returns true for any item id, so the event counts as handled even for unlisted ids.
		return true;
	}

	/**
	 * Orders chapters by ascending getIndex, equal indices giving 0; comparing rather than
	 * subtracting cannot overflow.
	 */
	class ChapterComparator implements Comparator<IQChapter> {

		@Override
		public int compare(IQChapter lhs, IQChapter rhs) {

			return lhs.getIndex() == rhs.getIndex() ? 0 : lhs.getIndex() < rhs.getIndex() ? -1 : 1;

		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Uses the host activity's inflater; one menu serves every row of lstChapters.
		getActivity().getMenuInflater().inflate(R.menu.chapters_page, menu);

	}

	@Override
	public void onListItemLongPress(View v) {

		// Takes the long-pressed row's chapter from its view tag; a null tag keeps the previous
		// selection.
		IQChapter chapter = (IQChapter) v.getTag(); // get the unique id
													// back

		if (chapter != null)
			selectedChapter = chapter;
	}

}
