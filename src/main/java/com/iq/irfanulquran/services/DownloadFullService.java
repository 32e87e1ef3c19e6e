/*
 * Downloads the audio of every aya in the given chapters for one recitor and quality into
 * "/sdcard/iq/audio_ayas/", one file at a time on the IntentService worker thread. Before each aya
 * it raises a running count, rebuilds a progress notification measured against 6236 ayas and
 * broadcasts that count with the error count. It then copies the URL stream into a file named from
 * the zero-padded chapter and aya numbers. Failed ayas only raise errorCount; if that passes 100,
 * a toast is shown at the end instead of the final progress update.
 */
package com.iq.irfanulquran.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.iq.irfanulquran.MainScreen;
import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.data.IQRecitor;
import com.iq.irfanulquran.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadFullService extends IntentService {
	private final int MIN_CHAPTERS = 1;
	private final int MAX_CHAPTERS = 114;
	private final int STATUS_DOWNLOADING = 1;
	private final int STATUS_STOPED = 2;
	private final int STATUS_CANCELED = 2;
	public static final String BRODADCAST_DOWNLOADFULL = "com.iq.irfanulquran.DOWNLAODFULL";

	/**
	 * These fields are never reset, so counts carry over between intents handled while the same
	 * instance stays alive.
	 */
	private int errorCount;
	private int totalCount = 0;
	private int downloadStatus;
	private int NOTIFICATION_ID = 333;
	NotificationCompat.Builder builder;
	Notification notification;

	public DownloadFullService() {
		super("DownloadFullService");
	}

	public DownloadFullService(String name) {
		super("DownloadFullService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int j = 0;
		ArrayList<IQChapter> chapters = (ArrayList<IQChapter>) intent.getSerializableExtra("chapters");
		IQRecitor recitor = (IQRecitor) intent.getSerializableExtra("recitor");
		String quality = intent.getStringExtra("quality");
		String filePath = "/sdcard/iq/audio_ayas/";
		if (chapters != null && recitor != null) {
			for (int i = 0; i < chapters.size(); i++) {
				for (j = 1; j <= chapters.get(i).getAyaCount(); j++) {
					totalCount++;
					makeNotification();
					String formattedUrl = Utils.getFileFormatedURL(recitor, chapters.get(i).getIndex(), j, quality);
					// Chapter 2, aya 7 gives the file name "002007".
					String fileName = String.format("%03d", chapters.get(i).getIndex()) + String.format("%03d", j);
					try {
						URL url = new URL(formattedUrl);
						URLConnection conection = url.openConnection();
						conection.connect();
						conection.getContentLength();
						// downlad the file
						InputStream input = new BufferedInputStream(url.openStream());
						File f = new File(filePath);
						if (!f.exists()) {
							f.mkdirs();
						}
						// FileOutputStream truncates an existing file, so an aya that was already
						// downloaded is written again.
						if (!new File(filePath + fileName).exists()) {
							new File(filePath + fileName).createNewFile();
						}
						OutputStream output = new FileOutputStream(filePath + fileName);
						byte data[] = new byte[2048];
						long total = 0;
						int count;
						while ((count = input.read(data)) != -1) {
							total += count;
							// writing data to file
							output.write(data, 0, count);
						}
						// flushing output
						output.flush();
						// closing streams
						output.close();
						input.close();
						// too many failures: skip the rest of this chapter
						if (errorCount > 100) {
							// This leaves only the aya loop; the next chapter still starts and,
							// with errorCount still above 100, stops again after its first
							// successful aya.
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						errorCount++;
					}
				}
			}
			// The final progress update is sent only when failures stayed at 100 or fewer.
			if (errorCount > 100) {
				Utils.showAppCustomToast(this, getResources().getString(R.string.error_error), getResources()
						.getString(R.string.error_configuring_full), null);
			} else {
				totalCount = totalCount + 3;
				makeNotification();
			}
		}
	}

	private void makeNotification() {
		Intent intent = new Intent(this, MainScreen.class);
		NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		intent.putExtra("isFromNotification", true);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
		// extras on each update.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		nManager.cancel(NOTIFICATION_ID);
		builder = new NotificationCompat.Builder(this);
		builder.setContentIntent(pIntent);
		// The bar always measures against 6236, whatever chapters were requested; a count of 100
		// shows "Downloading 100 of 6236".
		builder.setProgress(6236, totalCount, false);
		builder.setContentText("Downloading " + totalCount + " of 6236");
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle("Irfan Ul Quran");
		builder.setAutoCancel(false);
		// Every progress update is also broadcast, so a screen can follow the download without
		// reading the notification.
		broadcastStatus(totalCount);
		notification = builder.build();
		nManager.notify(NOTIFICATION_ID, notification);
	}

	public void broadcastStatus(int nthFile) {
		Intent intent = new Intent(BRODADCAST_DOWNLOADFULL);
		// "file" is the running aya count and "errors" the failures so far.
		intent.putExtra("file", nthFile);
		intent.putExtra("errors", errorCount);
		sendBroadcast(intent);
	}
}
