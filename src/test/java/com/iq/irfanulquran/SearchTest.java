/*
 * Drives the search page of a launched app and checks what the user sees there: the language tab
 * labels, the result list and its count label, the history list, the highlighted results screen,
 * the reading screen a tapped row opens, and the goto tab. Each test makes its own Host, launches
 * MainScreen and reaches the page through openPage. A search shows its results by giving the
 * page's list a new SearchListAyaAdapter, and clearing brings back a SearchHistoryAdapter, so
 * andWait waits on that adapter swap. Preferences written through SharedData before a step decide
 * whether history is kept, whether results are highlighted, and how result rows are sized and
 * aligned.
 */
package com.iq.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQSearchHistory;
import com.iq.irfanulquran.listadapters.SearchHighlightAdapter;
import com.iq.irfanulquran.listadapters.SearchHistoryAdapter;
import com.iq.irfanulquran.listadapters.SearchListAyaAdapter;
import com.iq.irfanulquran.pages.SearchPage;
import com.iq.irfanulquran.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Assigned at the start of each test; the helpers below read it, so they must not run before
	 * the test sets it.
	 */
	private Host host;

	/** Does the step and waits for the list to get a new adapter of the given kind. */
	private void andWait(ListView list, Class<?> kind, Runnable step) {
		// Kept so the wait can tell a fresh adapter from the one already shown; checking only the
		// kind would pass at once when results replace results.
		ListAdapter old = list.getAdapter();
		step.run();
		// Both checks must hold: a new adapter of the wrong kind does not count, and one of the
		// right kind counts only if it is a different object from the old one.
		host.until(() -> list.getAdapter() != old && kind.isInstance(list.getAdapter()));
	}

	/** Taps a row and returns the verse the reading screen it opens selects. */
	private int tapOpensReadingAt(ListView list, int position) {
		// getView with a null convert view builds the row, so performItemClick gets a real view;
		// the position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		ReadingActivity reading = host.open(ReadingActivity.class);
		ListView ayas = (ListView) reading.findViewById(R.id.lst_chapter_ayas);
		// The verse list fills after the screen opens, so the selection is read only once it has
		// rows.
		host.until(() -> ayas.getCount() > 0);
		// Returns the selected verse's index in the whole Quran rather than its row, which is what
		// callers compare against.
		return ((IQAya) ayas.getItemAtPosition(ayas.getSelectedItemPosition())).getAyaIndexInQuran();
	}

	/** Opens the search page from the drawer. */
	private View openPage(MainScreen main) {
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
		// Drawer row 3 opens the search page; the fragment is swapped in afterwards, so its view
		// is read only once a SearchPage sits in the content frame.
		host.until(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof SearchPage);
		return main.getFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	/**
	 * One long scenario whose steps rely on the ones before, for example history is turned on
	 * before the first search so the later cancel finds exactly one history row.
	 */
	@Test
	public void searchCountsListsKeepsHistoryAndOpensResultsAndReading() throws Exception {
		host = new Host();
		MainScreen main = host.launch();
		View page = openPage(main);
		ListView list = (ListView) page.findViewById(R.id.lst_searchedItems);
		EditText box = (EditText) page.findViewById(R.id.etxt_searchBox);
		View button = page.findViewById(R.id.btn_search_cancel);
		TextView count = (TextView) page.findViewById(R.id.txtTotalSearched);
		// The page first shows history; waiting for it gives the adapter comparisons below a known
		// starting adapter.
		host.until(() -> list.getAdapter() instanceof SearchHistoryAdapter);
		// The labels are joined in tab order, so the check pins both the three labels and their
		// order.
		assertEquals("ArEnUr", ((TextView) page.findViewById(R.id.txtFirstLangTab)).getText().toString()
				+ ((TextView) page.findViewById(R.id.txtSecondLangTab)).getText()
				+ ((TextView) page.findViewById(R.id.txtThirdLangTab)).getText());

		// An empty box searches nothing.
		ListAdapter history = list.getAdapter();
		// With the box empty, the search button must leave the history adapter in place.
		button.performClick();
		// The condition already holds, so this wait adds no condition of its own; the assertion
		// after it is what shows the adapter was not replaced.
		host.until(() -> true);
		assertEquals(history, list.getAdapter());

		// The primary language (English) tab is the first one chosen; history is kept when its option is on.
		SharedData.getAppPreferences(main).putBoolean("ishistory", true);
		box.setText("light");
		andWait(list, SearchListAyaAdapter.class, button::performClick);
		// Ten rows for "light", and the count label shows the same number with its unit.
		assertEquals(10, list.getCount());
		assertEquals("10 verses", count.getText().toString());
		assertEquals(262, tapOpensReadingAt(list, 1));

		// The count opens the results screen; its rows highlight the word when that option is on.
		SharedData.getAppPreferences(main).putBoolean("ishighlight", true);
		// The count label is clickable and starts SearchResultsActivity, which the next line takes
		// from the host.
		count.performClick();
		SearchResultsActivity results = host.open(SearchResultsActivity.class);
		ListView rows = (ListView) results.findViewById(R.id.lst_search_results);
		// With ishighlight on, the results screen uses the highlighting adapter rather than a
		// plain one.
		assertTrue(rows.getAdapter() instanceof SearchHighlightAdapter);
		assertEquals(10, rows.getCount());
		Spanned text = (Spanned) ((TextView) rows.getAdapter().getView(0, null, rows)
				.findViewById(R.id.txt_chapter_aya_item_defaultText)).getText();
		ForegroundColorSpan[] marks = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		// The first colour span must cover exactly the searched word, so a span over the whole
		// verse or a shifted range fails here.
		assertEquals("light", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());
		assertEquals(5076, tapOpensReadingAt(rows, 5));

		// Cancel clears; the history lists the search, and a tap on it searches again.
		andWait(list, SearchHistoryAdapter.class, button::performClick);
		// With results shown, the same button cancels, which also empties the box.
		assertEquals("", box.getText().toString());
		// Exactly one row, because one search was made while history was on.
		assertEquals(1, list.getCount());
		assertEquals("light", ((IQSearchHistory) list.getItemAtPosition(0)).getSearchedText());
		// Tapping the history row repeats its search and brings back the same ten results.
		andWait(list, SearchListAyaAdapter.class, () -> list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0));
		assertEquals(10, list.getCount());

		// The default language (Arabic) tab searches its cleaned text, started from the keyboard.
		andWait(list, SearchHistoryAdapter.class, () -> page.findViewById(R.id.toggleButton1).performClick());
		// The English search kept above does not appear under this tab.
		assertEquals(0, list.getCount());
		// Turned off before this search so the check after the cancel can show it was not stored.
		SharedData.getAppPreferences(main).putBoolean("ishistory", false);
		box.setText("نور");
		// The keyboard's search action starts a search just as the button does.
		andWait(list, SearchListAyaAdapter.class, () -> box.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
		assertEquals(10, list.getCount());
		assertEquals(149, ((IQAya) list.getItemAtPosition(0)).getAyaIndexInQuran());
		andWait(list, SearchHistoryAdapter.class, button::performClick);
		assertEquals("history off: not kept", 0, list.getCount());

		// The goto tab opens GotoActivity; its answer opens reading and the language tab comes back.
		page.findViewById(R.id.toggleButton4).performClick();
		// The goto tab starts GotoActivity for a result instead of changing the list; the started
		// intent is taken to check its target.
		Intent gotoIntent = host.nextActivity();
		assertEquals(GotoActivity.class.getName(), gotoIntent.getComponent().getClassName());
		// Feeds back an answer as GotoActivity would, with the index and ayahIndex extras the app
		// reads.
		shadowOf(main).receiveResult(gotoIntent, Activity.RESULT_OK,
				new Intent().putExtra("index", 5).putExtra("ayahIndex", 670));
		// After the answer the first language tab is checked again.
		assertEquals(R.id.toggleButton1, ((RadioGroup) page.findViewById(R.id.toggleGroup)).getCheckedRadioButtonId());
		// The answer's extras must reach the next started activity unchanged.
		Intent reading = host.nextActivity();
		assertEquals(5, reading.getIntExtra("index", 0));
		assertEquals(670, reading.getIntExtra("ayahIndex", 0));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void resultsShowTheChosenSizeCentredOnADenseScreen() throws Exception {
		host = new Host();
		MainScreen main = host.launch();
		// Stored before the page opens so the result rows built later pick up the size and
		// centring.
		SharedData.getAppPreferences(main).putString("fontsize_2", "fs12");
		SharedData.getAppPreferences(main).putBoolean("iscenter", true);
		View page = openPage(main);
		ListView list = (ListView) page.findViewById(R.id.lst_searchedItems);
		host.until(() -> list.getAdapter() instanceof SearchHistoryAdapter);
		((EditText) page.findViewById(R.id.etxt_searchBox)).setText("light");
		andWait(list, SearchListAyaAdapter.class, page.findViewById(R.id.btn_search_cancel)::performClick);
		page.findViewById(R.id.txtTotalSearched).performClick();
		SearchResultsActivity results = host.open(SearchResultsActivity.class);
		ListView rows = (ListView) results.findViewById(R.id.lst_search_results);
		TextView verse = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txt_chapter_aya_item_defaultText);
		// A tolerance of 0.01 because text sizes are floats.
		assertEquals(results.getResources().getDimension(R.dimen.fs12), verse.getTextSize(), 0.01);
		assertEquals(Gravity.CENTER, verse.getGravity());
	}

	@Test
	public void keepingHistoryLeavesNoCursorOpen() throws Exception {
		host = new Host();
		MainScreen main = host.launch();
		View page = openPage(main);
		ListView list = (ListView) page.findViewById(R.id.lst_searchedItems);
		EditText box = (EditText) page.findViewById(R.id.etxt_searchBox);
		View button = page.findViewById(R.id.btn_search_cancel);
		host.until(() -> list.getAdapter() instanceof SearchHistoryAdapter);
		// Baseline taken once the page has settled; both search rounds below must end with the
		// same number open.
		long open = Host.openCursors();

		// A new search is stored, and the same search again is found in the history and not stored twice.
		SharedData.getAppPreferences(main).putBoolean("ishistory", true);
		// Two rounds of the same text: the first stores it, the second must find it in history and
		// store nothing new.
		for (int i = 0; i < 2; i++) {
			box.setText("light");
			andWait(list, SearchListAyaAdapter.class, button::performClick);
			andWait(list, SearchHistoryAdapter.class, button::performClick);
		}
		// One row after two identical searches proves the duplicate was not stored.
		assertEquals(1, list.getCount());
		assertEquals(open, Host.openCursors());
	}

	/** A new search from the keyboard over shown results: the list and its adapter agree until the UI thread takes them. */
	@Test
	public void newSearchOverResultsReachesTheListOnTheUiThread() throws Exception {
		host = new Host();
		MainScreen main = host.launch();
		View page = openPage(main);
		ListView list = (ListView) page.findViewById(R.id.lst_searchedItems);
		EditText box = (EditText) page.findViewById(R.id.etxt_searchBox);
		host.until(() -> list.getAdapter() instanceof SearchHistoryAdapter);
		box.setText("light");
		andWait(list, SearchListAyaAdapter.class, () -> box.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
		assertEquals(10, list.getCount());

		// A second search while results are already shown; Host.posted is then given the page
		// fragment.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.posted(main.getFragmentManager().findFragmentById(R.id.content_frame));
		// Between the new search and the UI thread taking it, the list's count must still equal
		// its adapter's count, so the list never holds an adapter whose data changed behind it.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// Once the UI thread has run, the list shows the same ten results again.
		host.until(() -> list.getCount() == 10);
	}
}
