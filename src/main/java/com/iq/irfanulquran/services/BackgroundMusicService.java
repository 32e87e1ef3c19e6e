/*
 * Plays the audio of one aya at a time through a MediaPlayer, driven by integer commands carried
 * in start intents; it is started, never bound. onStartCommand first copies any recitor, aya and
 * chapter extras into fields and saves a "PlayerRP" position, then dispatches on "command".
 * Loading commands build a local path or remote URL and hand it to PlayFromURL, which prepares
 * asynchronously. PlayerEventsListener then starts playback on prepare, advances through
 * playNextAya on completion, and records failures in playerError, which PLAY checks next. State
 * changes are broadcast on BRODADCAST_NOTIFICATION and mirrored in SharedData.playerState, and
 * permanent loss of audio focus stops the service.
 */
package com.iq.irfanulquran.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.iq.irfanulquran.MainScreen;
import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.data.IQRecitor;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

import java.io.IOException;

public class BackgroundMusicService extends Service {
	private static final String TAG = null;
	/**
	 * Codes read from the "command" extra of start intents; PLAY, PAUSE, STOP and TRANSITION are
	 * also sent back as the "command" of status broadcasts.
	 */
	public static final int PLAY = 1;
	public static final int PAUSE = 2;
	public static final int STOP = 3;
	public static final int NEXT = 4;
	public static final int PREVIOUS = 5;
	public static final int SEEKTO = 6;
	public static final int PLAYNEW = 7;
	public static final int TRANSITION = 8;
	public final static int STOPANDRESET = 9;
	public final static int NOTIFY = 10;
	public final static int CLEAR_NOTIFICATION = 11;
	public static final int PAUSEIFPLAY = 12;
	public static final int PLAYIFPAUSE = 13;
	public static final int ERROR = 100;

	/**
	 * Highest chapter index; when playNextAya passes it in "playfull" mode, it wraps back to
	 * chapter 1.
	 */
	private static int MAX_CHAPTERS = 114;
	private boolean isPaused;
	public static final String BRODADCAST_NOTIFICATION = "com.iq.irfanulquran.PLAYERSTATUS";

	IQRecitor lastRecitor;
	IQChapter lastChapter;
	IQAya lastAya;
	NotificationCompat.Builder builder;
	NotificationManager nManager;
	Notification notification;
	/**
	 * Nothing in this class changes it, so whether a completion advances depends only on
	 * playerError.
	 */
	private boolean isToRepeat = true;
	private AudioManager am;
	private AudioManager.OnAudioFocusChangeListener focusListener;

	MediaPlayer player;
	private String lastRecitorName;
	/**
	 * lastAyaIndex is the 1-based position within lastChapterIndex, and lastAyaIndexInQuran is the
	 * Quran-wide number; next and previous move both by one.
	 */
	private int lastChapterIndex;
	private int lastAyaIndex;
	private int lastAyaIndexInQuran;
	PlayerEventsListener playerEventsListener;
	/**
	 * Non-zero after onError and zero again after onPrepared; while it is set, completions do not
	 * advance and PLAY rebuilds the player.
	 */
	private int playerError;
	private boolean isPausedFromCall = false;
	int NOTIFICATION_ID = 1256;

	public static int CURRENTSTATE = STOP;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		if (lastAya != null) {
			if (player.isPlaying())
				publishResults(PLAY);
		}
		if (am == null) {
			am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		// The listener is kept in a field so onDestroy can abandon focus with the same object;
		// only permanent loss stops the service, and transient losses are ignored.
		am.requestAudioFocus(focusListener = new AudioManager.OnAudioFocusChangeListener() {

			@Override
			public void onAudioFocusChange(int focusChange) {
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					stopSelf();
				}
			}
		}, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		setupPlayer();
	}

