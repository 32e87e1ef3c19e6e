/*
 * Exercises the main screen's player page together with the music service behind it. A test keeps
 * its shared state in host, main and page: showPage finds the player fragment's view, tap and pick
 * drive its controls and pickers, and player() reaches into the service for its MediaPlayer so
 * that the data source and the playing state can be checked. The tests cover choosing a sura,
 * verse and recitor, play, pause, forward and back, the end of a sura, phone calls, local files, a
 * replaced player and player errors.
 */
package com.iq.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.pages.PlayerPage;
import com.iq.irfanulquran.services.BackgroundMusicService;
import com.iq.irfanulquran.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

/** Job 9: the player page and the music service it drives. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	private Host host;
	private MainScreen main;
	/**
	 * The player page's view, assigned by showPage inside its wait condition, so it is null until
	 * that has run.
	 */
	private View page;

	/**
	 * Shows the page the app has asked for. As on a device, where the verses come from the whole
	 * book, the service answers the page's state query before the verses are loaded.
	 */
	private void showPage() {
		// Commits the fragment switch that the drawer click or menu item queued, so the page is
		// attached before the services run.
		main.getFragmentManager().executePendingTransactions();
		host.runServices();
		// The condition assigns page as a side effect; requiring a non-empty aya label waits for
		// the service's answer, not just for the view.
		host.until(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof PlayerPage
				&& (page = main.getFragmentManager().findFragmentById(R.id.content_frame).getView()) != null
				&& text(R.id.txt_playerAyaShort).length() > 0);
	}

	private TextView text(int id) {
		return (TextView) page.findViewById(id);
	}

	/**
	 * The label reads as the verse position, a dot, then sura:verse, as in "3.112:3", so a prefix
	 * match pins the verse.
	 */
	private void waitAya(String text) {
		host.until(() -> text(R.id.txt_playerAyaShort).getText().toString().startsWith(text));
	}

	/**
	 * The play button's image is the visible playing state: the pause drawable while playing, the
	 * play drawable otherwise.
	 */
	private void waitImage(int image) {
		ImageView img = (ImageView) page.findViewById(R.id.imgPlayActual);
		host.until(() -> shadowOf(img.getDrawable()).getCreatedFromResId() == image);
	}

	/** Taps a button and waits for the page to show the image and take taps again. */
	private void tap(int id, int image) {
		page.findViewById(id).performClick();
		waitImage(image);
		// Waiting for the button to be enabled again keeps the next tap from landing while the
		// page is still handling this one.
		host.until(() -> page.findViewById(id).isEnabled());
	}

	/** Taps a field, then a row (from the end if negative) of the list it opens, and hands the result back. */
	private void pick(int field, Class<? extends Activity> cls, int position) {
		text(field).performClick();
		Activity picker = host.open(cls);
		ListView list = (ListView) picker.findViewById(R.id.lst_chapters_selectionList);
		// A negative position counts back from the end: -1 on the seven verses of sura 1 gives row
		// 6, verse 1:7.
		if (position < 0)
			position += list.getAdapter().getCount();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertTrue(picker.isFinishing());
		// Delivers the picker's result to the main screen, the activity that started the picker.
		host.returnResult(main, picker);
	}

	private MediaPlayer player() throws Exception {
		// The service keeps its MediaPlayer in a private field named player, read here by
		// reflection; every call reads it anew, so after a recitor change it returns the
		// replacement.
		Field f = BackgroundMusicService.class.getDeclaredField("player");
		f.setAccessible(true);
		return (MediaPlayer) f.get(host.service(BackgroundMusicService.class));
	}

	private void assertSource(String path) throws Exception {
		// Absolute paths are local files and are compared as they are; any other path is a
		// relative name that becomes the remote URL with ".mp3" appended. Verses are named by
		// three-digit sura and verse numbers, so 112003 is 112:3.
		assertEquals(DataSource.toDataSource(path.startsWith("/") ? path : "http://www.everyayah.com/data/" + path + ".mp3"),
				shadowOf(player()).getDataSource());
	}

	@Test
	public void pickPlayPauseNextPrevious() throws Exception {
		host = new Host();
		main = host.launch();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
		showPage();
		assertEquals("Reciter One", text(R.id.txt_playerReciter).getText().toString());
		assertEquals("1.الفاتحة", text(R.id.txt_playerChapter).getText().toString());

		// Chapter positions are zero-based, so 111 is sura 112; the page then moves to that sura's
		// first verse.
		pick(R.id.txt_playerChapter, ChapterSelectionActivity.class, 111);
		waitAya("1.112:1");
		assertEquals("112.الإخلاص", text(R.id.txt_playerChapter).getText().toString());
		pick(R.id.txt_playerAyaShort, AyaSelectionActivity.class, 2);
		waitAya("3.112:3");
		pick(R.id.txt_playerReciter, RecitorSelectionActivity.class, 2); // sorted: One, Three, Two
		assertEquals("Reciter Two", text(R.id.txt_playerReciter).getText().toString());
		assertEquals("2:112:6224", SharedData.getAppPreferences(main).getString("PlayerRP"));

		// A new recitor starts playing once its source is prepared, with the notification.
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Picking a recitor starts playback without a tap; the notification comes once the source
		// is prepared, so its count is polled.
		host.until(() -> shadowOf(nm).size() == 1);
		waitImage(R.drawable.pause);
		assertSource("Reciter_Two_64kbps/112003");
		assertEquals(" الإخلاص", shadowOf(shadowOf(nm).getNotification(1256)).getContentText());
		// Pausing stops the player and removes the notification; a second tap resumes.
		tap(R.id.imgPlay, R.drawable.play);
		assertFalse(player().isPlaying());
		assertEquals(0, shadowOf(nm).size());
		tap(R.id.imgPlay, R.drawable.pause);
		assertTrue(player().isPlaying());
		// Forward and back keep playing and switch the source to the next or previous verse's
		// file.
		tap(R.id.imgForward, R.drawable.pause);
		waitAya("4.112:4");
		assertSource("Reciter_Two_64kbps/112004");
		tap(R.id.imgBack, R.drawable.pause);
		waitAya("3.112:3");
		assertSource("Reciter_Two_64kbps/112003");
	}

	private void complete() {
		// Advances the main looper's clock by ten seconds; the tests use this to let the current
		// verse play to its end so the completion path runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	/** At a sura's end the service goes on to the next sura (114 wraps to 1), repeats it, or stops. */
	@Test
	public void endOfSura() throws Exception {
		host = new Host();
		main = host.launch();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_player));
		showPage();
		// Position 113 is sura 114 and verse position 5 is its sixth and last verse, so the next
		// completion reaches the end of the sura.
		pick(R.id.txt_playerChapter, ChapterSelectionActivity.class, 113);
		waitAya("1.114:1");
		pick(R.id.txt_playerAyaShort, AyaSelectionActivity.class, 5);
		pick(R.id.txt_playerReciter, RecitorSelectionActivity.class, 0);
		waitImage(R.drawable.pause);
		assertSource("Reciter_One_128kbps/114006");

		// With playfull on, the end of sura 114 wraps to 1:1 instead of stopping.
		SharedData.getAppPreferences(main).putBoolean("playfull", true);
		complete();
		waitAya("1.1:1");
		assertEquals("1.الفاتحة", text(R.id.txt_playerChapter).getText().toString());
		assertSource("Reciter_One_128kbps/001001");

		SharedData.getAppPreferences(main).putBoolean("playfull", false);
		// repeat without playfull replays the same sura from its first verse.
		SharedData.getAppPreferences(main).putBoolean("repeat", true);
		pick(R.id.txt_playerAyaShort, AyaSelectionActivity.class, -1);
		waitAya("7.1:7");
		complete();
		waitAya("1.1:1");
		assertSource("Reciter_One_128kbps/001001");

		SharedData.getAppPreferences(main).putBoolean("repeat", false);
		pick(R.id.txt_playerAyaShort, AyaSelectionActivity.class, -1);
		waitAya("7.1:7");
		// With both off, completing the last verse stops: the play image returns and the button
		// takes taps again.
		complete();
		waitImage(R.drawable.play);
		assertTrue(page.findViewById(R.id.imgPlay).isEnabled());
	}

	/** The phone's line changes state: the system delivers the broadcast to the manifest's receivers. */
	private void call(String state, int image) {
		main.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
		waitImage(image);
	}

	/**
	 * A downloaded recitor plays from its local file. A ringing phone pauses the recitation and the
	 * idle line resumes it, unless the user paused it.
	 */
	@Test
	public void localFileAndPhoneCalls() throws Exception {
		host = new Host();
		// Set before launch; with it, recitor position 0 plays files under
		// /sdcard/iq/audio_ayas/1, while without it the same recitor plays the remote source, as
		// endOfSura shows.
		SharedData.getAppPreferences(host.app).putInt("tran_index", 1);
		main = host.launch();
		ListView chapters = (ListView) main.findViewById(R.id.lst_page_chapters);
		host.until(() -> chapters.getCount() == 114);
		chapters.performItemClick(chapters.getAdapter().getView(0, null, chapters), 0, 0);
		ReadingActivity reading = host.open(ReadingActivity.class);
		// The player menu item on the reading screen ends it with a result, and returning that
		// result makes the main screen show the player page.
		reading.onOptionsItemSelected(new RoboMenuItem(R.id.action_player));
		host.returnResult(main, reading);
		showPage();
		pick(R.id.txt_playerReciter, RecitorSelectionActivity.class, 0);
		waitImage(R.drawable.pause);
		assertSource("/sdcard/iq/audio_ayas/1/001001");

		call(TelephonyManager.EXTRA_STATE_RINGING, R.drawable.play);
		assertFalse(player().isPlaying());
		call(TelephonyManager.EXTRA_STATE_IDLE, R.drawable.pause);
		assertTrue(player().isPlaying());

		// Once the user has paused, the same ringing and idle pair must leave the recitation
		// paused.
		tap(R.id.imgPlay, R.drawable.play);
		call(TelephonyManager.EXTRA_STATE_RINGING, R.drawable.play);
		call(TelephonyManager.EXTRA_STATE_IDLE, R.drawable.play);
		assertEquals(13, host.serviceIntents.get(host.serviceIntents.size() - 1).getIntExtra("command", 0));
		assertFalse(player().isPlaying());
	}

	/**
	 * The player was left on sura 113. Forward on its last verse, with play-all on: the page
	 * follows the service to the next sura and lists its verses alone.
	 */
	@Test
	public void nextSuraReplacesTheVerses() throws Exception {
		host = new Host();
		// Seeds the saved player choice before launch, so the page opens on sura 113.
		SharedData.getAppPreferences(host.app).putString("PlayerRP", "1:113:6226");
		main = host.launch();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_player));
		showPage();
		waitAya("1.113:1");
		SharedData.getAppPreferences(main).putBoolean("playfull", true);
		pick(R.id.txt_playerAyaShort, AyaSelectionActivity.class, -1);
		waitAya("5.113:5");
		// Forward on the last verse with playfull on moves to the next sura's first verse, 114:1.
		page.findViewById(R.id.imgForward).performClick();
		waitAya("1.114:1");
		text(R.id.txt_playerAyaShort).performClick();
		Activity picker = host.open(AyaSelectionActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.lst_chapters_selectionList);
		// The verse picker must hold only the six verses of sura 114, the first with whole-book
		// index 6231, and none of sura 113's.
		assertEquals(6, list.getCount());
		assertEquals(6231, ((IQAya) list.getItemAtPosition(0)).getAyaIndexInQuran());
	}

	/** The verse label and preview, tapped while the page is still loading, open the saved verse. */
	@Test
	public void verseTappedBeforeLoading() throws Exception {
		host = new Host();
		main = host.launch();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
		// Only the fragment is committed and the services are not run, so the taps below come
		// before the verses have loaded.
		main.getFragmentManager().executePendingTransactions();
		page = main.getFragmentManager().findFragmentById(R.id.content_frame).getView();
		text(R.id.txt_playerAyaShort).performClick();
		Intent aya = host.nextActivity();
		assertEquals(AyaSelectionActivity.class.getName(), aya.getComponent().getClassName());
		assertEquals(1, aya.getIntExtra("SelectedAya", 0));
		text(R.id.txt_playerAyaPreview).performClick();
		Intent reading = host.nextActivity();
		assertEquals(ReadingActivity.class.getName(), reading.getComponent().getClassName());
		assertEquals(1, reading.getIntExtra("index", 0));
		assertEquals(1, reading.getIntExtra("ayahIndex", 0));
	}

	/** The device's player, as a real one, reports each call made in a state that does not allow it. */
	private void strictPlayers() {
		// The listener runs for every player created from now on, the service's replacement player
		// included.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
	}

	/**
	 * A new recitor's player replaces the old one, which is released. "Play" after a ringing phone
	 * paused the recitation resumes it where it was, and the next call pauses it again.
	 */
	@Test
	public void newPlayerAndPlayAfterCall() throws Exception {
		strictPlayers();
		host = new Host();
		main = host.launch();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
		showPage();
		// Kept to check, after the recitor change, that the service released it: END is the state
		// that release() leaves a player in.
		MediaPlayer old = player();
		pick(R.id.txt_playerReciter, RecitorSelectionActivity.class, 2);
		host.until(() -> true);
		MediaPlayer player = player();
		host.until(player::isPlaying);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());

		// Three seconds of playback before the call, so resuming in place shows as a position of
		// at least 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		call(TelephonyManager.EXTRA_STATE_RINGING, R.drawable.play);
		assertFalse(player.isPlaying());
		tap(R.id.imgPlay, R.drawable.pause);
		assertTrue(player.isPlaying());
		assertSource("Reciter_Two_64kbps/001001");
		assertTrue(player.getCurrentPosition() >= 3000);
		call(TelephonyManager.EXTRA_STATE_RINGING, R.drawable.play);
		assertFalse(player.isPlaying());
	}

	/** A player error of a kind not named in the service stops the recitation at that aya too. */
	@Test
	public void errorStopsAtTheAya() throws Exception {
		host = new Host();
		// Every source gets ten seconds of length, no preparation delay and an error one second
		// in, so complete() runs into the error before the verse ends.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
			info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_SYSTEM);
			return info;
		});
		main = host.launch();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
		showPage();
		pick(R.id.txt_playerReciter, RecitorSelectionActivity.class, 2);
		host.until(() -> true);
		MediaPlayer player = player();
		host.until(player::isPlaying);
		complete();
		host.until(() -> true);
		// The source and label stay on 1:1, because the error stops playback there instead of
		// moving on.
		assertSource("Reciter_Two_64kbps/001001");
		assertTrue(text(R.id.txt_playerAyaShort).getText().toString().startsWith("1.1:1"));
	}

	/** A downloaded recitor plays the next, previous and following ayas from its local files as well. */
	@Test
	public void localFilesNextPreviousAndOn() throws Exception {
		host = new Host();
		SharedData.getAppPreferences(host.app).putInt("tran_index", 1);
		main = host.launch();
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
		showPage();
		pick(R.id.txt_playerReciter, RecitorSelectionActivity.class, 0);
		host.until(() -> true);
		MediaPlayer player = player();
		host.until(player::isPlaying);
		waitImage(R.drawable.pause);
		assertSource("/sdcard/iq/audio_ayas/1/001001");
		// Forward, a natural completion and back each select the neighbouring verse's local file:
		// 001002, 001003, then 001002 again.
		tap(R.id.imgForward, R.drawable.pause);
		waitAya("2.1:2");
		assertSource("/sdcard/iq/audio_ayas/1/001002");
		complete();
		waitAya("3.1:3");
		assertSource("/sdcard/iq/audio_ayas/1/001003");
		tap(R.id.imgBack, R.drawable.pause);
		waitAya("2.1:2");
		assertSource("/sdcard/iq/audio_ayas/1/001002");
	}
}
