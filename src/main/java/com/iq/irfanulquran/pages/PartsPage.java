/*
 * Shows the parts in a ListView sorted by ascending index. It reuses the map cached in SharedData
 * when one exists, and otherwise parses the listing from XML on a worker thread. The worker sends
 * its sorted list through the Handler, which appends it to the adapter's list and closes the
 * progress dialog; on failure it only closes the dialog. Tapping a row opens the reader at that
 * part's index, and the long-press menu opens an info screen for the part at the pressed position.
 */
package com.iq.irfanulquran.pages;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iq.irfanulquran.MainScreen;
import com.iq.irfanulquran.PartInfoActivity;
import com.iq.irfanulquran.R;
import com.iq.irfanulquran.ReadingActivity;
import com.iq.irfanulquran.data.IQPart;
import com.iq.irfanulquran.listadapters.PartsAdapter;
import com.iq.irfanulquran.utils.SharedData;
import com.iq.irfanulquran.utils.XMLParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class PartsPage extends Fragment{

    /**
     * This same list instance is handed to the adapter, so adding to it and calling
     * notifyDataSetChanged refreshes the rows; replacing the reference after onCreateView would
     * leave the adapter showing the old list.
     */
    private ArrayList<IQPart> parts;
    private PartsAdapter partsAdapter;
    private ListView lstParts;
    private ProgressDialog partsProgressDialog;
    /**
     * Both indices stay 0 unless the matching preference is true, and FetchParts uses them to look
     * up entries in SharedData.languages.
     */
    private int firstLangIndex = 0;
    private int secondLangIndex = 0;
    private String langOneAttrib;
    private String langTwoAttrib;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * handleMessage runs there rather than on the worker thread. arg1 1 means success with the
     * sorted list in obj, and arg1 2 means failure.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 1) {
                // The unchecked cast holds because the only arg1 1 message, sent from FetchParts,
                // carries an ArrayList of IQPart.
                parts.addAll((ArrayList<IQPart>) msg.obj);
                partsAdapter.notifyDataSetChanged();
                partsProgressDialog.dismiss();
            }
            if (msg.arg1 == 2) {
                partsProgressDialog.dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.page_chapters, container, false);
        parts = new ArrayList<IQPart>();
        lstParts = (ListView)v.findViewById(R.id.lst_page_chapters);
        if (SharedData.parts != null) {
            parts.addAll(SharedData.parts.values());
            // Map values come in no guaranteed order, so they are sorted by index here, as the
            // worker does for fetched parts.
            Collections.sort(parts, new PartComparator());
        }
        if(SharedData.getAppPreferences(getActivity()).getBoolean("isPrimaryLanguage")) {
            firstLangIndex = SharedData.primaryLanguageIndex;
        }
        if(SharedData.getAppPreferences(getActivity()).getBoolean("isSecondaryLanguage")) {
            secondLangIndex = SharedData.secondaryLanguageIndex;
        }
        partsAdapter = new PartsAdapter(getActivity(), R.layout.item_chapters, parts);
        partsAdapter.setLanguages();

        lstParts.setAdapter(partsAdapter);
        lstParts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose view tag is an IQPart open the reader, and any other click is
                // ignored.
                if (view.getTag() instanceof IQPart) {
                    IQPart part = (IQPart)view.getTag();
                    Intent partIntent = new Intent(getActivity(), ReadingActivity.class);
                    partIntent.putExtra("type", ReadingActivity.READING_PGE_TYPE_PART);
                    partIntent.putExtra("index", part.getIndex());
                    // Starting through the activity delivers the result to the activity's
                    // onActivityResult with REQUEST_READING, not to this fragment.
                    getActivity().startActivityForResult(partIntent, MainScreen.REQUEST_READING);
                }
            }
        });
        registerForContextMenu(lstParts);
        // The listing is parsed only when nothing was cached or the cache was empty.
        if (parts.size() == 0)
            FetchParts();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void FetchParts() {
        partsProgressDialog = new ProgressDialog(getActivity());
        partsProgressDialog.setMessage("Loading...");
        partsProgressDialog.show();
        if (SharedData.languages.get(firstLangIndex) != null) {
            langOneAttrib = SharedData.languages.get(firstLangIndex).getXmlAttribueNameForChapters();
        }
        if (SharedData.languages.get(secondLangIndex) != null) {
            langTwoAttrib = SharedData.languages.get(secondLangIndex).getXmlAttribueNameForChapters();
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<Integer, IQPart> theseParts = XMLParser.GetPartsListing(getActivity());
                // A null result sends message 2, which only dismisses the dialog.
                if (theseParts != null) {
                    // The first successful result becomes the shared cache, and an existing cache
                    // is never overwritten.
                    if (SharedData.parts == null) {
                        SharedData.parts = theseParts;
                    }
                    ArrayList<IQPart> gotParts = new ArrayList<IQPart>(theseParts.values());
                    Collections.sort(gotParts, new PartComparator());
                    Message successMessage = new Message();
                    successMessage.arg1 = 1;
                    successMessage.obj = gotParts;
                    handler.sendMessage(successMessage);
                } else {
                    Message failMessage = new Message();
                    failMessage.arg1 = 2;
                    handler.sendMessage(failMessage);
                }
            }
        });
        t.start();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.parts_page, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_info:
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // info.position indexes straight into parts because the adapter is backed by this
                // same list.
                IQPart selectedPart = parts.get(info.position);
                if (selectedPart != null) {
                    Intent intent = new Intent(getActivity(), PartInfoActivity.class);
                    intent.putExtra("part", selectedPart);
                    startActivity(intent);
                }
                break;
        }
        // true is returned for every item, so the selection is treated as handled even when it is
        // not action_info.
        return true;
    }

    class PartComparator implements Comparator<IQPart> {
        public int compare(IQPart left, IQPart right) {
            // Comparing instead of subtracting avoids int overflow; for example, indices 3 and 7
            // give -1, and equal indices give 0.
            return left.getIndex() == right.getIndex() ? 0 : left.getIndex() < right.getIndex() ? -1 : 1;
        }
    }
}