	/**
	 * Builds a new player and routes prepared, completion and error events to one listener.
	 * Callers stop and release the previous player first.
	 */
	private void setupPlayer() {
		player = new MediaPlayer();
		player.setLooping(false); // Set looping
		player.setVolume(100, 100);
		playerEventsListener = new PlayerEventsListener();
		player.setOnPreparedListener(playerEventsListener);
		player.setOnCompletionListener(playerEventsListener);
		player.setOnErrorListener(playerEventsListener);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int command = 0;
		// Every start intent rebroadcasts PLAY while audio is playing, so receivers resynchronise
		// even when the intent carries no command.
		if (player != null && player.isPlaying()) {
			publishResults(PLAY);
		}
		// After stop() the player must be reset and prepared again before it can play, which the
		// PLAY branch does.
		if (intent.getBooleanExtra("isToStop", false)) {
			player.stop();
			publishResults(PAUSE);
		}
		// The "state" query answers PLAY or STOP without changing playback.
		if (intent.getBooleanExtra("state", false)) {
			if (player.isPlaying()) {
				publishResults(PLAY);
			} else {
				publishResults(STOP);
			}
		}
		if (intent.getSerializableExtra("recitor") != null) {
			lastRecitor = (IQRecitor) intent
					.getSerializableExtra("recitor");
		}
		// The aya is read before the chapter so the position saved below uses the new aya index.
		if (intent.getSerializableExtra("aya") != null) {
			lastAya = (IQAya) intent.getSerializableExtra("aya");
			lastAyaIndex = lastAya.getIndex();
			lastAyaIndexInQuran = lastAya.getAyaIndexInQuran();
			Log.d("BackgroundMusicService", "BackgroundMusicService lastAyaIndexInQuran +"
					+ lastAyaIndexInQuran);
		}

		if (intent.getSerializableExtra("chapter") != null) {
			lastChapter = (IQChapter) intent
					.getSerializableExtra("chapter");
			lastChapterIndex = lastChapter.getIndex();
			// Saved as "recitor:chapter:ayaInQuran", for example "3:2:10", and only when both
			// indexes are at least 1; lastRecitor must already be set by this or an earlier
			// intent.
			if (lastChapterIndex >= 1 && lastAyaIndex >= 1) {
				SharedData.getAppPreferences(getApplicationContext())
						.putString(
								"PlayerRP",
								lastRecitor.getIndex()
										+ ":"
										+ lastChapterIndex
										+ ":"
										+ lastAyaIndexInQuran);
			}
		}

		// An intent without "command" gets 0, which matches no case and only updates the fields
		// above.
		command = intent.getIntExtra("command", 0);
		switch (command) {
		case PLAY:
			// After a user or call pause, start() resumes from the paused position without
			// preparing again.
			if (isPaused || isPausedFromCall) {
				if (player != null) {
					player.start();
					isPaused = false;
					isPausedFromCall = false;
					publishResults(PLAY);
				}
				break;
			} else {
				// With no pending error, a PLAY that arrives while already playing is ignored. A
				// stopped or completed player is reset before it takes the source again.
				if (playerError == 0) {
					if (player != null && !player.isPlaying()) {
						player.reset();
						String pathURL;
						if (lastRecitor.isDownloaded()) {
							pathURL = Utils.getFormattedAudioPath(
									lastRecitor.getIndex(), lastChapterIndex,
									lastAyaIndex);
						} else {
							pathURL = Utils.getFileFormatedURL(lastRecitor,
									lastChapterIndex, lastAyaIndex, null);
						}
						PlayFromURL(pathURL);
					}
					break;
				} else {
					if (player.isPlaying())
						player.stop();
					player.release();
					setupPlayer();
					String pathURL;
					if (lastRecitor.isDownloaded()) {
						pathURL = Utils.getFormattedAudioPath(
								lastRecitor.getIndex(), lastChapterIndex,
								lastAyaIndex);
					} else {
						pathURL = Utils.getFileFormatedURL(lastRecitor,
								lastChapterIndex, lastAyaIndex, null);
					}
					PlayFromURL(pathURL);
				}
			}

			break;
		case PAUSE:
			// Setting isPaused makes the next PLAY resume with start() at the paused position.
			if (player.isPlaying()) {
				player.pause();
				publishResults(PAUSE);
				isPaused = true;
				isPausedFromCall = false;
				nManager.cancel(NOTIFICATION_ID);
			}
			break;
		case STOP:
			// STOP leaves isPaused false, so a later PLAY resets the player and loads the aya from
			// its start.
			if (player != null && player.isPlaying()) {
				player.stop();
				publishResults(PAUSE);
				nManager.cancel(NOTIFICATION_ID);
			}
			break;
		case NEXT:
			playNextAya();
			break;
		case PREVIOUS:
			playPreviousAya();
			break;
		case PLAYNEW: {
			// The player is always replaced, even mid-playback, so the aya named in this intent
			// starts at once.
			if (player.isPlaying())
				player.stop();
			player.release();
			setupPlayer();
			String pathURL = "";
			if (lastRecitor != null) {
				if (lastRecitor.isDownloaded()) {
					pathURL = Utils.getFormattedAudioPath(
							lastRecitor.getIndex(), lastChapterIndex,
							lastAyaIndex);
				} else {
					pathURL = Utils.getFileFormatedURL(lastRecitor,
							lastChapterIndex, lastAyaIndex, null);
				}
			}
			PlayFromURL(pathURL);
		}
			break;
		case STOPANDRESET:
			// The reset player is idle, so the next PLAY takes the reload path.
			if (player != null && player.isPlaying()) {
				player.stop();
				player.reset();
			}
			break;
		case NOTIFY: {
			makeNotification();
		}
			break;
		case CLEAR_NOTIFICATION: {
			// A freshly fetched manager is used here, so this works even before makeNotification
			// has filled the field.
			NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nManager.cancel(NOTIFICATION_ID);
		}
			break;
		// A call pause sets isPausedFromCall, and PLAYIFPAUSE resumes only when that flag is set,
		// so it never undoes a user PAUSE, which clears the flag.
		case PAUSEIFPLAY: {
			if (player != null && player.isPlaying()) {
				if (!isPausedFromCall) {
					player.pause();
					isPausedFromCall = true;
					publishResults(PAUSE);
				}
			}
		}
			break;
		case PLAYIFPAUSE: {
			if (player != null && !player.isPlaying()) {
				if (isPausedFromCall) {
					player.start();
					isPausedFromCall = false;
					publishResults(PLAY);
				}
			}
		}
			break;
		}
		// START_NOT_STICKY keeps the system from restarting the service with a null intent after
		// it is killed.
		return START_NOT_STICKY;
	}

