/*
 * Drives the main screen's drawer and option menu and checks what each one opens: the six-page
 * guide, the about and donate screens, the donate screen's own schedule, and the rate and
 * page-link intents. Each test starts from a fresh Host launch. drawerRow clicks a drawer row by
 * position, and host.open then takes up the activity that the click started.
 */
package com.iq.irfanulquran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.iq.irfanulquran.utils.SharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	/**
	 * Clicks with a null view and the row as both position and id; rows 5, 6 and 7 open the guide,
	 * about and donate screens.
	 */
	private static void drawerRow(MainScreen main, int row) {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		drawer.performItemClick(null, row, row);
	}

	@Test
	public void guidePagesThroughItsSixScreens() throws Exception {
		Host host = new Host();
		MainScreen main = host.launch();
		drawerRow(main, 5);
		GuideActivity guide = host.open(GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_pager_guide);
		assertEquals(6, pager.getAdapter().getCount());
		int[] screens = { R.drawable.scr_1, R.drawable.scr_2, R.drawable.scr_3, R.drawable.scr_4,
				R.drawable.scr_5, R.drawable.scr_6 };
		for (int i = 0; i < 6; i++) {
			pager.setCurrentItem(i, false);
			// With a condition that already holds, Host.until serves as a step that lets queued
			// work run before the pager's children are inspected.
			host.until(() -> true);
			boolean shown = false;
			// The pager keeps neighbouring pages as children too, so the expected drawable need
			// only appear on one of them, not at a fixed child index.
			for (int c = 0; c < pager.getChildCount(); c++) {
				ImageView img = (ImageView) pager.getChildAt(c).findViewById(R.id.imgGuideScr);
				shown |= shadowOf(img.getDrawable()).getCreatedFromResId() == screens[i];
			}
			assertTrue("screen " + (i + 1), shown);
		}
		guide.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void aboutAndDonateOpenFromTheDrawerAndClose() throws Exception {
		Host host = new Host();
		MainScreen main = host.launch();
		drawerRow(main, 6);
		AboutActivity about = host.open(AboutActivity.class);
		about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(about.isFinishing());
		drawerRow(main, 7);
		DonateActivity donate = host.open(DonateActivity.class);
		donate.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(donate.isFinishing());
	}

	@Test
	public void donateOpensByItselfOnlyAfterThirtyDays() throws Exception {
		Host host = new Host();
		host.launch();
		assertNull("not on the first start", shadowOf(host.app).getNextStartedActivity());
		// 31 days is 31·24·60·60·1000 = 2,678,400,000 ms, beyond the int range, hence the long
		// literal; the stored date then lies more than thirty days back.
		SharedData.getAppPreferences(host.app).putLong("lastDonateShowDate",
				System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
		host.start(new Intent(host.app, MainScreen.class));
		host.open(DonateActivity.class);
		// A start straight after donate was shown must open nothing, so one overdue date yields a
		// single donate screen.
		host.start(new Intent(host.app, MainScreen.class));
		host.until(() -> true);
		assertNull("shown once", shadowOf(host.app).getNextStartedActivity());
	}

	@Test
	public void rateAndFacebookPageSendTheirIntents() throws Exception {
		Host host = new Host();
		MainScreen main = host.launch();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
		Intent rate = host.nextActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.iq.irfanulquran", rate.getDataString());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_facebookpage));
		assertEquals("https://www.facebook.com/IQApp", host.nextActivity().getDataString());
	}
}
