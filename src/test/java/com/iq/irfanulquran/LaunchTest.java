/*
 * Checks a first start through Host: the data files appear under /sdcard/iq, the preferences
 * record the setup, and the main screen shows its eight-row drawer, its action bar and the
 * chapters page.
 */
package com.iq.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.iq.irfanulquran.pages.ChaptersPage;
import com.iq.irfanulquran.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchCopiesDataAndOpensTheChaptersPage() throws Exception {
		Host host = new Host();
		MainScreen main = host.launch();

		assertTrue(new File("/sdcard/iq/meta/suras.cdr").exists());
		assertTrue(new File("/sdcard/iq/82/iq_ar.cdr").exists());
		assertTrue(SharedData.getAppPreferences(main).getBoolean("isInitialized"));
		assertEquals(8, ((ListView) main.findViewById(R.id.left_drawer)).getCount());
		assertTrue(main.getActionBar().isShowing());
		ChaptersPage page = (ChaptersPage) main.getFragmentManager().findFragmentById(R.id.content_frame);
		ListView chapters = (ListView) page.getView().findViewById(R.id.lst_page_chapters);
		// The chapters list fills only after the page is shown, so its count is polled rather than
		// read once; 114 is one row per sura.
		host.until(() -> chapters.getCount() == 114);
	}
}
