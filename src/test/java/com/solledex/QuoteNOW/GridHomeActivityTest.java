/*
 * Robolectric tests of the home screen, each started through AppRun.launchHome against the service
 * that ServiceTest provides. The tests compare the tab captions, read in pager order, with the
 * expected list, and they move between pages with swipeTo. They check the header, the edge arrows,
 * the basket and back buttons, the back-press path that ends in the exit question and a killed
 * process, the rebuild after recreate, and the server-busy alert when the service is down. A test
 * that changes company or config data does so before it launches the home screen.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/** The home screen: its tab pages, swiping, the wallpaper and the exit question. */
@RunWith(RobolectricTestRunner.class)
public class GridHomeActivityTest extends ServiceTest
{
	/**
	 * Reads the caption of every pager position from 0 to getCount() - 1, so the list's
	 * toString(), for example "[Search, Notices]", can be compared with one string.
	 */
	private static List<String> captions(GridHomeActivity home)
	{
		List<String> captions = new ArrayList<String>();
		for (int i = 0; i < home.pagerAdapter.getCount(); i++)
			captions.add(home.pagerAdapter.getCaption(i));
		return captions;
	}

	/** Swipes to the page; a look at once, as the arrows fade out while the looper runs. */
	private static void swipeTo(GridHomeActivity home, int page)
	{
		// Drains the main looper before the page change, so work posted earlier has run and cannot
		// hide what the new page shows.
		shadowOf(Looper.getMainLooper()).idle();
		home.pager.setCurrentItem(page);
	}

	private static int visibility(GridHomeActivity home, int id)
	{
		return home.findViewById(id).getVisibility();
	}

	@Test
	public void theHomeTabsFollowTheProgramsAndSwipingUpdatesTheHeader() throws Exception
	{
		GridHomeActivity home = AppRun.launchHome();
		// Ten tabs, indexed from 0 (Search) to 9 (More); the indexes used below refer to this
		// list, so 8 is Takeaway and 9 is More.
		assertEquals("[Search, Notices, Stamp card, Promotion, Hot Items, Menu, Noodles, Reservation, Takeaway, More]", captions(home).toString());
		// unread notices: it opens on the notice page
		assertEquals(1, home.pager.getCurrentItem());
		assertEquals("Notices", home.tvHeader.getText().toString());
		// The company wallpaper arrives later than the first layout, so the test waits until the
		// background is a decoded bitmap instead of checking it at once.
		assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.linearLayoutCompanyWallpaper).getBackground() instanceof BitmapDrawable));

		// Page 8 is neither the first nor the last page, so both arrows show and the Takeaway page
		// shows its basket.
		swipeTo(home, 8);
		assertEquals("Takeaway", home.tvHeader.getText().toString());
		assertEquals(View.VISIBLE, visibility(home, R.id.imageViewShoppingBasket));
		assertEquals(View.VISIBLE, visibility(home, R.id.doubleArrowLeft));
		assertEquals(View.VISIBLE, visibility(home, R.id.doubleArrowRight));
		// the arrows fade out after 4 s
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, visibility(home, R.id.doubleArrowLeft));
		// Tapping the basket replaces the fragment at position 8 with the order fragment, sets its
		// own header and shows the back button.
		home.findViewById(R.id.imageViewShoppingBasket).performClick();
		assertTrue(home.pagerAdapter.getFragment(8) instanceof TakeawayOrderFragment);
		assertEquals(home.getString(R.string.takeaway_order), home.tvHeader.getText().toString());
		assertEquals(View.VISIBLE, visibility(home, R.id.buttonBack));
		// Page 9 is the last page, so the right arrow is gone, and the basket belongs to the
		// Takeaway page only.
		swipeTo(home, 9);
		assertEquals(View.GONE, visibility(home, R.id.imageViewShoppingBasket));
		assertEquals(View.GONE, visibility(home, R.id.doubleArrowRight));
		// Page 0 is the first page, so only the right arrow shows.
		swipeTo(home, 0);
		assertEquals("Search", home.tvHeader.getText().toString());
		assertEquals(View.GONE, visibility(home, R.id.doubleArrowLeft));
		assertEquals(View.VISIBLE, visibility(home, R.id.doubleArrowRight));

		// back on a page goes to the promotion page; there it asks to exit
		home.onBackPressed();
		// The header changes only after the looper runs; Promotion is position 3 in the list
		// above.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Promotion", home.tvHeader.getText().toString());
		home.onBackPressed();
		// The second back press, made on the Promotion page, opens the exit alert instead of
		// changing the page.
		AlertDialog exit = AppRun.alert();
		assertEquals(home.getString(R.string.Alert_Exit), ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Positive finishes the activity and kills the process, and both are checked after the
		// looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void theTabsLeaveOutWhatTheCompanyHasNotAndOpenOnPromotionWhenNoticesAreRead() throws Exception
	{
		// Both features are switched off in the service's company record before launch, so the tab
		// list built at launch leaves out Stamp card and Takeaway.
		service.setCompanyField("haveStampFunc", "false");
		service.setCompanyField("isTakeawayVisible", "false");
		Context context = RuntimeEnvironment.getApplication();
		// The config is initialised, marked with a notice-read time of now, and saved before
		// launch, so the launched screen opens on Promotion instead of Notices.
		AppConfig.getInstance().initConfig(context, "REDKITCHEN");
		AppConfig.getInstance().noticeReadDate = new Date();
		AppConfig.getInstance().saveConfig(context);

		GridHomeActivity home = AppRun.launchHome();
		assertEquals("[Search, Notices, Promotion, Hot Items, Menu, Noodles, Reservation, More]", captions(home).toString());
		// With the two tabs removed, Promotion moves from position 3 to position 2.
		assertEquals(2, home.pager.getCurrentItem());
		assertEquals("Promotion", home.tvHeader.getText().toString());
	}

	@Test
	public void aRecreatedHomeScreenBuildsItsPagesAgain() throws Exception
	{
		// as after a rotation or a restart of the process: the pages come back from the tab list, not from the saved state
		ActivityController<GridHomeActivity> controller = Robolectric.buildActivity(GridHomeActivity.class, AppRun.launchHome().getIntent()).setup();
		AppRun.settle();
		GridHomeActivity home = controller.recreate().get();
		// After recreate the adapter can be null or empty for a while, so the test waits for at
		// least one page before swiping.
		assertTrue(AppRun.waitFor(() -> home.pagerAdapter != null && home.pagerAdapter.getCount() > 0));
		// Position 5 is Menu in the full ten-tab list.
		swipeTo(home, 5);
		assertEquals("Menu", home.tvHeader.getText().toString());
	}

	@Test
	public void withoutItsTabListTheHomeScreenGivesTheServerBusyAlertThatQuits() throws Exception
	{
		// The intent that the main activity started for the home screen is taken here while the
		// service still answers.
		Intent next = AppRun.started(Robolectric.buildActivity(com.solledex.QuoteNOW_REDKITCHEN.AppMain.class).setup().get(), GridHomeActivity.class.getName());
		// Stopping the service before the home activity is built means its tab list cannot be
		// fetched.
		service.stop();
		GridHomeActivity home = Robolectric.buildActivity(GridHomeActivity.class, next).setup().get();
		AlertDialog alert = AppRun.alert();
		assertEquals(home.getString(R.string.Alert_ServerBusyAndExit), shadowOf(alert).getMessage());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(home::isFinishing));
	}
}
