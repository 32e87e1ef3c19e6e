/*
 * Launches the app against a local download server and drives its settings: downloading and
 * choosing a language, the two-language limit, removing a language, formatting, the on/off
 * options, clearing search history, resetting, and checking for updates by hand and at start. The
 * server process is started once for the class on port 8765 and destroyed after all tests. Every
 * test calls launch first, which deletes /sdcard/iq so the app starts with no earlier data and
 * answers the update question it asks at start. Tests then move between screens with Host's open,
 * openOver and returnResult and read the stored outcome through prefs(); readFirstChapter waits
 * for the app to reload before reading, so the reading screen reflects the new settings.
 */
package com.iq.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.iq.irfanulquran.data.IQSearchHistory;
import com.iq.irfanulquran.db.CommentsDataSource;
import com.iq.irfanulquran.utils.AppPreferences;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Jobs 10-13 and the auto update, from launch, with the download server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * One process for the whole class, started in startServer and destroyed in stopServer.
	 */
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs DownloadServer.java directly as a single-file source program on port 8765;
		// inheritIO lets its output appear with the test's.
		server = new ProcessBuilder("java", "stubs/server/DownloadServer.java", "8765").inheritIO().start();
		// Polls every 100 ms for up to 60 seconds; a connection that opens means the server is
		// listening, and the try block closes it again at once.
		for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(100)) {
			try (Socket s = new Socket("localhost", 8765)) {
				return;
			} catch (Exception e) {
				// Gives up early if the process has died instead of waiting out the full minute.
				if (System.currentTimeMillis() > end || !server.isAlive())
					throw new AssertionError("download server did not start", e);
			}
		}
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.destroy();
		// Waits for the process to exit so it has ended before the next test class runs.
		server.waitFor();
	}

	private Host host;
	/**
	 * Replaced whenever a test follows the app to a relaunched MainScreen.
	 */
	private MainScreen main;

	/**
	 * Starts the app on a device without earlier data. With auto update on (the first-run
	 * setting) it offers the server's updates at start, which the user declines unless told.
	 */
	private void launch() throws Exception {
		// Declining keeps the data at what the first run installs, which most tests rely on.
		launch(AlertDialog.BUTTON_NEGATIVE);
	}

	private void launch(int answer) throws Exception {
		// Deleting the app's folder first makes every launch a first run, whatever an earlier test
		// downloaded or changed.
		Utils.deltree(new File("/sdcard/iq"));
		host = new Host();
		main = host.launch();
		// The update question must be answered before anything else; button waits until it shows.
		button(answer);
	}

	/** MainScreen has started the launcher activity again: follows the app to its new MainScreen. */
	private MainScreen relaunched() {
		// The relaunch passes through SplashScreenActivity before the new MainScreen, so both are
		// taken in that order.
		host.open(SplashScreenActivity.class);
		MainScreen main = host.open(MainScreen.class);
		// Returned only once a fragment sits in the content frame, so callers can read its page at
		// once.
		host.until(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) != null);
		return main;
	}

	private SettingsActivity openSettings() {
		// Settings is reached through MainScreen's options menu.
		shadowOf(main).clickMenuItem(R.id.action_settings);
		SettingsActivity settings = host.openOver(main, SettingsActivity.class);
		// The auto update switch being found shows the settings layout is in place.
		host.until(() -> settings.findViewById(R.id.tbtn_autoUpdate) != null);
		return settings;
	}

	private AppPreferences prefs() {
		// Reads through host.app, so the same preferences are seen whichever activity is open.
		return SharedData.getAppPreferences(host.app);
	}

	/** Waits for the app's question and answers it. */
	private void button(int which) {
		// ProgressDialog is an AlertDialog too, so it is excluded; otherwise a loading dialog
		// showing before the question would be taken for it.
		host.until(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		// Dismissed so it no longer counts as showing, and the next button call waits for a new
		// question.
		dialog.dismiss();
	}

	/** Taps a row of a list, scrolled into view. */
	private void tap(ListView list, int row) {
		list.setSelection(row);
		// Rows outside the visible range have no child view, so the wait for setSelection to
		// scroll must come before getChildAt.
		host.until(() -> list.getFirstVisiblePosition() <= row && row <= list.getLastVisiblePosition());
		// The child index is the row less the first visible position; row 11 with row 4 first
		// shown is child 7.
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
	}

	private static String toast() {
		// Reads the text view in the app's own toast layout rather than a plain toast message.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastBody)).getText().toString();
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** Taps a language row on the settings language page and opens the language list. */
	private LanguageSelectionActivity languages(SettingsActivity settings, int row) {
		settings.findViewById(row).performClick();
		LanguageSelectionActivity select = host.openOver(settings, LanguageSelectionActivity.class);
		// All four language rows must be laid out before a row can be tapped by its child index.
		host.until(() -> list(select, R.id.lst_language_selection_languages).getChildCount() == 4);
		return select; // rows: Arabic, English, French, Urdu
	}

	/**
	 * Closes the settings and opens the first chapter for reading, once the app has reloaded: its
	 * loading dialog is closed when the chapters page of the new data is shown.
	 */
	private ReadingActivity readFirstChapter(SettingsActivity settings) {
		// The home item closes settings, and returnResult hands its result to main.
		settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		host.returnResult(main, settings);
		ListView[] chapters = new ListView[1];
		// progressDialog is a private field of main, read by reflection to learn when loading has
		// ended.
		ProgressDialog loading = ReflectionHelpers.getField(main, "progressDialog");
		// Three conditions: chapters are loaded, the loading dialog is closed, and the chapters
		// page of the new data has rows; the one-element array lets the lambda pass the found list
		// out.
		host.until(() -> SharedData.chapters != null && !loading.isShowing() && (chapters[0] = (ListView) main.getFragmentManager()
				.findFragmentById(R.id.content_frame).getView().findViewById(R.id.lst_page_chapters)).getChildCount() > 0);
		tap(chapters[0], 0);
		ReadingActivity reading = host.openOver(main, ReadingActivity.class);
		// More than 7 rows means the header and verses 1 to 7, the rows the tests read.
		host.until(() -> list(reading, R.id.lst_chapter_ayas).getCount() > 7);
		return reading;
	}

	/** Row 0 is the chapter header, row n its verse n. */
	private static View verse(ReadingActivity reading, int row) {
		ListView list = list(reading, R.id.lst_chapter_ayas);
		// Builds the row afresh from the adapter instead of reading a child, so rows off screen
		// can be checked too.
		return list.getAdapter().getView(row, null, list);
	}

	private static TextView verse(ReadingActivity reading, int row, int id) {
		return (TextView) verse(reading, row).findViewById(id);
	}

	@Test
	public void languageNotOnTheDeviceIsDownloadedChosenAndRead() throws Exception {
		launch();
		SettingsActivity settings = openSettings();
		LanguageSelectionActivity select = languages(settings, R.id.lyt_primaryLanguageContainer);
		// French is not on the device yet, so tapping its row asks to download it.
		assertFalse(new File("/sdcard/iq/3/iq_fr.cdr").exists());
		tap(list(select, R.id.lst_language_selection_languages), 2);
		button(AlertDialog.BUTTON_POSITIVE); // download 'French'?
		DownloadingActivity downloading = host.openOver(select, DownloadingActivity.class);
		// DownloadingActivity finishes itself once the download is done.
		host.until(downloading::isFinishing);
		assertTrue(new File("/sdcard/iq/3/iq_fr.cdr").exists());
		// Results go back in order, download to selection and then selection to settings.
		host.returnResult(select, downloading);
		host.returnResult(settings, select);
		// The stored index is the same 3 as the folder the French file was saved in.
		assertEquals(3, prefs().getInt("primaryLanguageIndex", 0));
		assertEquals("French", ((TextView) settings.findViewById(R.id.tbtn_primaryLanguageSwitch)).getText());

		ReadingActivity reading = readFirstChapter(settings);
		// The verse text shows the downloaded French file is the one being read.
		assertTrue(verse(reading, 1, R.id.txt_chapter_aya_item_primaryText).getText().toString().startsWith("Exemple 1:1"));
	}

	@Test
	public void atMostTwoLanguagesAreOnAndAtLeastOne() throws Exception {
		launch();
		SettingsActivity settings = openSettings();
		Switch one = (Switch) settings.findViewById(R.id.tbtn_defaultLanguageSwitch);
		Switch two = (Switch) settings.findViewById(R.id.tbtn_primaryLanguageSwitch);
		Switch three = (Switch) settings.findViewById(R.id.tbtn_secondaryLanguageSwitch);
		three.performClick(); // with default and primary on: the default goes off
		assertFalse(prefs().getBoolean("isDefaultLanguage"));
		assertTrue(prefs().getBoolean("isPrimaryLanguage") && prefs().getBoolean("isSecondaryLanguage"));
		assertEquals("Only two languages can be shown at a time.", toast());
		// With the default language off, its format button is hidden.
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.btn_defaultLanguageFormat).getVisibility());
		two.performClick();
		three.performClick(); // the last one off: the default comes back on
		// One switch is always left on, here by turning the default back on.
		assertTrue(one.isChecked() && prefs().getBoolean("isDefaultLanguage"));
		assertFalse(prefs().getBoolean("isPrimaryLanguage") || prefs().getBoolean("isSecondaryLanguage"));
	}

	@Test
	public void removeDeletesALanguageThatIsNotChosen() throws Exception {
		launch();
		new File("/sdcard/iq/3").mkdirs();
		// Copying the French file into place makes the list treat it as present without a
		// download.
		Files.copy(Paths.get("stubs/server/fr/iq_fr/iq_fr.xml"), Paths.get("/sdcard/iq/3/iq_fr.cdr"));
		LanguageSelectionActivity select = languages(openSettings(), R.id.lyt_primaryLanguageContainer);
		ListView list = list(select, R.id.lst_language_selection_languages);
		// Row 2, French, shows its tick because the file is on the device.
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.imgTick).getVisibility());
		// Row 1, English, is already the primary language.
		tap(list, 1);
		assertEquals("This language is already selected.", toast());
		for (int row : new int[] {1, 2}) // English (the primary language), French
			select.onContextItemSelected(new RoboMenuItem(R.id.action_remove) {
				@Override
				public ContextMenuInfo getMenuInfo() {
					// Supplies the row as a long press would, since the menu item carries no menu
					// info of its own.
					return new AdapterContextMenuInfo(list.getChildAt(row), row, row);
				}
			});
		// English is kept because it is the chosen primary language, while French is deleted.
		assertTrue(new File("/sdcard/iq/1/iq_en.cdr").exists());
		assertFalse(new File("/sdcard/iq/3/iq_fr.cdr").exists());
		// The tick goes only after the list refreshes, hence the wait.
		host.until(() -> list.getChildAt(2).findViewById(R.id.imgTick).getVisibility() == View.INVISIBLE);
	}

	/** Picks a row on one page of the formatting screen. */
	private void pick(FormattingActivity format, int page, int listId, int row) {
		((ViewPager) format.findViewById(R.id.vp_pager_formatting)).setCurrentItem(page);
		// ViewPager builds pages lazily, so the list is looked up only after its page exists and
		// has rows.
		host.until(() -> format.findViewById(listId) != null && list(format, listId).getChildCount() > 0);
		tap(list(format, listId), row);
	}

	@Test
	public void formattingIsSavedAndReadingShowsItWhileCancelKeepsTheOld() throws Exception {
		launch();
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.btn_defaultLanguageFormat).performClick();
		FormattingActivity format = host.openOver(settings, FormattingActivity.class);
		TextView preview = (TextView) format.findViewById(R.id.txt_tasmihaPreview);
		((ViewPager) format.findViewById(R.id.vp_pager_formatting)).setCurrentItem(4);
		// Page 4 holds the Arabic script options; choosing Uthmani changes the preview text.
		host.until(() -> format.findViewById(R.id.txtUthmaniText) != null);
		format.findViewById(R.id.txtUthmaniText).performClick();
		assertEquals(SharedData.ARABIC_UTHMANI_SCRIPT_SAMPLE_TEXT, preview.getText().toString());
		pick(format, 0, R.id.lst_size_page_fontList, 11); // fs12, 26dp
		pick(format, 1, R.id.lst_font_page_fontList, 0); // Sans
		pick(format, 2, R.id.lst_foreground_colors, 3); // maroon
		pick(format, 3, R.id.lst_background_colors, 10); // lightgreen
		int maroon = format.getResources().getColor(R.color.maroon);
		int lightgreen = format.getResources().getColor(R.color.lightgreen);
		float size = format.getResources().getDimension(R.dimen.fs12);
		// The preview follows each pick before anything is saved.
		assertEquals(maroon, preview.getCurrentTextColor());
		assertEquals(size, preview.getTextSize(), 0.01);
		assertEquals(lightgreen, ((ColorDrawable) format.findViewById(R.id.lyt_previewBackground).getBackground()).getColor());
		format.findViewById(R.id.btn_save).performClick();
		host.returnResult(settings, format);
		// Save stores each choice under the keys ending in 1, plus the shared background and
		// Arabic script keys.
		assertEquals("fs12", prefs().getString("fontsize_1"));
		assertEquals(0, prefs().getInt("fontface_1", -1));
		assertEquals("maroon", prefs().getString("fontforground_1"));
		assertEquals("lightgreen", prefs().getString("background"));
		assertEquals("uthmanitext", prefs().getString("arabic_attribute"));
		assertEquals("Sans", ((TextView) settings.findViewById(R.id.txt_defaultLanguageFont)).getText());

		settings.findViewById(R.id.btn_primaryLanguageFormat).performClick();
		FormattingActivity cancelled = host.openOver(settings, FormattingActivity.class);
		pick(cancelled, 0, R.id.lst_size_page_fontList, 0);
		cancelled.findViewById(R.id.btn_cancel).performClick();
		host.returnResult(settings, cancelled);
		// Cancelling the primary language's formatting leaves fontsize_2 at its first-run value.
		assertEquals("fs9", prefs().getString("fontsize_2"));

		ReadingActivity reading = readFirstChapter(settings);
		// Verse 1 in reading shows the saved script, colour, size and row background.
		TextView arabic = verse(reading, 1, R.id.txt_chapter_aya_item_defaultText);
		assertTrue(arabic.getText().toString().endsWith("\u06dd\u0661")); // uthmanitext
		assertEquals(maroon, arabic.getCurrentTextColor());
		assertEquals(size, arabic.getTextSize(), 0.01);
		assertEquals(lightgreen, ((ColorDrawable) verse(reading, 1).getBackground()).getColor());
	}

	@Test
	public void optionsAreStoredAndReadingHonoursThem() throws Exception {
		launch();
		SettingsActivity settings = openSettings();
		String[] keys = {"ishistory", "ishighlight", "isrukus", "issajdah", "isrestore", "iscenter", "isautoupdate"};
		int[] ids = {R.id.tbtn_searchHistory, R.id.tbtn_highlightSearch, R.id.tbtn_rukus, R.id.tbtn_sajdah,
				R.id.tbtn_restorePoint, R.id.tbtn_centerAlign, R.id.tbtn_autoUpdate};
		// Keys and ids are paired by index, and each click must invert the stored value.
		for (int i = 0; i < keys.length; i++) {
			boolean was = prefs().getBoolean(keys[i]);
			settings.findViewById(ids[i]).performClick();
			assertEquals(keys[i], !was, prefs().getBoolean(keys[i]));
		}
		// The switches set this flag as formatting does.
		assertTrue(SharedData.isFormatSettingsChanged);

		ReadingActivity reading = readFirstChapter(settings);
		// After the flips, verse 7's index label and the text's alignment reflect the new option
		// values.
		assertEquals("    [1:7]", verse(reading, 7, R.id.txt_chapter_aya_item_ayaIndex).getText().toString());
		assertEquals(Gravity.RIGHT, verse(reading, 7, R.id.txt_chapter_aya_item_defaultText).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		// isrestore is now off, so tapping a verse gives the toast instead of setting a restore
		// point.
		verse(reading, 3).performClick(); // no restore point
		assertEquals("First go to settings and turn ON restore point then try", toast());
	}

	@Test
	public void searchHistoryIsCleared() throws Exception {
		launch();
		// A history row is written directly under language index 1, so the test needs no search.
		CommentsDataSource history = new CommentsDataSource(host.app);
		history.open();
		IQSearchHistory item = new IQSearchHistory();
		item.setLanguageIndex(1);
		item.setSearchedText("light");
		history.createSearchItem(item);
		history.close();
		SettingsActivity settings = openSettings();
		shadowOf(settings).clickMenuItem(R.id.action_clear_search);
		button(AlertDialog.BUTTON_POSITIVE);
		// The toast comes only after the clearing is done, so it is awaited before being read.
		host.until(() -> ShadowToast.getLatestToast() != null);
		// This toast's text sits in its title view, unlike those read by toast().
		assertEquals("Search history cleared", ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.toastTitle)).getText());
		history.open();
		assertTrue(history.getHistoryItems(1).isEmpty());
		history.close();
	}

	@Test
	public void resetKeepsTheRestorePointsAndRelaunches() throws Exception {
		launch();
		// The value stored under restorepoint_1 by the first run, which the reset must keep.
		String restorePoint = prefs().getString("restorepoint_1");
		// A changed font size that the reset must set back to fs9.
		prefs().putString("fontsize_1", "fs12");
		SettingsActivity settings = openSettings();
		shadowOf(settings).clickMenuItem(R.id.action_reset_app);
		button(AlertDialog.BUTTON_POSITIVE);
		host.until(settings::isFinishing);
		// The restore point survives before the relaunch as well as after it.
		assertEquals(restorePoint, prefs().getString("restorepoint_1"));
		host.returnResult(main, settings);
		// main finishes when it receives the result of the reset settings screen.
		assertTrue(main.isFinishing());
		main = relaunched();
		// The reset restored auto update, so the relaunch asks about updates again.
		button(AlertDialog.BUTTON_NEGATIVE); // auto update is on again
		assertEquals("fs9", prefs().getString("fontsize_1"));
		assertEquals(restorePoint, prefs().getString("restorepoint_1"));
	}

	@Test
	public void checkForUpdatesDownloadsTheNewerFilesAndReloads() throws Exception {
		launch();
		// The first run installs version 1.0 of the language configuration.
		assertEquals(1.0f, prefs().getFloat("language_configuration"), 0);
		SettingsActivity settings = openSettings();
		// With auto update off, the check below happens only through the menu.
		settings.findViewById(R.id.tbtn_autoUpdate).performClick(); // off: checked by hand only
		shadowOf(settings).clickMenuItem(R.id.action_check_updates);
		button(AlertDialog.BUTTON_POSITIVE); // "2 Updates available"
		UpdateActivity update = host.openOver(settings, UpdateActivity.class);
		host.until(update::isFinishing);
		host.returnResult(settings, update);
		// A finished update finishes settings too, and main then relaunches.
		assertTrue(settings.isFinishing());
		host.returnResult(main, settings);
		main = relaunched();
		// Both updated files now report version 1.1.
		assertEquals(1.1f, prefs().getFloat("language_configuration"), 0.001);
		assertEquals(1.1f, prefs().getFloat("parts"), 0.001);

		settings = openSettings();
		shadowOf(settings).clickMenuItem(R.id.action_check_updates);
		// A second check finds nothing newer and says so in a toast.
		host.until(() -> ShadowToast.getLatestToast() != null && toast().equals("All files are up to date."));
	}

	@Test
	public void autoUpdateChecksOnceAtStartWhileOn() throws Exception {
		launch(AlertDialog.BUTTON_POSITIVE); // "2 Updates available"
		UpdateActivity update = host.openOver(main, UpdateActivity.class);
		host.until(update::isFinishing);
		// The updated parts file on the device now declares version 1.1.
		assertTrue(new String(Files.readAllBytes(Paths.get("/sdcard/iq/meta/parts.cdr")), "UTF-8")
				.contains("<parts fileversion=\"1.1\">"));
		host.returnResult(main, update);

		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.tbtn_secondaryLanguageSwitch).performClick(); // the app reloads its data
		// Turned off before the next launch so that launch does not check again.
		settings.findViewById(R.id.tbtn_autoUpdate).performClick();
		readFirstChapter(settings);
		host.launch();
		host.until(() -> true);
		// Counting requests for versions.zip over both launches shows a single check, from the
		// first launch.
		assertEquals(1, host.serviceIntents.stream().filter(i -> "versions.zip".equals(i.getStringExtra("fileName"))).count());
	}

	/** On a screen denser than the baseline the size setting is shown in its pixels, not scaled again. */
	@Test
	@Config(qualifiers = "hdpi")
	public void fontSizeIsShownInItsPixelsOnADenseScreen() throws Exception {
		launch();
		SettingsActivity settings = openSettings();
		settings.findViewById(R.id.btn_defaultLanguageFormat).performClick();
		FormattingActivity format = host.openOver(settings, FormattingActivity.class);
		float size = format.getResources().getDimension(R.dimen.fs9); // 20dp, the first-run size
		// hdpi scales dp by 1.5, so 20dp is 30 pixels; the preview must show exactly 30, not 30
		// scaled again to 45.
		assertEquals(30, size, 0.01);
		assertEquals(size, ((TextView) format.findViewById(R.id.txt_tasmihaPreview)).getTextSize(), 0.01);
		format.findViewById(R.id.btn_cancel).performClick();
		host.returnResult(settings, format);

		ReadingActivity reading = readFirstChapter(settings);
		// Reading shows the same pixel size as the preview.
		assertEquals(size, verse(reading, 1, R.id.txt_chapter_aya_item_defaultText).getTextSize(), 0.01);
	}
}
