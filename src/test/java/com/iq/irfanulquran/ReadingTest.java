/*
 * Tests the reading screen that a chapters or parts row opens: how it renders verses from the
 * reading preferences, moving between suras, hiding the header, restore points, the verse
 * long-press menu and the go-to screen. The read helper drives the main screen to the wanted page
 * and row and returns the reading activity once its verse list has rows. text and toast read
 * labels from views and from the latest toast.
 */
package com.iq.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQBookmark;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.data.IQRecitor;
import com.iq.irfanulquran.db.CommentsDataSource;
import com.iq.irfanulquran.pages.PartsPage;
import com.iq.irfanulquran.utils.AppPreferences;
import com.iq.irfanulquran.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The toast uses a custom view, so its text is read from the toastBody label.
	 */
	static String toast() {
		return text(ShadowToast.getLatestToast().getView(), R.id.toastBody);
	}

	/** Taps row position of the chapters (drawerRow 0) or parts (1) page and opens its reading. */
	static ReadingActivity read(Host host, MainScreen main, int drawerRow, int position) {
		// The chapters page is shown at launch, so only the parts page needs a drawer click and a
		// wait for its fragment.
		if (drawerRow == 1) {
			shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(1);
			host.until(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof PartsPage);
		}
		// The list is expected to reach 114 rows for suras or 30 for parts.
		ListView list = ChaptersPartsTest.pageList(host, main, drawerRow == 0 ? 114 : 30);
		list.performItemClick(host.row(list, position), position, position);
		ReadingActivity read = host.open(ReadingActivity.class);
		ListView ayas = (ListView) read.findViewById(R.id.lst_chapter_ayas);
		// The verse list fills after the activity opens, so the helper waits for an adapter with
		// rows before returning.
		host.until(() -> ayas.getAdapter() != null && ayas.getCount() > 0);
		return read;
	}

	@Test
	public void readingShowsTheChapterAsTheSettingsHoldAndNavigates() throws Exception {
		Host host = new Host();
		MainScreen main = host.launch();
		AppPreferences prefs = SharedData.getAppPreferences(main);
		// Written before the reading screen opens, so it builds its rows with these values.
		prefs.putBoolean("isSecondaryLanguage", true);
		prefs.putString("arabic_attribute", "uthmanitext");
		prefs.putString("fontforground_2", "maroon");
		prefs.putString("fontsize_3", "fs14");
		prefs.putString("background", "cream");
		ReadingActivity read = read(host, main, 0, 0);
		ListView ayas = (ListView) read.findViewById(R.id.lst_chapter_ayas);
		View screen = read.getWindow().getDecorView();
		// Sura 1 gives eight rows: the sura header at row 0, then its seven verses.
		assertEquals(8, ayas.getCount());
		assertEquals("Chapter 1", text(screen, R.id.txt_chapterIndex));
		assertEquals("(The Opening)", text(screen, R.id.txt_chapter_secondTitle));
		assertEquals("(الفاتحہ)", text(screen, R.id.txt_chapter_thirdTitle));

		ViewGroup row = (ViewGroup) host.row(ayas, 1);
		// With the second language on, a verse row holds four children, among them the default,
		// primary and secondary texts.
		assertEquals(4, row.getChildCount());
		TextView def = (TextView) row.findViewById(R.id.txt_chapter_aya_item_defaultText);
		TextView pri = (TextView) row.findViewById(R.id.txt_chapter_aya_item_primaryText);
		TextView sec = (TextView) row.findViewById(R.id.txt_chapter_aya_item_secondaryText);
		assertEquals("1:1 المَاءُ بَارِدٌ ۝١", def.getText().toString());
		assertEquals("Sample 1:1: The well is cold.", pri.getText().toString());
		assertEquals("نمونہ 1:1: پانی ٹھنڈا ہے۔", sec.getText().toString());
		// The default text shows dark blue, which no preference here sets; maroon, fs14 and cream
		// come from the values written above.
		assertEquals(read.getResources().getColor(R.color.darkblue), def.getCurrentTextColor());
		assertEquals(read.getResources().getColor(R.color.maroon), pri.getCurrentTextColor());
		assertEquals(read.getResources().getDimension(R.dimen.fs14), sec.getTextSize(), 0.01);
		assertEquals(read.getResources().getColor(R.color.cream), ((ColorDrawable) row.getBackground()).getColor());

		View previous = read.findViewById(R.id.btn_chapter_previouse);
		// Previous is disabled on sura 1 and enabled again once next has moved to sura 2.
		assertFalse(previous.isEnabled());
		read.findViewById(R.id.btn_chapter_next).performClick();
		host.until(() -> ayas.getCount() > 0 && text(screen, R.id.txt_chapterIndex).equals("Chapter 2"));
		assertTrue(previous.isEnabled());
		row = (ViewGroup) host.row(ayas, 1);
		// The first verse of sura 2 has whole-book index 8, following sura 1's seven verses.
		assertEquals(8, ((IQAya) row.getTag()).getAyaIndexInQuran());
		assertEquals("Sample opening line Sample 2:1: The road is long.", text(row, R.id.txt_chapter_aya_item_primaryText));

		// A tap on a verse makes it a restore point.
		row.performClick();
		assertTrue(prefs.getString("restorepoint_2").startsWith("2:2:8:"));

		// The show/hide button toggles the action bar together with the header, whose height drops
		// to 0 and then returns to WRAP_CONTENT.
		read.findViewById(R.id.btnShowHide).performClick();
		host.until(() -> !read.getActionBar().isShowing());
		assertEquals(0, read.findViewById(R.id.lyt_chapter_header).getLayoutParams().height);
		read.findViewById(R.id.btnShowHide).performClick();
		host.until(() -> read.getActionBar().isShowing());
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, read.findViewById(R.id.lyt_chapter_header).getLayoutParams().height);

		read.findViewById(R.id.headerDetail).performClick();
		ChapterInfoActivity info = host.open(ChapterInfoActivity.class);
		// The info screen shows the sura now on screen, 2, not the one first opened.
		assertEquals("2", text(info.getWindow().getDecorView(), R.id.txt_chapter_info_chapterNuber));
	}

	@Test
	public void verseLongPressPlaysBookmarksSharesAndCopies() throws Exception {
		Host host = new Host();
		MainScreen main = host.launch();
		ReadingActivity read = read(host, main, 0, 0);
		View row = host.row((ListView) read.findViewById(R.id.lst_chapter_ayas), 3);

		// Context-menu item 0 plays the verse: it sends the music service an intent that carries
		// the verse, its sura and the recitor, here whole-book index 3, sura 1 and recitor 1.
		host.contextMenu(row, 0);
		Intent play = host.serviceIntents.get(host.serviceIntents.size() - 1);
		assertEquals(7, play.getIntExtra("command", 0));
		assertEquals(3, ((IQAya) play.getSerializableExtra("aya")).getAyaIndexInQuran());
		assertEquals(1, ((IQChapter) play.getSerializableExtra("chapter")).getIndex());
		assertEquals(1, ((IQRecitor) play.getSerializableExtra("recitor")).getIndex());

		host.contextMenu(row, 1);
		assertEquals("The verse [1:3] is bookmarked", toast());
		// A second bookmark of the same verse is refused with a toast, and the database still
		// holds one bookmark.
		host.contextMenu(row, 1);
		assertEquals("Not bookmarked ,This verse is already bookmarked", toast());
		// Reading the comments database directly checks what was stored, not just what the toast
		// said.
		CommentsDataSource db = new CommentsDataSource(read);
		db.open();
		List<IQBookmark> marks = db.getAllBookmarks();
		db.close();
		assertEquals(1, marks.size());
		assertEquals(3, marks.get(0).getAyahIndexInQuran());
		assertEquals(1, marks.get(0).getSuraIndex());

		// Item 2 asks for a language, offering Arabic, English and both with their flags; choosing
		// English, item 1, sends a chooser that wraps a text intent with only the translation.
		host.contextMenu(row, 2);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		ListView langs = choose.getListView();
		assertEquals(3, langs.getCount());
		int[] flags = {R.drawable.arabic, R.drawable.english, R.drawable.ic_launcher};
		String[] names = {"Arabic", "English", "Both"};
		for (int i = 0; i < 3; i++) {
			View lang = langs.getAdapter().getView(i, null, langs);
			assertEquals(names[i], text(lang, R.id.txtName));
			assertEquals(flags[i], shadowOf(((ImageView) lang.findViewById(R.id.imgFlag)).getDrawable()).getCreatedFromResId());
		}
		shadowOf(choose).clickOnItem(1);
		host.until(() -> true);
		Intent share = host.nextActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("[1:3] Al-Faatiha-الفاتحة\n\"Sample 1:3: A book on a table.\"\nGlorious Quran App for Android",
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// Item 3 copies; choosing item 2, both, puts the Arabic text and the translation on the
		// clipboard.
		host.contextMenu(row, 3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		host.until(() -> true);
		ClipboardManager clipboard = (ClipboardManager) read.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("[1:3] Al-Faatiha-الفاتحة\n\"1:3 الكتاب على الطاولة\n\nSample 1:3: A book on a table.\nIrfan Ul Quran App for Android",
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void gotoChecksSuraAndVerseAndReadingScrollsThere() throws Exception {
		Host host = new Host();
		MainScreen main = host.launch();
		ReadingActivity read = read(host, main, 1, 0);
		shadowOf(read).clickMenuItem(R.id.action_goto);
		GotoActivity go = host.open(GotoActivity.class);
		assertEquals("Enter Chapter index and verse index to reach", text(go.getWindow().getDecorView(), R.id.txt_message));
		ListView verses = (ListView) go.findViewById(R.id.lst_ayaIndices);
		assertEquals(13, verses.getCount());
		assertEquals("[2:43]", text(host.row(verses, 10), R.id.txt_gotoItem));

		EditText sura = (EditText) go.findViewById(R.id.etxt_chapterIndex);
		EditText verse = (EditText) go.findViewById(R.id.etxt_ayaIndex);
		// Sura 115 is beyond the 114 suras and gives the invalid-index toast.
		sura.setText("115");
		verse.setText("1");
		go.findViewById(R.id.btn_goto).performClick();
		assertEquals("Please enter a valid chapter and ayah index.", toast());
		// 2:2 is rejected with the does-not-exist toast and the screen stays open; 2:43 is then
		// accepted.
		sura.setText("2");
		verse.setText("2");
		go.findViewById(R.id.btn_goto).performClick();
		assertTrue(toast().startsWith("The verse [2:2] does not exist."));
		assertFalse(go.isFinishing());
		verse.setText("43");
		go.findViewById(R.id.btn_goto).performClick();
		assertTrue(go.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(go).getResultCode());
		assertEquals(2, shadowOf(go).getResultIntent().getIntExtra("index", 0));
		// ayahIndex is the whole-book index: sura 1's seven verses plus 43 gives 50.
		assertEquals(50, shadowOf(go).getResultIntent().getIntExtra("ayahIndex", 0));

		// Returning the result makes the reading screen select verse 50, which shows once the
		// list's selected item is set.
		host.returnResult(read, go);
		ListView ayas = (ListView) read.findViewById(R.id.lst_chapter_ayas);
		host.until(() -> ayas.getSelectedItem() instanceof IQAya && ((IQAya) ayas.getSelectedItem()).getAyaIndexInQuran() == 50);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void readingShowsTheChosenSizesOnADenseScreen() throws Exception {
		Host host = new Host();
		MainScreen main = host.launch();
		AppPreferences prefs = SharedData.getAppPreferences(main);
		prefs.putBoolean("isSecondaryLanguage", true);
		// fontsize_1, _2 and _3 set the default, primary and secondary text sizes, checked in that
		// order below.
		prefs.putString("fontsize_1", "fs3");
		prefs.putString("fontsize_2", "fs7");
		prefs.putString("fontsize_3", "fs12");
		ReadingActivity read = read(host, main, 0, 1);
		ListView ayas = (ListView) read.findViewById(R.id.lst_chapter_ayas);
		float fs3 = read.getResources().getDimension(R.dimen.fs3);
		// The sura's header: its tasmiah in the default language's size.
		assertEquals(fs3, ((TextView) host.row(ayas, 0).findViewById(R.id.txt_part_sura_item_tasmiha)).getTextSize(), 0.01);
		View row = host.row(ayas, 1);
		assertEquals(fs3, ((TextView) row.findViewById(R.id.txt_chapter_aya_item_defaultText)).getTextSize(), 0.01);
		assertEquals(read.getResources().getDimension(R.dimen.fs7),
				((TextView) row.findViewById(R.id.txt_chapter_aya_item_primaryText)).getTextSize(), 0.01);
		assertEquals(read.getResources().getDimension(R.dimen.fs12),
				((TextView) row.findViewById(R.id.txt_chapter_aya_item_secondaryText)).getTextSize(), 0.01);
	}

	@Test
	public void twoTappedVersesAreBothKeptAsRestorePoints() throws Exception {
		Host host = new Host();
		MainScreen main = host.launch();
		AppPreferences prefs = SharedData.getAppPreferences(main);
		ReadingActivity read = read(host, main, 0, 0);
		ListView ayas = (ListView) read.findViewById(R.id.lst_chapter_ayas);
		host.row(ayas, 2).performClick();
		host.row(ayas, 5).performClick();
		// The toast names the latest verse, 1:5. The earlier tap stays in restorepoint_1 and the
		// latest one is in restorepoint_2, where a single tap also landed in the first test.
		assertEquals("Restore Point Created at verse [1:5]", toast());
		assertTrue(prefs.getString("restorepoint_1").startsWith("2:1:2:"));
		assertTrue(prefs.getString("restorepoint_2").startsWith("2:1:5:"));
	}
}
