/*
 * Tests the stamp card tab against the service replacement. openCard launches the home activity,
 * selects the tab by its tag and waits until both the stamp count and the offers-end line have
 * loaded. Collecting goes through a scanner activity started for a result, which the tests answer
 * through Robolectric's shadow activity with a SCAN_RESULT extra. The card then asks the service
 * to add the stamps and updates its grid, its count and a toast. Other tests make the service fail
 * calls, stop, end its offers or turn off manual collection before the card opens, because the
 * card reads these settings when it loads.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.WebServiceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StampMainFragmentTest extends ServiceTest
{
	private GridHomeActivity home;
	private View card;

	/** Launches the app and opens the stamp card tab, its count shown. */
	private void openCard() throws Exception
	{
		home = AppRun.launchHome();
		int position = home.pagerAdapter.getPositionByTag("tagStampMain");
		home.pager.setCurrentItem(position);
		card = home.pagerAdapter.getFragment(position).getView();
		// The card fills both texts from service answers, so wait until each has content before a
		// test reads the card.
		assertTrue(AppRun.waitFor(() -> count().startsWith("Stamps:") && offers().length() > 0));
	}

	private String offers()
	{
		return ((TextView) card.findViewById(R.id.tv_last_offer_date)).getText().toString();
	}

	private String count()
	{
		return ((TextView) card.findViewById(R.id.tv_stamps_number)).getText().toString();
	}

	/** Taps Collect and answers the scan as the scanner would. */
	private void scan(String qrCode) throws Exception
	{
		card.findViewById(R.id.ib_collect).performClick();
		// Collect starts the scanner for a result. The next started-for-result intent is that
		// request, and answering it with RESULT_OK passes the code to the activity's result
		// handling.
		ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(1011, scan.requestCode);
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qrCode));
	}

	@Test
	public void aScannedCodeCollectsStampsOntoTheCard() throws Exception
	{
		openCard();
		assertEquals("Stamps: 0 (active: 0)", count());
		// An empty card still lays out 20 slots, which is four rows of five.
		assertEquals(20, ((GridView) card.findViewById(R.id.gridView_stamp)).getAdapter().getCount());
		// the latest end of the offers still running: the noodle soup's, in 90 days
		assertEquals("Offers valid until " + new SimpleDateFormat("dd-MM-yyyy").format(new Date(System.currentTimeMillis() + 90L * 86400000)), offers());

		card.findViewById(R.id.ib_collect).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
		// The scan is requested with this action, this category and QR code mode.
		assertEquals("com.solledex.QuoteNOW_DININGAPPS", scan.intent.getAction());
		assertTrue(scan.intent.hasCategory("com.solledex.QuoteNOW_REDKITCHEN"));
		assertEquals("QR_CODE_MODE", scan.intent.getStringExtra("SCAN_MODE"));
		assertEquals(1011, scan.requestCode);
		shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "REDKITCHEN-STAMP-3"));
		// the card as the new count shows, before a frame draws it: the three new stamps are pressed on one after another
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Step the main looper one task at a time instead of draining it, so the grid can be read
		// while the stamp animations are still set. When the looper is idle, sleep briefly so
		// background work can post its result, for up to 20 seconds in all.
		for (long end = System.currentTimeMillis() + 20000; !count().equals("Stamps: 3 (active: 3)") && System.currentTimeMillis() < end; )
			if (main.isIdle())
				Thread.sleep(20);
			else
				main.runOneTask();
		GridView grid = (GridView) card.findViewById(R.id.gridView_stamp);
		// The third new stamp, at position 2, starts its animation 1000 ms late, and the slot just
		// after the new stamps has no animation.
		assertEquals(1000, grid.getAdapter().getView(2, null, grid).findViewById(R.id.rl_stamp).getAnimation().getStartOffset());
		assertNull(grid.getAdapter().getView(3, null, grid).findViewById(R.id.rl_stamp).getAnimation());
		assertTrue(AppRun.waitFor(() -> home.getString(R.string.Collect_Stamp_Success).equals(ShadowToast.getTextOfLatestToast())));

		// a collected stamp's details
		assertTrue(AppRun.waitFor(() -> grid.getChildAt(0).findViewById(R.id.iv_stamp).getVisibility() == View.VISIBLE));
		grid.getChildAt(0).findViewById(R.id.iv_stamp).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_expiration_date) != null));
		Dialog details = ShadowDialog.getLatestDialog();
		// 180 days × 86400000 ms is 15,552,000,000, beyond int range, hence the long literal. Only
		// the first 12 characters are compared, the length of a date such as "Jan 05, 2030" in
		// this pattern.
		assertEquals(android.text.format.DateFormat.format("MMM dd, yyyy", new Date(System.currentTimeMillis() + 180L * 86400000)).toString(),
				((TextView) details.findViewById(R.id.tv_expiration_date)).getText().toString().substring(0, 12));
	}

	@Test
	public void theScanAnswersShowTheirMessages() throws Exception
	{
		openCard();
		// This code draws the invalid-code toast instead of collecting anything.
		scan("REDKITCHEN-TABLE-7");
		assertTrue(AppRun.waitFor(() -> home.getString(R.string.Invalid_QR_Code).equals(ShadowToast.getTextOfLatestToast())));
		// a cancelled scan sends nothing
		card.findViewById(R.id.ib_collect).performClick();
		// A result of RESULT_CANCELED with no data shows no toast, so the count stays at the one
		// invalid-code toast.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, ShadowToast.shownToastCount());
		// With the service stopped, the collect call fails: the card shows the busy message and
		// keeps its count of 0.
		service.stop();
		scan("REDKITCHEN-STAMP-1");
		assertTrue(AppRun.waitFor(() -> home.getString(R.string.Alert_ServerBusy).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("Stamps: 0 (active: 0)", count());
	}

	@Test
	public void aStampImageTheServiceFailsToSendLeavesThePlaceholderStampOnTheCard() throws Exception
	{
		// The stamp image request is failed before the card loads. The card still lays out its 20
		// slots, and the company record keeps a non-null stampBitmap to draw them with.
		service.fail("GetStampBitmap");
		openCard();
		assertEquals(20, ((GridView) card.findViewById(R.id.gridView_stamp)).getAdapter().getCount());
		assertTrue(DataStorage.getInstance().company.stampBitmap != null);
	}

	@Test
	public void refreshGrowsTheCardByRowsOfFive() throws Exception
	{
		openCard();
		// Seven collections of the three-stamp code give 21 stamps, one more than the 20 slots, so
		// the grid grows by one row of five to 25.
		for (int i = 0; i < 7; i++)
			WebServiceUtil.getInstance().multipleStampCollectManual("REDKITCHEN", AppConfig.getInstance().getDeviceId(), "REDKITCHEN-STAMP-3");
		card.findViewById(R.id.iv_refresh).performClick();
		assertTrue(AppRun.waitFor(() -> count().equals("Stamps: 21 (active: 21)")));
		assertEquals(25, ((GridView) card.findViewById(R.id.gridView_stamp)).getAdapter().getCount());
	}

	@Test
	public void offersEndedAndCollectingWithoutAScan() throws Exception
	{
		// Both settings are applied before openCard, so the card's first load already sees them.
		service.endStampOffers();
		service.setManualStampCollection(false);
		openCard();
		assertEquals(home.getString(R.string.Offer_End), offers());
		// Redeem with no running offers shows the end message in an alert instead of opening the
		// list.
		card.findViewById(R.id.ib_redeem).performClick();
		assertEquals(home.getString(R.string.Offer_End), shadowOf(AppRun.alert()).getMessage());

		// the staff scan the phone's code on the collect page
		card.findViewById(R.id.ib_collect).performClick();
		// A one-slot array lets the lambda hand back the fragment it found, since captured locals
		// must be effectively final.
		MyFragment[] page = new MyFragment[1];
		// With manual collection off, Collect opens StampProcessFragment in the current slot
		// instead of the scanner, and that page shows its QR code layout.
		assertTrue(AppRun.waitFor(() -> (page[0] = home.pagerAdapter.getFragment(home.pager.getCurrentItem())) instanceof StampProcessFragment && page[0].getView() != null));
		assertEquals(View.VISIBLE, page[0].getView().findViewById(R.id.ll_qrcode).getVisibility());
	}
}
