/*
 * Checks the chapters and parts pages of MainScreen under Robolectric, using Host to launch the
 * app, run its services and follow the activities it starts. The chapters test reads the sura 2
 * row and follows its context menu to playback and to chapter info, and its click to reading. The
 * parts test does the same for part 1, down to opening reading at a quarter. The last test checks
 * that parts loaded on the page's thread reach the list only through the UI thread.
 */
package com.iq.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.data.IQRecitor;
import com.iq.irfanulquran.pages.PartsPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ChaptersPartsTest {

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Pages fill their lists from another thread, so this waits for an exact row count: 114 for
	 * suras and 30 for parts.
	 */
	static ListView pageList(Host host, MainScreen main, int count) {
		ListView list = (ListView) main.getFragmentManager().findFragmentById(R.id.content_frame).getView()
				.findViewById(R.id.lst_page_chapters);
		host.until(() -> list.getCount() == count);
		return list;
	}

	/** Fresh install, so no "PlayerRP" is saved yet: play falls back to recitor 1. */
	@Test
	public void chaptersListPlaysShowsInfoAndOpensReading() throws Exception {
		Host host = new Host();
		MainScreen main = host.launch();
		ListView list = pageList(host, main, 114);
		View row = host.row(list, 1);
		assertEquals("Al-Baqara", text(row, R.id.txt_chapter_item_rName));
		assertEquals("البقرة", text(row, R.id.txt_chapter_item_name));
		assertEquals("The Cow", text(row, R.id.txt_chapter_item_primaryLangName));
		assertEquals("", text(row, R.id.txt_chapter_item_secondaryLangName));

		host.contextMenu(row, 0);
		// Context item 0 plays the chapter. The newest service intent must carry command 7,
		// chapter 2, its first verse, and recitor 1 as the fallback.
		Intent play = host.serviceIntents.get(host.serviceIntents.size() - 1);
		assertEquals(7, play.getIntExtra("command", 0));
		assertEquals(2, ((IQChapter) play.getSerializableExtra("chapter")).getIndex());
		IQAya aya = (IQAya) play.getSerializableExtra("aya");
		// getIndex is the verse number within the sura, 1. getAyaIndexInQuran is its place in the
		// whole Quran, 8, because sura 1 has 7 verses.
		assertEquals(1, aya.getIndex());
		assertEquals(8, aya.getAyaIndexInQuran());
		assertEquals(1, ((IQRecitor) play.getSerializableExtra("recitor")).getIndex());

		host.contextMenu(row, 1);
		ChapterInfoActivity info = host.open(ChapterInfoActivity.class);
		assertEquals("2", text(info.getWindow().getDecorView(), R.id.txt_chapter_info_chapterNuber));
		assertEquals("The Cow", text(info.getWindow().getDecorView(), R.id.txt_chapter_info_inLanguageOne));
		assertEquals("286", text(info.getWindow().getDecorView(), R.id.txt_chapter_info_totalVerse));

		// Row position 1 is sura 2, so reading must open with type 2 and the one-based index 2.
		list.performItemClick(row, 1, 1);
		Intent reading = host.nextActivity();
		assertEquals(ReadingActivity.class.getName(), reading.getComponent().getClassName());
		assertEquals(2, reading.getIntExtra("type", 0));
		assertEquals(2, reading.getIntExtra("index", 0));
	}

	@Test
	public void partsListOpensReadingAndInfoWhoseQuarterOpensReadingThere() throws Exception {
		Host host = new Host();
		MainScreen main = host.launch();
		shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(1);
		host.until(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof PartsPage);
		ListView list = pageList(host, main, 30);
		View row = host.row(list, 0);
		assertEquals("1", text(row, R.id.txt_chapter_item_index));
		assertEquals("Alif Lam Meem", text(row, R.id.txt_chapter_item_rName));
		assertEquals("Part 1", text(row, R.id.txt_chapter_item_primaryLangName));

		shadowOf(list).performItemClick(0);
		Intent reading = host.nextActivity();
		assertEquals(ReadingActivity.class.getName(), reading.getComponent().getClassName());
		// Parts open reading with type 1 and chapters with type 2, each with a one-based index.
		assertEquals(1, reading.getIntExtra("type", 0));
		assertEquals(1, reading.getIntExtra("index", 0));

		host.contextMenu(row, 0);
		PartInfoActivity info = host.open(PartInfoActivity.class);
		TextView second = (TextView) info.findViewById(R.id.txt_chapter_info_secondQuarter);
		// The quarter labels get click listeners only after the info data has loaded, so the test
		// waits before reading them.
		host.until(() -> second.hasOnClickListeners());
		// The second quarter starts at 2:43, whose Quran-wide index is 7 + 43 = 50. That is the
		// verse the reading list must select after the click.
		assertEquals("Al-Baqara [2:43] البقرة", second.getText().toString());
		// Part 1 runs from 1:1 to 2:141, which is 7 + 141 = 148 verses.
		assertEquals("148", text(info.getWindow().getDecorView(), R.id.txt_chapter_info_totalVerse));
		second.performClick();
		ReadingActivity read = host.open(ReadingActivity.class);
		ListView ayas = (ListView) read.findViewById(R.id.lst_chapter_ayas);
		host.until(() -> ayas.getAdapter() != null && ayas.getCount() > 0);
		assertEquals("Part 1", ((TextView) read.findViewById(R.id.txt_chapterIndex)).getText().toString());
		assertEquals(50, ((IQAya) ayas.getSelectedItem()).getAyaIndexInQuran());
	}

	/**
	 * Parts opened while the app reloads its data after a language change: the page loads them on
	 * its own thread, and the list and its adapter agree until the UI thread takes them.
	 */
	@Test
	public void partsLoadedByThePageReachTheListOnTheUiThread() throws Exception {
		Host host = new Host();
		MainScreen main = host.launch();
		// The secondary language is switched on and settings returns its result to MainScreen,
		// which starts the data reload this test needs.
		shadowOf(main).clickMenuItem(R.id.action_settings);
		SettingsActivity settings = host.openOver(main, SettingsActivity.class);
		host.until(() -> settings.findViewById(R.id.tbtn_secondaryLanguageSwitch) != null);
		settings.findViewById(R.id.tbtn_secondaryLanguageSwitch).performClick();
		settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		host.returnResult(main, settings);
		shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(1);
		main.getFragmentManager().executePendingTransactions();
		Fragment page = main.getFragmentManager().findFragmentById(R.id.content_frame);
		ListView list = (ListView) page.getView().findViewById(R.id.lst_page_chapters);
		// posted returns once the page's worker has queued its result but before the looper
		// delivers it. At that point the list and its adapter must still report the same count.
		Handler handler = Host.posted(page);
		assertEquals(list.getCount(), list.getAdapter().getCount());
		host.until(() -> list.getCount() == 30);
	}
}
