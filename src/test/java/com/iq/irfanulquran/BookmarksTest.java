/*
 * Drives bookmarks end to end under Robolectric through Host. It bookmarks verses from
 * ReadingActivity's long-press menu, opens the bookmarks page from drawer row 2, and checks the
 * restore point, the bookmark rows, opening a bookmark in reading, and removal. Each test builds
 * its own Host and MainScreen and stores them in the fields that openPage reads, so openPage works
 * only after launch. The other tests check cursor closing and leaving the page before its worker
 * posts.
 */
package com.iq.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQBookmark;
import com.iq.irfanulquran.pages.BookmarksPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

	private Host host;
	private MainScreen main;

	/** Drawer row 2, once its lists are filled. */
	private View openPage() {
		// The old page view is kept so that the wait can tell a newly created BookmarksPage from
		// the one already shown. Reopening the page after each removal depends on this.
		View old = main.getFragmentManager().findFragmentById(R.id.content_frame).getView();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
		host.until(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof BookmarksPage
				&& main.getFragmentManager().findFragmentById(R.id.content_frame).getView() != old);
		View page = main.getFragmentManager().findFragmentById(R.id.content_frame).getView();
		// The page fills its lists asynchronously. The wait ends when the list has an adapter or,
		// when there are no bookmarks, when the empty container is showing.
		host.until(() -> ((ListView) page.findViewById(R.id.lst_bookmarks)).getAdapter() != null
				|| page.findViewById(R.id.emptyBookmarkContainer).getVisibility() == View.VISIBLE);
		return page;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void bookmarksAreListedOpenedAndRemoved() throws Exception {
		host = new Host();
		main = host.launch();
		// Verse 1 of suras 2 and 3 bookmarked from the reading screen's long-press menu.
		for (int sura = 2; sura <= 3; sura++) {
			// Each pass opens its own ReadingActivity with type 2 and the sura number as index,
			// the same extras that a chapters-list click sends.
			ReadingActivity reading = host.start(new Intent(main, ReadingActivity.class)
					.putExtra("type", 2).putExtra("index", sura));
			ListView ayas = (ListView) reading.findViewById(R.id.lst_chapter_ayas);
			host.until(() -> ayas.getCount() > 1);
			reading.onListItemLongPress(ayas.getAdapter().getView(1, null, ayas));
			reading.onContextItemSelected(new RoboMenuItem(R.id.action_addtobookmark));
		}

		View page = openPage();
		// The restore point set at first start: sura 1, verse 1.
		View point = ((LinearLayout) page.findViewById(R.id.lyt_rpPointContainer)).getChildAt(0);
		assertEquals("[Al-Faatiha] الفاتحة[1:1]", text(point, R.id.txt_rpChapterOrPartTitle) + text(point, R.id.txt_rpAyaIndex));
		point.performClick();
		// Clicking the restore point must start reading at chapter 1, verse 1. A default of 0 from
		// either extra would show that the extra is missing.
		Intent intent = host.nextActivity();
		assertEquals(1, intent.getIntExtra("index", 0));
		assertEquals(1, intent.getIntExtra("ayahIndex", 0));

		ListView list = (ListView) page.findViewById(R.id.lst_bookmarks);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Chapter 2 [2:1]", text(row, R.id.txt_bkChapterOrPart) + " "
				+ text(row, R.id.txt_bkChapterOrPartIndex) + " " + text(row, R.id.txt_bkAyaIndex));
		assertTrue(text(row, R.id.txt_bkChapterOrPartTitle).startsWith("[Al-Baqara]"));
		list.performItemClick(row, 0, 0);
		ReadingActivity reading = host.open(ReadingActivity.class);
		ListView ayas = (ListView) reading.findViewById(R.id.lst_chapter_ayas);
		host.until(() -> ayas.getCount() > 1);
		// Verse 1 of sura 2 comes after the 7 verses of sura 1, so the selected row must have a
		// Quran-wide index of 8.
		assertEquals(8, ((IQAya) ayas.getItemAtPosition(ayas.getSelectedItemPosition())).getAyaIndexInQuran());

		// Long press, "Remove": only that bookmark goes, also from the database (the page reopened).
		for (int left = 1; left >= 0; left--) {
			ListView shown = list;
			host.until(() -> shown.getChildCount() > 0);
			list.getChildAt(0).performLongClick();
			ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
			assertEquals(left, list.getCount());
			page = openPage();
			list = (ListView) page.findViewById(R.id.lst_bookmarks);
			assertEquals(left, list.getCount());
		}
		// With no bookmarks left, the list is INVISIBLE rather than GONE, and the empty container
		// is VISIBLE.
		assertEquals(View.VISIBLE, page.findViewById(R.id.emptyBookmarkContainer).getVisibility());
		assertEquals(View.INVISIBLE, list.getVisibility());
	}

	@Test
	public void bookmarkingLeavesNoCursorOpen() throws Exception {
		host = new Host();
		main = host.launch();
		ReadingActivity reading = host.start(new Intent(main, ReadingActivity.class)
				.putExtra("type", 2).putExtra("index", 2));
		ListView ayas = (ListView) reading.findViewById(R.id.lst_chapter_ayas);
		host.until(() -> ayas.getCount() > 1);
		// The baseline is taken after the reading screen has loaded, so only cursors left open by
		// the two attempts or by opening the page can change the count.
		long open = Host.openCursors();

		// The verse is bookmarked, and bookmarking it again is refused as a duplicate.
		for (int i = 0; i < 2; i++) {
			reading.onListItemLongPress(ayas.getAdapter().getView(1, null, ayas));
			reading.onContextItemSelected(new RoboMenuItem(R.id.action_addtobookmark));
		}
		assertEquals(1, ((ListView) openPage().findViewById(R.id.lst_bookmarks)).getCount());
		assertEquals(open, Host.openCursors());
	}

	/** The page is left before its lists are filled, with the restore point of the first start: the app goes on. */
	@Test
	public void pageLeftBeforeItsListsAreFilled() throws Exception {
		host = new Host();
		main = host.launch();
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Row 0 is clicked once the bookmarks page's worker has posted but before the looper has
		// delivered the message, so that message arrives after the page has been replaced.
		drawer.performItemClick(null, 2, 2);
		main.getFragmentManager().executePendingTransactions();
		Handler handler = Host.posted(main.getFragmentManager().findFragmentById(R.id.content_frame));
		drawer.performItemClick(null, 0, 0);
		main.getFragmentManager().executePendingTransactions();
		ListView chapters = (ListView) main.findViewById(R.id.lst_page_chapters);
		// The test passes once the stale message has been handled without a crash and the chapters
		// page lists all 114 suras.
		host.until(() -> !handler.hasMessages(0) && chapters.getCount() == 114);
	}
}
