/*
 * Static helpers used across the app: connectivity and file checks, recursive deletion, dialogs
 * and toasts, audio URL and local path building, settings setup, and the update check. The dialogs
 * report button presses back to the caller as Message fields sent through a Handler, so callers
 * tell events apart by arg1, arg2 and obj. FetchAllData runs InitializeSettings and then the
 * XMLParser loaders on a worker thread, filling SharedData before it signals the handler.
 * AnalyzeFilesToBeUpdated indexes SharedData.languages, so it depends on that list being loaded
 * first. getAyaString reads the language flags that InitializeSettings seeds on first run.
 */
package com.iq.irfanulquran.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iq.irfanulquran.R;
import com.iq.irfanulquran.data.IQAya;
import com.iq.irfanulquran.data.IQChooseLanguage;
import com.iq.irfanulquran.data.IQRecitor;
import com.iq.irfanulquran.data.IQVersion;
import com.iq.irfanulquran.listadapters.ChooseLanguageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Utils {
	

		/**
		 * Returns one shared downloader for the whole process: it is created on the first call and
		 * the same instance is returned after that.
		 */
		public static DrawableBackgroundDownloader donwloader() {
			if(doBackgroundDownloader!=null) {
				return doBackgroundDownloader;
			}
			else {
				doBackgroundDownloader = new DrawableBackgroundDownloader();
				return doBackgroundDownloader;
			}
		}

	private static DrawableBackgroundDownloader doBackgroundDownloader;
	/**
	 * URL template with two placeholders: "#%#" is replaced by the recitor's two uri parts and
	 * "********" by the six-digit chapter-and-aya number in getFileFormatedURL.
	 */
	private static String BASEURL = "http://www.everyayah.com/data/#%#/********.mp3";

		/**
		 * Reports true when any network of type WIFI or MOBILE is connected. Networks with other
		 * type names are ignored even when they are connected. Both flags are kept so that a later
		 * disconnected entry of the same type cannot clear an earlier connected one.
		 */
		public static boolean isOnline(Context ctx) {
			ConnectivityManager cm =
			        (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			boolean haveConnectedWifi = false;
			boolean haveConnectedMobile = false;
			// Each type name is compared case-insensitively, so "wifi" and "WIFI" both count.
			for (NetworkInfo ni : netInfo) {
			    if (ni.getTypeName().equalsIgnoreCase("WIFI"))
			        if (ni.isConnected())
			            haveConnectedWifi = true;
			    if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
			        if (ni.isConnected())
			            haveConnectedMobile = true;
			}
			return haveConnectedWifi || haveConnectedMobile;
		}

		/**
		 * Copies a raw resource into the given folder, creating the folder and file as needed.
		 */
		public static void CopyResourceToFile(Context _Context, int _Inp_Id, String _Dest_Folder, String _File_Name) throws Exception {

			// Exceptions while copying are printed and passed on to the caller after the streams
			// are closed. An existing file is overwritten from the start.
			FileOutputStream fileOutput = null;
			// The resource stream is opened before the try block, so an unknown resource id throws
			// straight to the caller and no folder or file is created.
			InputStream inputStream = _Context.getResources().openRawResource(_Inp_Id);
			byte[] buff = new byte[1024];
			int read = 0;

			try {

				// Create the folder as needed
				File _folder = new File(_Dest_Folder);
				// mkdirs also creates any missing parent folders. Its boolean result is not
				// checked, so a failure only shows up when the output stream is opened.
				if (!_folder.exists()) {
					_folder.mkdirs();
				}

				File _file = new File(_Dest_Folder, _File_Name);
				if (!_file.exists()) {
					_file.createNewFile();
				}

				// Opening the stream without append mode truncates the file, which is why an
				// existing file is rewritten from its first byte.
				fileOutput = new FileOutputStream(_file);

				// read returns -1 at the end of the stream, which ends the loop. Each chunk writes
				// only the read bytes, so a final partial buffer such as 300 of 1024 bytes adds no
				// stale data.
				while ((read = inputStream.read(buff)) > 0) {
					fileOutput.write(buff, 0, read);
				}

			} catch (Exception exception) {
				exception.printStackTrace();
				throw exception;
			} finally {
				// The input stream is closed even when the output file could not be opened;
				// fileOutput stays null in that case and is skipped.
				inputStream.close();
				if (fileOutput != null) {
					fileOutput.close();
				}
			}

		}

		/**
		 * Returns false whenever SharedData.cachePath is null. Otherwise it checks for fileName
		 * under the fixed "/sdcard/iq/" folder, and the context argument is not used.
		 */
		public static boolean isXmlFileExist(Context context, String fileName) {
			boolean isExist = false;
			if (SharedData.cachePath != null) {
				File file = new File("/sdcard/iq/" + fileName);
				isExist = file.exists();
			}
			return isExist;
		}

		/**
		 * fileName is taken as a full path. The method returns false for null, for a missing file,
		 * or when delete fails, and true only when an existing file was removed.
		 */
		public static boolean deletFileExist(Context context, String fileName) {
			boolean isSuccess = false;
			if (fileName != null) {
				File file = new File(fileName);
				if (file.exists()) {
					isSuccess = file.delete();
				}
			}
			return isSuccess;
		}

		/**
		 * Recursive method to delete directory.
		 * 
		 * @param dir
		 */
		public static void deltree(File dir) {
			Log.d("DeleteRecursive", "DELETEPREVIOUS TOP" + dir.getPath());
			// dir.list() only runs for a directory, so a plain file skips the loop and is removed
			// by the final delete.
			if (dir.isDirectory()) {
				String[] children = dir.list();
				// Subfolders are emptied by recursion before their parent is deleted, because
				// File.delete only removes an empty directory.
				for (int i = 0; i < children.length; i++) {
					File temp = new File(dir, children[i]);
					if (temp.isDirectory()) {
						Log.d("DeleteRecursive",
								"Recursive Call" + temp.getPath());
						deltree(temp);
					} else {
						Log.d("DeleteRecursive",
								"Delete File" + temp.getPath());
						boolean deleted = temp.delete();
						if (deleted == false) {
							Log.d("DeleteRecursive", "DELETE FAIL");
						}
					}
				}
			}
			// The result is ignored, so a folder that still holds an undeletable file stays in
			// place without any log entry.
			dir.delete();
		}
		
		
		/**
		 * Rate IQ Application in context of user. 
		 * @param context User context
		 */
		public static void rateIQ(Context context)
		{
			// Builds a market: URI for this app's own package id, so the store's listing for the
			// installed package is opened.
			Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			// When no installed app handles the market: scheme, the exception is swallowed and
			// nothing is shown to the user.
			try {
				context.startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {

			}
		}

		/**
		 * Shows an alert. The handler gets arg2 = 1 and arg1 = requestCode for the
		 * positive button, arg2 = -1 for the negative button.
		 */
		public static void showAlertMessage(Context context, String title, String message,
				String positveButtonMsg, String negativeButtonMsg, final Handler handler,
				final int requestCode) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			// A null message, title or button text leaves that part out of the dialog, so passing
			// null for a button label means that button is not shown.
			if (message != null) {
				builder.setMessage(message);
			}if (title != null) {
				builder.setTitle(title);
			}
			if (positveButtonMsg != null) {
				builder.setPositiveButton(positveButtonMsg,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The handler must be non-null whenever a button label is given,
								// because the click sends straight to it. The requestCode lets one
								// handler tell several dialogs apart.
								Message message = new Message();
								message.arg2 = 1;
								message.arg1 = requestCode;
								handler.sendMessage(message);
							}

						});
			}
			if (negativeButtonMsg != null) {
				builder.setNegativeButton(negativeButtonMsg,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// arg1 is left at its default of 0 here, so only arg2 = -1 marks
								// the negative choice and the requestCode is not passed back.
								Message message = new Message();
								message.arg2 = -1;
								handler.sendMessage(message);
							}

						});
			}

			AlertDialog dialog = builder.create();
			dialog.show();
		}

		/**
		 * Like showAlertMessage, but shows the message in a view with a checkbox
		 * bound to the "isnotautoupdateonstart" preference.
		 */
		public static void showAlertMessageChoice(final Context context, String title, String message,
				String positveButtonMsg, String negativeButtonMsg, final Handler handler,
				final int requestCode, final boolean isShowCheckable) {

			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			if(title!=null)
				builder.setTitle(title);
			
			if (message != null) {
				// The custom view replaces the plain message and is only built when message is
				// non-null. The title and buttons work as in showAlertMessage.
				LinearLayout updateDialogContent=(LinearLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.update_dialog_view, null);
				TextView txtMessage=(TextView)updateDialogContent.findViewById(R.id.txtMessage);
				txtMessage.setText(message);
				CheckBox chkBox=(CheckBox)updateDialogContent.findViewById(R.id.chkShowAgain);
				// The checkbox starts from the stored "isnotautoupdateonstart" value, and every
				// toggle writes that key at once, whichever button then closes the dialog.
				chkBox.setChecked(SharedData.getAppPreferences(context).getBoolean("isnotautoupdateonstart"));
				chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SharedData.getAppPreferences(context).putBoolean("isnotautoupdateonstart",isChecked);
						
					}
				});
				builder.setView(updateDialogContent);
			}
			if (positveButtonMsg != null) {
				builder.setPositiveButton(positveButtonMsg,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Message message = new Message();
								message.arg2 = 1;
								message.arg1 = requestCode;
								handler.sendMessage(message);
							}

						});
			}
			if (negativeButtonMsg != null) {
				builder.setNegativeButton(negativeButtonMsg,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Message message = new Message();
								message.arg2 = -1;
								handler.sendMessage(message);
							}

						});
			}

			AlertDialog dialog = builder.create();
			dialog.show();
		}


		/**
		 * Shows a single choice list of languages. The handler gets the chosen
		 * language in obj (null on cancel) and requestType in arg2.
		 */
		public static void showAlertWithList(Context context,
				String message, String positveButtonMsg, final Handler handler, final ArrayList<IQChooseLanguage> langs,
				final int requestType) {
			// The adapter shows the same langs list that the click handler indexes, so the
			// position passed as which maps straight to langs.get(which).
			final ChooseLanguageAdapter adapter = new ChooseLanguageAdapter(context,
					R.layout.item_choose_language, langs);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Item 0 is preselected. Tapping any row sends that language and closes the dialog at
			// once, so there is no confirm step.
			builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Message message= new Message();
					message.obj= langs.get(which);
					message.arg2=requestType;
					handler.sendMessage(message);
					dialog.dismiss();
				}
			});
			
			if (message != null) {
				builder.setTitle(message);
			}
			if (positveButtonMsg != null) {
				// The label named positveButtonMsg is placed on the negative slot and acts as
				// cancel: it sends obj = null with the same requestType so the handler can tell a
				// cancel from a pick.
				builder.setNegativeButton(positveButtonMsg,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Message message = new Message();
								message.obj=null;
								message.arg2=requestType;
								handler.sendMessage(message);
								dialog.dismiss();
							}

						});
			}
			
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		/**
		 * Orders ayas by their position in the whole Quran, ascending, by boxing one index and
		 * comparing it to the other.
		 */
		public class AyaSortComparator implements Comparator<IQAya> {
			@Override
			public int compare(IQAya aya1, IQAya aya2) {
				return Integer.valueOf(aya1.getAyaIndexInQuran()).compareTo(
						aya2.getAyaIndexInQuran());
			}
		}

		/**
		 * Builds the remote audio URL of an aya. A non-null quality replaces the
		 * recitor's own bitrate.
		 */
		public static String getFileFormatedURL(IQRecitor recitor, int chapter, int aya, String quality) {
			// With a null recitor the template is used as it is, so the "#%#" placeholder stays in
			// the result and only the number part is filled in.
			String completedURL = "";
			if (recitor != null) {
				// The recitor's uri1 and uri2 are joined with nothing between them.
				completedURL = BASEURL.replace("#%#", new StringBuilder().append(
						recitor.getUri1()).append(recitor.getUri2()).toString());
				// The template has no "kbps", so any replaced "kbps" comes from the recitor's uri
				// parts. The first matching flag in the order 128, 192, 64, 48, 40, 32 wins, and
				// with no flag set the token is left unchanged.
				if (quality == null) {
					if (recitor.isKbps128()) {
						completedURL = completedURL.replace("kbps", "128kbps");
					} else if (recitor.isKbps192()) {
						completedURL = completedURL.replace("kbps", "192kbps");
					} else if (recitor.isKbps64()) {
						completedURL = completedURL.replace("kbps", "64kbps");
					} else if (recitor.isKbps48()) {
						completedURL = completedURL.replace("kbps", "48kbps");
					} else if (recitor.isKbps40()) {
						completedURL = completedURL.replace("kbps", "40kbps");
					} else if (recitor.isKbps32()) {
						completedURL = completedURL.replace("kbps", "32kbps");
					}
				}
				else
				{
					// String.replace swaps every "kbps" for the given quality text.
					completedURL = completedURL.replace("kbps", quality);
				}
			}

			// Zero-pads to three digits: chapter 2 and aya 255 give "002" and "255", so "********"
			// becomes "002255". Values above 999 would give more than three digits.
			String chapterNo = String.format("%03d", chapter);
			String ayaNo = String.format("%03d", aya);

			return completedURL.replace("********", new StringBuilder()
					.append(chapterNo).append(ayaNo).toString());
		}

		/**
		 * Local path of an aya's audio for the given recitor.
		 */
		public static String getFormattedAudioPath(int recitorIndex, int chapter, int aya) {

			// Example: recitorIndex 3, chapter 2 and aya 255 give
			// "/sdcard/iq/audio_ayas/3/002255", with no file extension added.
			String path = "audio_ayas/"+recitorIndex;
			String chapterNo = String.format("%03d", chapter);
			String ayaNo = String.format("%03d", aya);

			return "/sdcard/iq/" + path+"/"+chapterNo + ayaNo;
		}
		/**
		 * Displays custom toast on screen.
		 * @param context Context to set toast layout.
		 * @param title Title text
		 * @param body body text
		 * @param footer footer text
		 */public static void showAppCustomToast(Context context, String title
				, String body, String footer)
				{
				         // The toast is final so the click listener can cancel it, which lets the
				         // user dismiss it by tapping it before the long duration ends.
				         final Toast toast = new Toast(context);
				         // The toast is pinned to the top edge and stretched across the full
				         // width.
				         toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);      
				                 LinearLayout mainLayout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast,null);
				                 mainLayout.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Log.d("Clicked","Toast Clicked");
										toast.cancel();
										
									}
								});
				                 // A null text removes that TextView from the layout instead of
				                 // leaving it blank, so its space is dropped and the remaining
				                 // parts close up.
				                 if(title!=null)
				                 ((TextView)mainLayout.findViewById(R.id.toastTitle)).setText(title);
				                 else
				                	 mainLayout.removeView(mainLayout.findViewById(R.id.toastTitle));
				                 if(body!=null)
				                 ((TextView)mainLayout.findViewById(R.id.toastBody)).setText(body);
				                 else
				                	 mainLayout.removeView(mainLayout.findViewById(R.id.toastBody));
				                 if(footer!=null)
				                 ((TextView)mainLayout.findViewById(R.id.toastFooter)).setText(footer);
				                 else
				                	 mainLayout.removeView(mainLayout.findViewById(R.id.toastFooter));
				         toast.setView(mainLayout);
				         toast.setDuration(Toast.LENGTH_LONG);
				         toast.show();
				}
		
		/**
		 * Displays custom toast on screen.
		 * @param context Context to set toast layout.
		 * @param title Title string resource id, 0 to hide the title
		 * @param body body text
		 * @param footer Footer string resource id, 0 to hide the footer
		 */public static void showAppCustomToast(Context context, int title
				, String body, int footer)
				{
				         // Unlike the String version, this one has no tap-to-dismiss listener and
				         // shows for the short duration.
				         final Toast toast = new Toast(context);
				         toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);      
				                 LinearLayout mainLayout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_toast,null);
				                 
				                 // Title and footer are string resource ids, and 0 acts as the
				                 // "hide" value. A non-zero id that does not exist makes getString
				                 // throw.
				                 if(title!=0)
				                 ((TextView)mainLayout.findViewById(R.id.toastTitle)).setText(context.getResources().getString(title));
				                 else
				                	 mainLayout.removeView(mainLayout.findViewById(R.id.toastTitle));
				                 if(body!=null)
				                 ((TextView)mainLayout.findViewById(R.id.toastBody)).setText(body);
				                 else
				                	 mainLayout.removeView(mainLayout.findViewById(R.id.toastBody));
				                 if(footer!=0)
				                 ((TextView)mainLayout.findViewById(R.id.toastFooter)).setText(context.getResources().getString(footer));
				                 else
				                	 mainLayout.removeView(mainLayout.findViewById(R.id.toastFooter));
				         toast.setView(mainLayout);
				         toast.setDuration(Toast.LENGTH_SHORT);
				         toast.show();
				}
		/**
		 * Opens the facebook page.
		 * @param pageId Represents facebook page ID
		 * @param context Context of caller.
		 */
		public static void goToFacebookPage(String pageId, Context context){
			 String urlFb = "fb://"+pageId; 
			   Intent intent = new Intent(Intent.ACTION_VIEW);
			   intent.setData(Uri.parse(urlFb));

			   // Asks whether any installed activity can open the fb: scheme for this page id.
			   List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			    // With no handler for the app scheme, the same intent is pointed at the web page
			    // so a browser can open it. If nothing handles that either, startActivity throws.
			    if (list.size() == 0) {
			       String urlBrowser = "https://www.facebook.com/"+pageId; 
			       intent.setData(Uri.parse(urlBrowser));
			    }
			    context.startActivity(intent);
		}

		/**
		 * Checks whether application going to background
		 * @param context Context of caller
		 * @return returns true if application goes to background else false.
		 */
		public static boolean isApplicationGoingToBackground(final Context context) {
			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

				// Only the top task is fetched. The result is true when that task's top activity
				// belongs to another package, and false when the list is empty or the app itself
				// is on top.
				List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
		    	if (!taskInfo.isEmpty()) {
		        ComponentName topActivity = taskInfo.get(0).topActivity;
		        if (!topActivity.getPackageName().equals(context.getPackageName())) {
		            return true;
		        }
		    }

		    return false;
		}

		/**
		 * Stores the language indexes and, on first run, the default settings.
		 */
		public static void InitializeSettings(Context context) {
				// A stored 0 counts as unset, so the SharedData default is written in its place.
				// Because of this, a real index of 0 can never be kept and is replaced on each
				// call.
				int defaultIndex = SharedData.getAppPreferences(context)
						.getInt("defaultLanguageIndex", 0);
				if(defaultIndex==0)
				{
					SharedData.getAppPreferences(context).putInt("defaultLanguageIndex", SharedData.defaultLanguageIndex);
					defaultIndex= SharedData.defaultLanguageIndex;
				}
				int primaryIndex = SharedData.getAppPreferences(context)
						.getInt("primaryLanguageIndex", 0);
				if(primaryIndex==0)
				{
					SharedData.getAppPreferences(context).putInt("primaryLanguageIndex", SharedData.primaryLanguageIndex);
					primaryIndex= SharedData.primaryLanguageIndex;
				}
				int secondaryIndex = SharedData.getAppPreferences(context)
						.getInt("secondaryLanguageIndex", 0);
				if(secondaryIndex==0)
				{
					SharedData.getAppPreferences(context).putInt("secondaryLanguageIndex", SharedData.secondaryLanguageIndex);
					secondaryIndex= SharedData.secondaryLanguageIndex;
				}
				// The display defaults below are written only once. The "isInitialized" flag is
				// set inside this block, so later calls skip it and keep the user's changes.
				if (!SharedData.getAppPreferences(context)
						.getBoolean("isInitialized")) {
					SharedData.getAppPreferences(context).putInt("fontface_1", PreferenceKeys.DEFAULT_FONT_DEFAULT);
					SharedData.getAppPreferences(context).putString("fontforground_1",
							"darkblue");
					SharedData.getAppPreferences(context).putString("fontsize_1",
							"fs9");
					SharedData.getAppPreferences(context).putString("background",
							"offwhite");
					SharedData.getAppPreferences(context).putString("arabic_attribute",
							"text");
					// The flag is written before the remaining defaults. The preference store's
					// write behaviour is not shown here, so nothing tells whether the later keys
					// reach storage if an exception is thrown between these puts.
					SharedData.getAppPreferences(context).putBoolean("isInitialized",
							true);

					SharedData.getAppPreferences(context).putBoolean("isDefaultLanguage",
							true);
					SharedData.getAppPreferences(context).putBoolean("ishistory",
							false);
					SharedData.getAppPreferences(context).putBoolean("isrukus", true);
					SharedData.getAppPreferences(context)
							.putBoolean("issajdah", true);
					SharedData.getAppPreferences(context).putBoolean("isautoupdate",
							true);

					SharedData.getAppPreferences(context).putBoolean("isrestore", true);
					SharedData.getAppPreferences(context).putBoolean("iscenter",
							true);
					SharedData.getAppPreferences(context).putBoolean("ishighlight",
							false);

					SharedData.getAppPreferences(context).putBoolean(
							"isPrimaryLanguage", true);
					SharedData.getAppPreferences(context).putInt("fontface_2", PreferenceKeys.DEFAULT_FONT_PRIMARY);
					SharedData.getAppPreferences(context).putString("fontforground_2",
							"darkgreen");
					SharedData.getAppPreferences(context).putString("fontsize_2",
							"fs9");

					// Only the default and primary translations are on by default. The secondary
					// one starts disabled, so getAyaString leaves it out until the user turns it
					// on.
					SharedData.getAppPreferences(context).putBoolean("isSecondaryLanguage",
							false);
					SharedData.getAppPreferences(context).putInt("fontface_3", PreferenceKeys.DEFAULT_FONT_SECONDARY);
					SharedData.getAppPreferences(context).putString("fontforground_3",
							"darkgreen");
					SharedData.getAppPreferences(context)
							.putString("fontsize_3", "fs9");
					// Seeds the timestamp with the current time in milliseconds, so the first
					// check against it measures from the first run.
					SharedData.getAppPreferences(context).putLong("lastDonateShowDate", System.currentTimeMillis());
					// An existing restore point is kept even on this first-run pass, and only a
					// missing one gets the initial value.
					if(!SharedData.getAppPreferences(context).contains("restorepoint_1"))
					{
						SharedData.getAppPreferences(context).putString("restorepoint_1","2:1:1:"+System.currentTimeMillis()+":0:1:1");
					}
					SharedData.getAppPreferences(context).putString("quality","All");
				}

			}

		/**
		 * Loads settings and metadata on a background thread, then sends a
		 * message with arg1 = 30 to the handler.
		 */
		public static void FetchAllData(final Context context,
				final Handler handler) {
			// The loads run off the calling thread, and the handler delivers the final message on
			// its own looper thread. The steps run in sequence, so the message is sent only after
			// all of them finish.
			Thread mThread = new Thread(new Runnable() {

				@Override
				public void run() {
					InitializeSettings(context);
					// These assignments replace the SharedData lists from the worker thread, so
					// readers should wait for the arg1 = 30 message before using them.
					SharedData.languages = XMLParser
							.GetLanguages(context);
					SharedData.recitor = XMLParser
							.GetRecitors(context);
					XMLParser.GetFontsMeta(context);

					// create parts list

					SharedData.parts = XMLParser
							.GetPartsListing(context);
					SharedData.chapters = XMLParser
							.GetChapters(context);

					// If any loader throws, the uncaught exception ends this thread before this
					// point and the handler never gets the message.
					Message message = new Message();
					message.arg1 = 30;
					handler.sendMessage(message);
				}
			});

			mThread.start();

		}

		/**
		 * Text of an aya with its reference and the enabled translations.
		 */
		public static String getAyaString(Context context,IQAya aya) {
			// Builds a header line and then one line per enabled translation that has text.
			// Example: chapter 2, aya 255 with only the default language on gives "Verse 2/255\n"
			// followed by that text.
			StringBuilder completedString = new StringBuilder();
			// A chapter index of 0 skips the header, so the result then starts with a newline when
			// any translation follows.
			if(aya.getChapterIndex()!=0)
				completedString.append("Verse "+aya.getChapterIndex()+"/"+aya.getIndex());
			// Each translation needs both its preference flag and non-null text on the aya, and
			// they are appended in the fixed order one, two, three.
			if (SharedData
					.getAppPreferences(context)
					.getBoolean("isDefaultLanguage")) {
				
				if (aya.getTextLanguageOne() != null) {
					
					completedString.append("\n" +aya.getTextLanguageOne());
				}
			}
			if (SharedData
					.getAppPreferences(context)
					.getBoolean("isPrimaryLanguage")) {
				if (aya.getTextLanguageTwo() != null) {
					
					completedString.append("\n" +aya.getTextLanguageTwo());
				}
			}
			if (SharedData
					.getAppPreferences(context)
					.getBoolean("isSecondaryLanguage")) {
				if (aya.getTextLanguageThree() != null) {
					completedString.append("\n" +aya.getTextLanguageThree());
				}
			}
	
			return completedString.toString();
		}

		/**
		 * Collects the files whose available version is newer than the stored one.
		 */
		public static ArrayList<IQVersion> AnalyzeFilesToBeUpdated(Context context) {
			// Each entry in the result is the shared object from SharedData.versions, changed in
			// place with a URL and target folder, so those values stay on it after this call
			// returns.
			ArrayList<IQVersion> versionToUpdate = new ArrayList<IQVersion>();

			// Checking language configuration.
			if (SharedData.versions.get("LanguageConfiguration") != null
					&& SharedData.versions.get("LanguageConfiguration")
							.getAvailableVersion() > SharedData
							.getAppPreferences(context).getFloat(
									"language_configuration")) {
				SharedData.versions.get("LanguageConfiguration").setUrl(
						SharedData.DOWNLOAD_LANGUAGE_CONFIGURATION_URL + SharedData.DOWNLOAD_BASE_URL_ENDING);
				SharedData.versions.get("LanguageConfiguration").setFilePath(
						"/sdcard/iq/meta/");
				versionToUpdate.add(SharedData.versions.get("LanguageConfiguration"));
			}
			// Checking parts.
			if (SharedData.versions.get("parts") != null
					&& SharedData.versions.get("parts").getAvailableVersion() > SharedData
							.getAppPreferences(context).getFloat("parts")) {
				SharedData
						.versions
						.get("parts")
						.setUrl(
								SharedData.DOWNLOAD_PARTS_URL + SharedData.DOWNLOAD_BASE_URL_ENDING);
				SharedData.versions.get("parts").setFilePath("/sdcard/iq/meta/");
				versionToUpdate.add(SharedData.versions.get("parts"));
			}

			// Checking suras.
			if (SharedData.versions.get("suras") != null
					&& SharedData.versions.get("suras").getAvailableVersion() > SharedData
							.getAppPreferences(context).getFloat("suras")) {
				SharedData.versions.get("suras").setUrl(
						SharedData.DOWNLOAD_SURAS_URL + SharedData.DOWNLOAD_BASE_URL_ENDING);
				SharedData.versions.get("suras").setFilePath("/sdcard/iq/meta/");
				versionToUpdate.add(SharedData.versions.get("suras"));
			}

			// Checking language one.
			if (SharedData.getAppPreferences(context).getFloat(
					"v_lang_" + SharedData.defaultLanguageIndex) != 0
					&& SharedData.versions.get(SharedData.languages.get(
							SharedData.defaultLanguageIndex).getXmlFileName()
							.replace(".xml", "")) != null
					&& SharedData.versions.get(
							SharedData.languages.get(
									SharedData.defaultLanguageIndex)
									.getXmlFileName().replace(".xml", ""))
							.getAvailableVersion() > SharedData
							.getAppPreferences(context).getFloat(
									"v_lang_" + SharedData.defaultLanguageIndex)) {
				// The download URL is the base URL, the language's own download path and the
				// shared ending, and the file goes into a folder named after the language index.
				SharedData.versions.get(
						SharedData.languages.get(
								SharedData.defaultLanguageIndex).getXmlFileName()
								.replace(".xml", "")).setUrl(
						SharedData.DONWLOAD_BASE_URL
								+ SharedData.languages.get(
										SharedData.defaultLanguageIndex)
										.getDownloadURL() + SharedData.DOWNLOAD_BASE_URL_ENDING);
				SharedData.versions.get(
						SharedData.languages.get(
								SharedData.defaultLanguageIndex).getXmlFileName()
								.replace(".xml", "")).setFilePath(
						"/sdcard/iq/" + SharedData.defaultLanguageIndex+"/");
				versionToUpdate.add(SharedData.versions.get(
						SharedData.languages.get(SharedData.defaultLanguageIndex)
								.getXmlFileName().replace(".xml", "")));
			}

			// Checking language two.
			if (SharedData.getAppPreferences(context).getFloat(
					"v_lang_" + SharedData.primaryLanguageIndex) != 0
					&& SharedData.versions.get(SharedData.languages.get(
							SharedData.primaryLanguageIndex).getXmlFileName()
							.replace(".xml", "")) != null
					&& SharedData.versions.get(
							SharedData.languages.get(
									SharedData.primaryLanguageIndex)
									.getXmlFileName().replace(".xml", ""))
							.getAvailableVersion() > SharedData
							.getAppPreferences(context).getFloat(
									"v_lang_" + SharedData.primaryLanguageIndex)) {
				SharedData.versions.get(
						SharedData.languages.get(
								SharedData.primaryLanguageIndex).getXmlFileName()
								.replace(".xml", "")).setUrl(
						SharedData.DONWLOAD_BASE_URL
								+ SharedData.languages.get(
										SharedData.primaryLanguageIndex)
										.getDownloadURL() + SharedData.DOWNLOAD_BASE_URL_ENDING);
				SharedData.versions.get(
						SharedData.languages.get(
								SharedData.primaryLanguageIndex).getXmlFileName()
								.replace(".xml", "")).setFilePath(
						"/sdcard/iq/" + SharedData.primaryLanguageIndex+"/");
				versionToUpdate.add(SharedData.versions.get(
						SharedData.languages.get(SharedData.primaryLanguageIndex)
								.getXmlFileName().replace(".xml", "")));
			}

			// Checking language three.
			if (SharedData.getAppPreferences(context).getFloat(
					"v_lang_" + SharedData.secondaryLanguageIndex) != 0
					&& SharedData.versions.get(SharedData.languages.get(
							SharedData.secondaryLanguageIndex).getXmlFileName()
							.replace(".xml", "")) != null
					&& SharedData.versions.get(
							SharedData.languages.get(
									SharedData.secondaryLanguageIndex)
									.getXmlFileName().replace(".xml", ""))
							.getAvailableVersion() > SharedData
							.getAppPreferences(context).getFloat(
									"v_lang_" + SharedData.secondaryLanguageIndex)) {
				SharedData.versions.get(
						SharedData.languages.get(
								SharedData.secondaryLanguageIndex).getXmlFileName()
								.replace(".xml", "")).setUrl(
						SharedData.DONWLOAD_BASE_URL
								+ SharedData.languages.get(
										SharedData.secondaryLanguageIndex)
										.getDownloadURL() + SharedData.DOWNLOAD_BASE_URL_ENDING);
				SharedData.versions.get(
						SharedData.languages.get(
								SharedData.secondaryLanguageIndex).getXmlFileName()
								.replace(".xml", "")).setFilePath(
						"/sdcard/iq/" + SharedData.secondaryLanguageIndex+"/");
				versionToUpdate.add(SharedData.versions.get(
						SharedData.languages.get(SharedData.secondaryLanguageIndex)
								.getXmlFileName().replace(".xml", "")));
			}
			// An empty list means nothing needs updating.
			return versionToUpdate;
		}

}