	private void makeNotification() {
		Intent intent = new Intent(this, MainScreen.class);
		// These flags bring an existing MainScreen to the front instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pIntent;
		// The current time in milliseconds, cast to int, gives each notification its own request
		// code.
		int requestID = (int) System.currentTimeMillis();
		if (nManager == null) {
			nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		intent.putExtra("isFromNotification", true);
		pIntent = PendingIntent.getActivity(this, requestID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		nManager.cancel(NOTIFICATION_ID);

		builder = new NotificationCompat.Builder(this);
		builder.setContentIntent(pIntent);
		if (lastChapter != null) {
			builder.setContentText(" " + lastChapter.getNameLanguageOne());
		}
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle(getResources().getString(R.string.app_name));
		builder.setAutoCancel(false);
		notification = builder.build();
		// Assigning FLAG_NO_CLEAR replaces the built flags, so the user cannot swipe the
		// notification away; only cancel() removes it.
		notification.flags = Notification.FLAG_NO_CLEAR;
		nManager.notify(NOTIFICATION_ID, notification);

	}

	private void showNotification() {
	}

	private void publishResults(int comm) {
		Intent intent = new Intent(BRODADCAST_NOTIFICATION);
		intent.putExtra("command", comm);

		// Zero indexes are left out, so receivers must handle missing extras.
		if (lastAyaIndexInQuran != 0) {
			intent.putExtra("ayaIndex", lastAyaIndexInQuran);
		}
		if (lastChapterIndex != 0) {
			intent.putExtra("chapterIndex", lastChapterIndex);
		}
		SharedData.playerState = comm;
		sendBroadcast(intent);
	}

	private void publishError(int errorCode) {
		// Error broadcasts carry only "error", with no "command", and leave SharedData.playerState
		// unchanged.
		Intent intent = new Intent(BRODADCAST_NOTIFICATION);
		intent.putExtra("error", errorCode);
		Utils.showAppCustomToast(getApplicationContext(), "Error",
				"An Error Occured, Make sure you are online", null);
		sendBroadcast(intent);
	}

	@Override
	public void onStart(Intent intent, int startid) {
		player.isPlaying();
	}

	public IBinder onUnBind(Intent intent) {
		return null;
	}

	public void onStop() {
		if (player != null && player.isPlaying()) {
			player.stop();
		}
	}

	public void onPause() {
	}

	@Override
	public void onDestroy() {
		// The manager is fetched again here because the field stays null until makeNotification
		// has run.
		nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (nManager != null) {
			nManager.cancel(NOTIFICATION_ID);
		}
		if (player.isPlaying()) {
			player.stop();
		}
		Log.d("nManager", "nManager " + nManager);
		player.release();
		am.abandonAudioFocus(focusListener);
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
	}

	private class PlayerEventsListener implements MediaPlayer.OnPreparedListener,
			MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			// TRANSITION is broadcast before the next aya is loaded, so receivers can tell an
			// automatic advance from a user command.
			if (isToRepeat && playerError == 0) {
				publishResults(TRANSITION);
				playNextAya();
			}
		}

		@Override
		public boolean onError(MediaPlayer mp, int errorCode, int extra) {
			// The raw extra code is shared through SharedData, whichever branch below handles it.
			SharedData.playerError = extra;
			// The switch is on extra, not errorCode. Extras not listed are reported as unknown.
			switch (extra) {
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			default:
				Log.d("BackgroudnMediaPlayer", "BackgroudnMediaPlayer unknown");
				publishError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
				playerError = MediaPlayer.MEDIA_ERROR_UNKNOWN;
				if (nManager != null) {
					nManager.cancel(NOTIFICATION_ID);
				}
				break;
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				Log.d("BackgroudnMediaPlayer",
						"BackgroudnMediaPlayer UNsupported");
				publishError(MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
				playerError = MediaPlayer.MEDIA_ERROR_UNSUPPORTED;
				if (nManager != null) {
					nManager.cancel(NOTIFICATION_ID);
				}
				break;
			case MediaPlayer.MEDIA_ERROR_IO:
				Log.d("BackgroudnMediaPlayer", "BackgroudnMediaPlayer IO");
				publishError(MediaPlayer.MEDIA_ERROR_IO);
				playerError = MediaPlayer.MEDIA_ERROR_IO;
				if (nManager != null) {
					nManager.cancel(NOTIFICATION_ID);
				}
				break;
			case -1003:
				// reported as an unknown error
				Log.d("BackgroudnMediaPlayer",
						"BackgroudnMediaPlayer UNsupported");
				publishError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
				playerError = MediaPlayer.MEDIA_ERROR_UNKNOWN;
				if (nManager != null) {
					nManager.cancel(NOTIFICATION_ID);
				}
				break;
			}
			// Returning false makes MediaPlayer also call onCompletion; playerError is already
			// non-zero by then, so no next aya is started.
			return false;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			player.start();
			// A successful prepare clears the error, so the next completion advances again.
			// Clearing isPaused and isPausedFromCall makes the next PLAY load a source instead of
			// resuming.
			playerError = 0;
			if (lastAyaIndexInQuran != 0) {
				// Remembers the position only once playback has really started.
				SharedData.getAppPreferences(getApplicationContext()).putString(
						"PlayerRP",
						lastRecitor.getIndex() + ":"
								+ lastChapter.getIndex() + ":"
								+ lastAyaIndexInQuran);
			}
			publishResults(PLAY);
			makeNotification();
			isPaused = false;
			isPausedFromCall = false;
		}
	}

	/**
	 * setDataSource needs a new or reset player. Failures, including the empty path PLAYNEW uses
	 * when there is no recitor, leave the player unprepared and are broadcast as an unknown error.
	 */
	private void PlayFromURL(String urlPath) {
		try {
			player.setDataSource(urlPath);
			player.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			publishError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
		} catch (SecurityException e) {
			e.printStackTrace();
			publishError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			publishError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
		} catch (IOException e) {
			e.printStackTrace();
			publishError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
		}

	}

	/** The local file of the last aya for a downloaded recitor, else its remote URL. */
	private String lastAyaSource() {
		return lastRecitor.isDownloaded() ? Utils.getFormattedAudioPath(
				lastRecitor.getIndex(), lastChapterIndex, lastAyaIndex)
				: Utils.getFileFormatedURL(lastRecitor, lastChapterIndex, lastAyaIndex, null);
	}

	private void playNextAya() {
		// The chapter index and the Quran-wide index move together: aya 5 with index 5 becomes aya
		// 6 with index 6. A downloaded recitor plays its local file, as PLAY does.
		if (lastAyaIndex < lastChapter.getAyaCount()) {
			if (player.isPlaying())
				player.stop();
			player.release();
			setupPlayer();
			lastAyaIndex++;
			lastAyaIndexInQuran++;
			PlayFromURL(lastAyaSource());
		} else {
			// At the last aya, "playfull" moves on to the next chapter, for example chapter 114 to
			// chapter 1 aya 1; otherwise "repeat" restarts this chapter, and if neither is set
			// STOP is broadcast.
			boolean isToPlayFull = SharedData.getAppPreferences(this)
					.getBoolean("playfull");
			if (isToPlayFull) {
				int chIndex = lastChapter.getIndex();
				if (chIndex < MAX_CHAPTERS) {
					chIndex++;
				} else {
					chIndex = 1;
				}
				lastChapterIndex = chIndex;
				// SharedData.chapters is looked up by the 1-based chapter index; if the lookup
				// returns null, nothing is played.
				lastChapter = SharedData.chapters.get(chIndex);
				if (lastChapter != null) {
					lastAyaIndex = 1;
					lastAyaIndexInQuran = lastChapter.getAyaIndexInQuran();
					if (player.isPlaying())
						player.stop();
					// Unlike the next-aya path, the same player is reset and reused here instead
					// of being released.
					player.reset();
					PlayFromURL(lastAyaSource());
				}
			} else {
				boolean isToRepeatChapter = SharedData.getAppPreferences(this)
						.getBoolean("repeat");
				if (isToRepeatChapter) {
					lastAyaIndex = 1;
					lastAyaIndexInQuran = lastChapter.getAyaIndexInQuran();
					if (player.isPlaying())
						player.stop();
					player.reset();
					PlayFromURL(lastAyaSource());
				} else {
					publishResults(STOP);
				}
			}
		}
	}

	private void playPreviousAya() {
		// At aya 1 this does nothing; it never steps back into the previous chapter.
		if (lastAyaIndex > 1) {
			if (player.isPlaying())
				player.stop();
			player.release();
			setupPlayer();
			lastAyaIndex--;
			lastAyaIndexInQuran--;
			PlayFromURL(lastAyaSource());
		}
	}
}
