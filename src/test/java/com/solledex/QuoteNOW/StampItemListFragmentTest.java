/*
 * Tests the offer list that the stamp card's Redeem button opens, with the launched app running
 * against the service replacement. openOffers seeds the card through WebServiceUtil, refreshes the
 * card until its count shows the new stamps, taps Redeem and waits until the list page has rows.
 * The tests then tap offers and follow the pages that replace one another in the current pager
 * slot. page() always reads the fragment at the pager's current item, because each step swaps the
 * fragment shown there.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.WebServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StampItemListFragmentTest extends ServiceTest
{
	private GridHomeActivity home;

	private View page()
	{
		return home.pagerAdapter.getFragment(home.pager.getCurrentItem()).getView();
	}

	private static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Launches the app, collects 6 stamps, refreshes the card and taps Redeem; the offers listed. */
	private ListView openOffers() throws Exception
	{
		home = AppRun.launchHome();
		// Two collections of the three-stamp code give 2 × 3 = 6, the count the refresh below must
		// show.
		for (int i = 0; i < 2; i++)
			WebServiceUtil.getInstance().multipleStampCollectManual("REDKITCHEN", AppConfig.getInstance().getDeviceId(), "REDKITCHEN-STAMP-3");
		home.pager.setCurrentItem(home.pagerAdapter.getPositionByTag("tagStampMain"));
		View card = page();
		card.findViewById(R.id.iv_refresh).performClick();
		// The card only learns of stamps added on the service side when it refreshes, so wait for
		// the text to reach the new count.
		assertTrue(AppRun.waitFor(() -> text(card, R.id.tv_stamps_number).equals("Stamps: 6 (active: 6)")));
		card.findViewById(R.id.ib_redeem).performClick();
		assertTrue(AppRun.waitFor(() -> page() != null && page().findViewById(R.id.listView_mixed) != null));
		ListView offers = (ListView) page().findViewById(R.id.listView_mixed);
		// Rows are added only after the offers load, so an empty list here means loading has not
		// finished.
		assertTrue(AppRun.waitFor(() -> offers.getChildCount() > 0));
		return offers;
	}

	@Test
	public void anOfferRedeemedTakesItsStampsOffTheCard() throws Exception
	{
		ListView offers = openOffers();
		// the two offers running now, the ended one left out, and the terms
		assertEquals(2, offers.getChildCount());
		View milkTea = offers.getChildAt(0);
		assertEquals("A free milk tea", text(milkTea, R.id.tv_item_name));
		assertEquals("Needs 5 stamps", text(milkTea, R.id.tv_stamp_require));
		assertEquals("A free noodle soup", text(offers.getChildAt(1), R.id.tv_item_name));
		// The offer's image sits two levels down inside the image layout, and its drawable arrives
		// from an asynchronous load, hence the wait.
		ViewGroup image = (ViewGroup) ((ViewGroup) milkTea.findViewById(R.id.layout_image)).getChildAt(0);
		assertTrue(AppRun.waitFor(() -> ((ImageView) image.getChildAt(0)).getDrawable() != null));
		assertEquals(View.VISIBLE, page().findViewById(R.id.layout_tnc).getVisibility());
		assertTrue(text(page(), R.id.tv_tnc).startsWith("Stamps are valid for 180 days"));

		// the staff enter the offer's password on the redeem page
		offers.performItemClick(milkTea, 0, 0);
		assertTrue(AppRun.waitFor(() -> page() != null && page().findViewById(R.id.et_redeem_pw) != null));
		View redeem = page();
		((EditText) redeem.findViewById(R.id.et_redeem_pw)).setText("1111");
		redeem.findViewById(R.id.iv_confirm).performClick();
		assertTrue(AppRun.waitFor(() -> redeem.findViewById(R.id.ll_success_redeem).getVisibility() == View.VISIBLE));

		redeem.findViewById(R.id.iv_return).performClick();
		// Redeeming the 5-stamp offer from 6 stamps leaves 6 − 5 = 1, which the card shows once
		// Return brings it back.
		assertTrue(AppRun.waitFor(() -> page() != null && page().findViewById(R.id.tv_stamps_number) != null
				&& text(page(), R.id.tv_stamps_number).equals("Stamps: 1 (active: 1)")));
	}

	@Test
	public void offersTheServiceFailsToListLeaveAnEmptyPage() throws Exception
	{
		// a new process: no offers loaded yet, and the card's load of them fails too
		DataStorage.getInstance().stampOfferList = null;
		// The service replacement is told to fail GetStampOfferList, so neither the card nor the
		// list gets any offers.
		service.fail("GetStampOfferList");
		home = AppRun.launchHome();
		home.pager.setCurrentItem(home.pagerAdapter.getPositionByTag("tagStampMain"));
		page().findViewById(R.id.ib_redeem).performClick();
		assertTrue(AppRun.waitFor(() -> page() != null && page().findViewById(R.id.listView_mixed) != null));
		ListView offers = (ListView) page().findViewById(R.id.listView_mixed);
		assertTrue(AppRun.waitFor(() -> offers.getAdapter() != null));
		// A failed load still leaves an adapter in place, but with no rows.
		assertEquals(0, offers.getAdapter().getCount());
	}

	@Test
	public void anOfferNeedingMoreStampsSaysHowMany() throws Exception
	{
		ListView offers = openOffers();
		// With 6 stamps collected, a shortfall of 4 means this offer asks for 10.
		offers.performItemClick(offers.getChildAt(1), 1, 1);
		assertEquals("You still need 4 more stamps for this offer.", shadowOf(AppRun.alert()).getMessage());
		// The alert leaves the list page in place instead of opening the redeem page.
		assertTrue(home.pagerAdapter.getFragment(home.pager.getCurrentItem()) instanceof StampItemListFragment);
	}
}
