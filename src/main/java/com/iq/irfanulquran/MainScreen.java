/*
 * Hosts the app's main screen: a navigation drawer whose rows either swap a page fragment into the
 * content frame or start another activity, plus the action bar menu. On creation it loads
 * languages if SharedData has none yet. It then parses parts, chapters, recitors and font metadata
 * into SharedData on a background thread. Each worker reports to a main-thread Handler keyed by
 * msg.arg1, and code 1 dismisses the progress dialog and shows the first page. That step may also
 * open the donate screen or, with auto update on, download a versions file and offer updates.
 * Lifecycle callbacks tell BackgroundMusicService to show or clear its notification, and restart
 * the app when the shared data is empty.
 */
package com.iq.irfanulquran;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.iq.irfanulquran.data.IQChapter;
import com.iq.irfanulquran.data.IQDrawerItem;
import com.iq.irfanulquran.data.IQLanguage;
import com.iq.irfanulquran.data.IQPart;
import com.iq.irfanulquran.data.IQRecitor;
import com.iq.irfanulquran.data.IQVersion;
import com.iq.irfanulquran.pages.BookmarksPage;
import com.iq.irfanulquran.pages.ChaptersPage;
import com.iq.irfanulquran.pages.PartsPage;
import com.iq.irfanulquran.pages.PlayerPage;
import com.iq.irfanulquran.pages.SearchPage;
import com.iq.irfanulquran.services.BackgroundMusicService;
import com.iq.irfanulquran.services.DownloadService;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.Utils;
import com.iq.irfanulquran.utils.XMLParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainScreen extends Activity {

    private String[] mDrawerOptionTitles;
    ProgressDialog progressDialog;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Title shown while the drawer is open; it is set once from the activity title and never
     * changes afterwards.
     */
    private CharSequence mDrawerTitle;
    /**
     * Title of the current page; setTitle stores it here so that closing the drawer can put it
     * back.
     */
    private CharSequence mTitle;
    private ArrayList<IQDrawerItem> drawerItems;
    private DrawerMenuAdapter drawerMenuAdapter;

    private int firstLangIndex = 0;
    private int secondLangIndex = 0;

    private String langOneAttrib;
    private String langTwoAttrib;
    /**
     * Entries needing an update, filled by the receiver and passed to UpdateActivity by handler
     * code 5.
     */
    private ArrayList<IQVersion> vers;
    /**
     * Set from the launch intent; it makes the first completed load open the player page instead
     * of pageIndex, and is cleared after that one use.
     */
    private boolean isFromNotification;
    private Activity activity;
    /**
     * Guards the automatic versions check so that it starts at most once per activity instance.
     */
    private boolean isAutoUpdateShown;
    String rpString;

    private ArrayList<String> qualities;
    /**
     * Minimum gap between automatic donate screens, compared as 30 * ONE_DAY_MILLIS =
     * 2,592,000,000 ms. The long type of this field keeps that product in long arithmetic.
     */
    private final long DONATE_SHOW_DELAY_DAYS = 30;
    /**
     * 24*60*60*1000 = 86,400,000 is computed in int, which it fits, and then widened to long.
     */
    private final long ONE_DAY_MILLIS = 24*60*60*1000;

    /**
     * Listens for DownloadService progress broadcasts during the automatic versions check. It is
     * registered in handler code 1 just before the download starts.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int versionsDownloadProgress = intent.getIntExtra("progress", -1);
            int totalSize = intent.getIntExtra("totalSize", 0);
            int statusCode = intent.getIntExtra("statuscode", 0);

            // Only a success status with progress above 100 counts as finished. Any other
            // broadcast is ignored and leaves the receiver registered.
            if (statusCode == DownloadService.STATUS_SUCCESS && versionsDownloadProgress > 100) {

                // The downloaded versions file is parsed first, so that AnalyzeFilesToBeUpdated
                // can compare it against local files.
                XMLParser.GetVersions(getBaseContext());

                vers = Utils.AnalyzeFilesToBeUpdated(getBaseContext());
                // Nothing is shown when no file needs an update; the temporary files are deleted
                // either way.
                if (vers.size() > 0) {

                    // The message reads as the count followed by the updates-available text, e.g.
                    // "3 " plus that string. Code 5 and the handler are passed to the dialog, and
                    // the handler's arg1 == 5 branch opens UpdateActivity.
                    Utils.showAlertMessage(activity, getResources()
                                    .getString(R.string.dialog_update),
                            new StringBuilder(String.valueOf(vers.size()))
                                    .append(" ")
                                    .append(getResources().getString(
                                            R.string.dialog_updates_available))
                                    .toString(),
                            getResources().getString(R.string.dialog_ok),
                            getResources().getString(R.string.dialog_cancle),
                            handler, 5);
                }

                // Both the parsed file and the downloaded archive are removed once vers has been
                // computed.
                Utils.deletFileExist(getBaseContext(),
                        "/sdcard/iq/meta/versions.cdr");
                Utils.deletFileExist(
                        getBaseContext(),
                        "/sdcard/iq/meta/versions.zip");
                // Ends the pairing with the registerReceiver call in handler code 1, so later
                // broadcasts no longer reach this activity.
                unregisterReceiver(receiver);
            }
        }

    };
    /**
     * Current drawer position; 0 to 4 select fragment pages, and the back button and several
     * results compare against 0 and 4.
     */
    private int pageIndex;
    /**
     * Created on the main thread, so handleMessage runs on the UI thread. The background loaders
     * post their results here so that views and dialogs are touched only on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)

        {
            // Code 1 means parts and chapters are both in SharedData.
            if (msg.arg1 == 1) {

                progressDialog.dismiss();
                // A missing date reads as 0, so the first completed load always exceeds the gap
                // and opens the donate screen. After that it reopens only once 30 days have passed
                // since the stored time.
                if ((System.currentTimeMillis() - SharedData.getAppPreferences(activity).getLong("lastDonateShowDate", 0) > DONATE_SHOW_DELAY_DAYS * ONE_DAY_MILLIS)){
                    Intent intent = new Intent(MainScreen.this, DonateActivity.class);
                    startActivity(intent);
                    SharedData.getAppPreferences(activity).putLong("lastDonateShowDate",System.currentTimeMillis());
                }
                // With the auto update option on, the versions are checked once, as the settings' check does.
                if (!isAutoUpdateShown && SharedData.getAppPreferences(activity).getBoolean("isautoupdate")
                        && Utils.isOnline(activity)) {
                    // Setting the flag first keeps a second load, e.g. after a language change,
                    // from starting another download.
                    isAutoUpdateShown = true;
                    // The receiver is registered before the service starts so that no progress
                    // broadcast is missed.
                    registerReceiver(receiver, new IntentFilter(DownloadService.DOWNLOAD_PROGRESS));
                    startService(new Intent(MainScreen.this, DownloadService.class)
                            .putExtra("url", SharedData.DOWNLOAD_VERSIONS_URL + SharedData.DOWNLOAD_BASE_URL_ENDING)
                            .putExtra("fileName", "versions.zip").putExtra("filePath", "/sdcard/iq/meta/"));
                }
                if (!isFromNotification)
                    selectItem(pageIndex);
                else {
                    // The notification case is consumed once; later loads go back to using
                    // pageIndex.
                    isFromNotification = false;
                    pageIndex = 4;
                    selectItem(pageIndex);

                }

            }
            // Code 2 reloads the language choice and then the chapter and part data.
            if (msg.arg1 == 2) {
                getLanguages();
                FetchChaptersAndParts();
            }

            // Only arg1 4 together with arg2 1 turns auto update on in the preferences.
            if (msg.arg2 == 1 && msg.arg1 == 4) {
                SharedData.getAppPreferences(getBaseContext()).putBoolean(
                        "isautoupdate", true);
            }

            // Code 3 comes from FetchLanguages once languages are stored. Settings are initialised
            // before the languages are read, and the chapter and part load follows.
            if (msg.arg1 == 3) {
                Utils.InitializeSettings(getBaseContext());
                getLanguages();
                FetchChaptersAndParts();
            }
            // vers still holds the list from the receiver, and result code 100 is not handled in
            // onActivityResult.
            if (msg.arg1 == 5) {
                Intent intent = new Intent(MainScreen.this,
                        UpdateActivity.class);
                intent.putExtra("updates", vers);
                startActivityForResult(intent, 100);
            }

            // Code 6 opens the donate screen only when arg2 is 1.
            if (msg.arg1 == 6) {
                if (msg.arg2 == 1) {
                    Intent intent = new Intent(MainScreen.this,
                            DonateActivity.class);
                    startActivity(intent);
                }
            }
        }
    };

    public static final int REQUEST_READING = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The dialog is created here because FetchChaptersAndParts shows it before any message can
        // dismiss it.
        progressDialog = new ProgressDialog(this);
        activity = this;
        progressDialog.setMessage("Loading...");

        mTitle = mDrawerTitle = getTitle();
        mDrawerOptionTitles = getResources().getStringArray(R.array.drawer_options);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        qualities = new ArrayList<String>();
        // Fix hardware menu for some devices that possess hardware menu key.
        try {
            // Reflection sets the private static sHasPermanentMenuKey to false. The action bar
            // then treats the device as having no hardware menu key and shows its overflow button.
            // Any failure, such as the field not existing, is only printed.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {

                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);

        // Read before loading starts, because handler code 1 checks it when the load finishes.
        isFromNotification = getIntent().getBooleanExtra("isFromNotification",
                false);

        drawerItems = new ArrayList<IQDrawerItem>();
        for (int i = 0; i < mDrawerOptionTitles.length; i++) {
            IQDrawerItem item = new IQDrawerItem();
            item.setName(mDrawerOptionTitles[i]);
            // Icons are chosen by index, so the order of the drawer_options array must match these
            // cases and the positions in selectItem.
            switch (i) {
                case 0:
                    item.setResId(R.drawable.left_icon_chapter);
                    break;

                case 1:
                    item.setResId(R.drawable.left_icon_parts);
                    break;

                case 2:
                    item.setResId(R.drawable.left_icon_bookmark);
                    break;

                case 3:
                    item.setResId(R.drawable.left_icon_search);
                    break;

                case 4:
                    item.setResId(R.drawable.left_icon_video);
                    break;
                case 5:
                    item.setResId(R.drawable.ic_icon_guide);
                    break;
                case 6:
                    item.setResId(R.drawable.ic_icon_about);
                    break;
                case 7:
                    item.setResId(R.drawable.donate);
                    break;
            }
            drawerItems.add(item);
        }
        // Each row is inflated from item_drawer_option and filled by DrawerMenuAdapter.getView.
        drawerMenuAdapter = new DrawerMenuAdapter(this,
                R.layout.item_drawer_option, drawerItems);
        mDrawerList.setAdapter(drawerMenuAdapter);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // enable ActionBar app icon to behave as action to toggle nav drawer
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setBackgroundDrawable(
                getResources().getDrawable(R.drawable.action_bar_back));

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
        mDrawerLayout, /* DrawerLayout object */
        R.drawable.iqgreen_ic_navigation_drawer, /* nav drawer image to replace 'Up' caret */
        R.string.app_name, /* "open drawer" description for accessibility */
        R.string.app_name /* "close drawer" description for accessibility */
        ) {
            // Closing the drawer restores the page title; opening it shows the app title instead.
            public void onDrawerClosed(View view) {
                getActionBar().setTitle(mTitle);
                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }

            public void onDrawerOpened(View drawerView) {
                getActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }
        };
        // Registering the toggle lets it animate the drawer icon and receive the open and close
        // callbacks above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // When languages are already loaded, chapters and parts are fetched directly. Otherwise
        // FetchLanguages runs first and reaches the chapter load through handler code 3.
        if (SharedData.languages != null) {
            FetchChaptersAndParts();
            getLanguages();
        } else
            FetchLanguages();
        // Started without a command on every creation of this screen.
        Intent intent = new Intent(MainScreen.this,
                BackgroundMusicService.class);
        startService(intent);
    }

    @Override
    public void onBackPressed() {
        // Only on the chapters page does back leave the screen; any other page returns to chapters
        // first.
        if (pageIndex == 0) {
            // When audio is playing or changing track, the service is asked to show its
            // notification before the activity closes.
            if (SharedData.playerState == BackgroundMusicService.PLAY
                    || SharedData.playerState == BackgroundMusicService.TRANSITION) {
                Intent intent = new Intent(MainScreen.this,
                        BackgroundMusicService.class);
                intent.putExtra("command", BackgroundMusicService.NOTIFY);
                startService(intent);
            }
            super.onBackPressed();
        } else {
            pageIndex = 0;
            selectItem(pageIndex);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Get an Analytics tracker to report app starts & uncaught exceptions
        // etc.
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with activityStart in onStart so that the tracker sees the activity become
        // hidden.
        EasyTracker.getInstance(this).activityStop(this);
    }

    private void getQualities(IQRecitor recitor) {
        if (recitor != null) {
            if (recitor.isKbps32())
                qualities.add("32kbps");
            if (recitor.isKbps40())
                qualities.add("40kbps");
            if (recitor.isKbps64())
                qualities.add("64kbps");
            if (recitor.isKbps128())
                qualities.add("128kbps");
            if (recitor.isKbps192())
                qualities.add("192kbps");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Parsing runs off the UI thread while the progress dialog is shown. The result comes back as
     * handler code 1.
     */
    private void FetchChaptersAndParts() {
        progressDialog.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<Integer, IQPart> theseParts = XMLParser
                        .GetPartsListing(getBaseContext());
                // A null result keeps whatever parts and chapters SharedData already holds, so a
                // failed parse never clears loaded data.
                if (theseParts != null)
                    SharedData.parts = theseParts;
                Map<Integer, IQChapter> theseChapters = XMLParser
                        .GetChapters(getBaseContext());
                SharedData.recitor = XMLParser
                        .GetRecitors(getBaseContext());
                XMLParser.GetFontsMeta(getBaseContext());

                if (theseChapters != null)
                    SharedData.chapters = theseChapters;
                // Message 1, which dismisses the dialog and shows a page, is sent only when both
                // maps are set.
                if ((SharedData.parts != null) && (SharedData.chapters != null))
                {
                    Message mes = new Message();
                    mes.arg1 = 1;
                    handler.sendMessage(mes);
                }

            }
        });
        t.start();
    }

    /**
     * Parses the language list on a worker thread. Only a non-null result is stored and reported
     * as code 3, which goes on to load chapters and parts.
     */
    private void FetchLanguages() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<Integer, IQLanguage> languages = XMLParser
                        .GetLanguages(getBaseContext());
                if (languages != null) {
                    SharedData.languages = languages;
                    Message msg = new Message();
                    msg.arg1 = 3;
                    handler.sendMessage(msg);
                }
            }
        });
        thread.start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_screen, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // If the nav drawer is open, hide action items related to the content
        // view
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        // Settings is hidden while the drawer covers the content; this runs again each time
        // invalidateOptionsMenu is called by the toggle.
        menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles taps on the app icon first, opening or closing the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        Intent intent;
        switch (item.getItemId()) {

            case R.id.action_settings:
                Intent settingsIntent = new Intent(MainScreen.this,
                        SettingsActivity.class);

                // Request code 1 is handled in onActivityResult, where a language change triggers
                // a full reload.
                startActivityForResult(settingsIntent, 1);
                return true;
            case R.id.action_rate:
                Utils.rateIQ(MainScreen.this);
                return true;
            case R.id.action_facebookpage:
                Utils.goToFacebookPage("IQApp", MainScreen.this);

                return true;
            case R.id.action_guide:
                Intent inten = new Intent(MainScreen.this, GuideActivity.class);
                startActivity(inten);
                return true;
            case R.id.action_player:

                // Nothing happens if the player page is already shown, so its fragment is not
                // rebuilt.
                if (pageIndex != 4) {
                    pageIndex = 4;
                    selectItem(4);
                }
                return true;
            case R.id.action_about:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the tapped row's page, then records its position as the current page.
     */
    private class DrawerItemClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            selectItem(position);

            pageIndex = position;

        }
    }

    /**
     * A saved index of 0 is treated as unset, so the SharedData value is kept. For example, a
     * saved 3 replaces it, while a saved 0 leaves it unchanged.
     */
    private void getLanguages() {

        if (SharedData.getAppPreferences(this).getInt("primaryLanguageIndex",
                0) != 0)
            SharedData.primaryLanguageIndex = SharedData.getAppPreferences(
                    this).getInt("primaryLanguageIndex", 0);

        if (SharedData.getAppPreferences(this).getInt("secondaryLanguageIndex",
                0) != 0)
            SharedData.secondaryLanguageIndex = SharedData.getAppPreferences(
                    this).getInt("secondaryLanguageIndex", 0);

        // Each local index is updated only when its language is enabled. Otherwise it keeps its
        // previous value, which starts at 0.
        if (SharedData.getAppPreferences(this).getBoolean("isPrimaryLanguage"))
            firstLangIndex = SharedData.primaryLanguageIndex;
        if (SharedData.getAppPreferences(this).getBoolean("isSecondaryLanguage"))
            secondLangIndex = SharedData.secondaryLanguageIndex;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for every request.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // After a language change, parts and chapters are cleared and settings
                    // reinitialised. FetchLanguages then rebuilds them through handler codes 3 and
                    // 1, and the flag is reset so the reload happens once.
                    if (SharedData.isLanguageSettingsChanged) {
                        SharedData.parts = null;
                        SharedData.chapters = null;
                        Utils.InitializeSettings(this);
                        FetchLanguages();
                        SharedData.isLanguageSettingsChanged = false;
                    }
                    break;
                case REQUEST_READING:
                    // Without a reload request, the result may only switch to the player page, and
                    // only when it is not already shown.
                    if (!SharedData.isToReload) {
                        boolean isGotoPlayer = data.getBooleanExtra(
                                "isPlayer", false);
                        if (isGotoPlayer && pageIndex != 4) {
                            pageIndex = 4;
                            selectItem(4);
                        }
                    } else {
                        // With a reload request, the current page is rebuilt by creating a new
                        // fragment, and the flag is cleared.
                        selectItem(pageIndex);
                        SharedData.isToReload = false;
                    }

                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onPause() {
        // The notification is posted only when the app is leaving the foreground while audio plays
        // or changes track, not when moving between its own screens.
        if (Utils.isApplicationGoingToBackground(this))
            if (SharedData.playerState == BackgroundMusicService.PLAY
                    || SharedData.playerState == BackgroundMusicService.TRANSITION) {
                Intent intent = new Intent(MainScreen.this,
                        BackgroundMusicService.class);
                intent.putExtra("command", BackgroundMusicService.NOTIFY);
                startService(intent);
            }
        super.onPause();
    }

    @Override
    public void onResume() {

        // When the service is neither playing nor changing track, any leftover notification is
        // cleared on return.
        if (BackgroundMusicService.CURRENTSTATE != BackgroundMusicService.PLAY
                && BackgroundMusicService.CURRENTSTATE != BackgroundMusicService.TRANSITION) {
            Intent intent = new Intent(MainScreen.this,
                    BackgroundMusicService.class);
            intent.putExtra("command", BackgroundMusicService.CLEAR_NOTIFICATION);
            startService(intent);
        }

        // Languages, chapters and parts all being null counts as a reset request, just like a flag
        // set elsewhere.
        if (SharedData.languages == null && SharedData.chapters == null
                && SharedData.parts == null)
            SharedData.isToReset = true;

        // A reset finishes this activity and starts the package's launch intent with
        // FLAG_ACTIVITY_CLEAR_TOP, then clears the flag so it runs once.
        if (SharedData.isToReset) {
            finish();
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(
                            getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            SharedData.isToReset = false;
        }
        super.onResume();

    }

    /**
     * Binds each IQDrawerItem to a row layout showing its icon and name.
     */
    private class DrawerMenuAdapter extends ArrayAdapter<IQDrawerItem> {

        private LayoutInflater inflater;
        private int resId;

        public DrawerMenuAdapter(Context context, int textViewResourceId,
                                 List<IQDrawerItem> objects) {
            super(context, textViewResourceId, objects);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            resId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup view;
            // Recycled rows are reused as they are, so every property set below must be set for
            // each position.
            if (convertView == null) {
                view = (ViewGroup) inflater.inflate(resId, null);
            } else {
                view = (ViewGroup) convertView;
            }
            ImageView imgDrawerOptionIcon = (ImageView) view
                    .findViewById(R.id.img_optionIcon);
            TextView txtDrawerOptionTitle = (TextView) view
                    .findViewById(R.id.txt_optionTitle);
            // -1 is RelativeLayout.TRUE; only the donate row centres its icon. Other rows clear
            // the rule (0), which a recycled donate row still carries.
            if (position == 7) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgDrawerOptionIcon
                        .getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                imgDrawerOptionIcon.setLayoutParams(layoutParams);
            } else {
                ((RelativeLayout.LayoutParams) imgDrawerOptionIcon.getLayoutParams())
                        .addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            }
            imgDrawerOptionIcon.setImageResource(getItem(position).getResId());
            txtDrawerOptionTitle.setText(getItem(position).getName());

            return view;
        }
    }

    /**
     * Swaps fragments in the main content view
     */
    private void selectItem(int position) {
        // Create a new fragment for the page at the given position
        Fragment fragment = null;
        // Positions 0 to 4 build a fragment with an empty argument bundle and set the action bar
        // icon. Positions 5 to 7 only start an activity, and any other value does nothing.
        switch (position) {
            case 0:
                fragment = new ChaptersPage();
                Bundle args = new Bundle();
                fragment.setArguments(args);
                getActionBar().setIcon(R.drawable.left_icon_chapter);
                break;
            case 1:
                fragment = new PartsPage();
                Bundle args1 = new Bundle();
                fragment.setArguments(args1);
                getActionBar().setIcon(R.drawable.left_icon_parts);
                break;
            case 2:
                fragment = new BookmarksPage();
                Bundle args2 = new Bundle();
                fragment.setArguments(args2);
                getActionBar().setIcon(R.drawable.left_icon_bookmark);
                break;

            case 3:
                fragment = new SearchPage();
                Bundle args3 = new Bundle();
                fragment.setArguments(args3);
                getActionBar().setIcon(R.drawable.left_icon_search);
                break;
            case 4:
                fragment = new PlayerPage();
                Bundle args4 = new Bundle();
                fragment.setArguments(args4);
                getActionBar().setIcon(R.drawable.left_icon_video);

                break;
            // These cases leave the fragment, checked row, title and drawer unchanged, because
            // fragment stays null.
            case 5:
                Intent intent = new Intent(this, GuideActivity.class);
                startActivity(intent);
                break;
            case 6:
                Intent intent2 = new Intent(this, AboutActivity.class);
                startActivity(intent2);
                break;
            case 7:
                Intent intent3 = new Intent(this, DonateActivity.class);
                startActivity(intent3);
                break;
            default:
                break;
        }
        // The new fragment replaces whatever is in content_frame, so only one page is shown at a
        // time.
        if (fragment != null) {
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment).commit();
            // Highlight the selected item, update the title, and close the
            // drawer
            mDrawerList.setItemChecked(position, true);
            // The title comes from the same array as the drawer rows, so position must be a valid
            // index into it.
            setTitle(mDrawerOptionTitles[position]);
            mDrawerLayout.closeDrawer(mDrawerList);
        }

    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored as well as shown, so that the drawer's close callback can restore the page title.
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

}
