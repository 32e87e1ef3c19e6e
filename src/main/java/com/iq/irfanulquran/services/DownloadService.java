/*
 * Downloads the file named by an intent's url extra into filePath + fileName, then treats it as a
 * zip: checks that every entry stays inside filePath, extracts it there and deletes the archive.
 * Progress goes to an optional ResultReceiver and out as DOWNLOAD_PROGRESS broadcasts. The
 * statusCode field carries the outcome from the download step to the unzip step and into the last
 * broadcast. IntentService runs queued intents one at a time on a single worker thread.
 */
package com.iq.irfanulquran.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.UnzipParameters;

public class DownloadService extends IntentService {
	public static final String DOWNLOAD_PROGRESS = "com.iq.irfanulquran.DOWNLOADPROGRESS";
	NotificationCompat.Builder builder;
	Notification notification;
	private final int NOTIFICATION_ID = 132;

	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_DOWNLOAD_ERROR = 1;
	public static final int STATUS_UNZIP_ERROR = 2;
	private int statusCode;

	public static final int UPDATE_PROGRESS = 8344;

	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		String urlToDownload = intent.getStringExtra("url");
		// filePath and fileName are joined by plain concatenation, so filePath must end with a
		// separator for the file to land inside that folder.
		String filePath = intent.getStringExtra("filePath");
		String fileName = intent.getStringExtra("fileName");
		ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("receiver");
		try {
			URL url = new URL(urlToDownload);
			URLConnection connection = url.openConnection();
			connection.connect();

			int fileLength = connection.getContentLength();
			InputStream input = new BufferedInputStream(url.openStream());
			File f = new File(filePath);
			if (!f.exists())
				f.mkdirs();
			if (!new File(filePath + fileName).exists())
				new File(filePath + fileName).createNewFile();
			OutputStream output = new FileOutputStream(filePath + fileName);

			byte data[] = new byte[2048];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				if (receiver != null) {
					Bundle resultData = new Bundle();
					// total is a long, so total * 100 cannot overflow; with fileLength 4096, the
					// first 2048-byte read gives 50 and the second gives 100.
					resultData.putInt("progress", (int) ((total * 100) / fileLength));
					receiver.send(UPDATE_PROGRESS, resultData);
				}
				statusCode = STATUS_SUCCESS;
				publishProgress(fileLength, (int) (total * 100 / fileLength), statusCode);
				output.write(data, 0, count);
			}
			output.flush();
			output.close();
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
			statusCode = STATUS_DOWNLOAD_ERROR;
		}
		// Sent after success and after a download failure alike, so the receiver always ends at
		// 100; only the final broadcast carries the outcome.
		if (receiver != null) {
			Bundle resultData = new Bundle();
			resultData.putInt("progress", 100);
			receiver.send(UPDATE_PROGRESS, resultData);
		}

		// unzip logic
		if (statusCode != STATUS_DOWNLOAD_ERROR) {
			try {
				ZipFile zipFile = new ZipFile(filePath + fileName);
				if (zipFile.isEncrypted())
					zipFile.setPassword(SharedData.DOWNLOAD_ZIP_PASS);
				// For iq_en.zip, the older iq_en.cdr is deleted before extraction.
				if (fileName.contains("iq_en"))
					Utils.deletFileExist(getBaseContext(), filePath + fileName.replace(".zip", ".cdr"));
				UnzipParameters perams = new UnzipParameters();
				perams.setIgnoreHiddenFileAttribute(true);
				perams.setIgnoreAllFileAttributes(true);
				perams.setIgnoreReadOnlyFileAttribute(true);
				perams.setIgnoreArchiveFileAttribute(true);
				// Runs before extractAll, so an entry that resolves outside filePath throws before
				// anything is written and the outcome becomes STATUS_UNZIP_ERROR.
				checkEntriesInside(zipFile, filePath);
				zipFile.extractAll(filePath);
				// Reached only after a successful extraction, so a failed unzip leaves the archive
				// on disk.
				Utils.deletFileExist(getBaseContext(), filePath + fileName);

				// A LanguageConfiguration archive's extracted .xml becomes
				// language_configuration.cdr, so the general X.xml to X.cdr rename below finds
				// nothing for it.
				if (fileName.contains("LanguageConfiguration")) {
					File fileToRename = new File(filePath + fileName.replace(".zip", ".xml"));
					if (fileToRename.exists()) {
						fileToRename.renameTo(new File(filePath + "language_configuration" + ".cdr"));
					}
				}

				File renFile = new File(filePath + fileName.replace(".zip", ".xml"));
				if (renFile.exists()) {
					renFile.renameTo(new File(filePath + fileName.replace(".zip", ".cdr")));
				}

			} catch (Exception e) {
				e.printStackTrace();
				statusCode = STATUS_UNZIP_ERROR;
			}
		}
		// Progress 101 is one past the 100 the loop reaches when total equals the content length.
		publishProgress(100, 101, statusCode);

	}

	/**
	 * Resolves each entry against the canonical destination and throws unless the result is the
	 * destination or lies beneath it; the separator-ended prefix stops /data/iqx from passing for
	 * /data/iq, and ../a.xml resolves to /data/a.xml and is rejected.
	 */
	private static void checkEntriesInside(ZipFile zipFile, String destination) throws Exception {
		File base = new File(destination).getCanonicalFile();
		String basePath = base.getPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		for (Object header : zipFile.getFileHeaders()) {
			String name = ((FileHeader) header).getFileName();
			String entryPath = new File(base, name).getCanonicalPath();
			if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
				throw new IOException("Zip entry outside target folder: " + name);
			}
		}
	}

	/**
	 * The first call clears any notification with this id, then builds and posts a new one; later
	 * calls change the builder's progress and re-post the Notification built on that first call.
	 */
	private void setNotification(int total, int progress, String message) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (builder == null) {
			manager.cancel(NOTIFICATION_ID);
			builder = new NotificationCompat.Builder(this);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setContentTitle(getResources().getString(R.string.app_name));
			builder.setContentText(message);
			builder.setAutoCancel(false);
			builder.setProgress(total, progress, false);
			notification = builder.build();
			manager.notify(NOTIFICATION_ID, notification);
		} else {
			builder.setProgress(total, progress, false);
			manager.notify(NOTIFICATION_ID, notification);
		}
	}

	/**
	 * fileLength travels as "totalSize".
	 */
	private void publishProgress(int fileLength, int progress, int statusCode) {
		Intent intent = new Intent(DOWNLOAD_PROGRESS);
		intent.putExtra("progress", progress);
		intent.putExtra("statuscode", statusCode);
		intent.putExtra("totalSize", fileLength);
		sendBroadcast(intent);
	}
}
