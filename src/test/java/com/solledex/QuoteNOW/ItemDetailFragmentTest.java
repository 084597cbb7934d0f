/*
 * Robolectric tests of the More page: openDrinks launches home, moves to the More tab without
 * animation, waits for its three categories and taps row 1. With the service answering, the item
 * replaces the More fragment in the same tab, showing its images, spec document and map, and back
 * restores the More page. With GetItemDataByNo failing, the server-busy alert shows instead.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The More page's Drinks category holds one item, which opens in ItemDetailFragment in that tab. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailFragmentTest extends ServiceTest
{
	private GridHomeActivity home;
	/**
	 * The More tab's pager position, found by tag so that tests do not depend on how many tabs
	 * there are.
	 */
	private int more;

	/** Launches the app, opens the More page and taps its Drinks category. */
	private void openDrinks() throws Exception
	{
		home = AppRun.launchHome();
		more = home.pagerAdapter.getPositionByTag("tagMore");
		home.pager.setCurrentItem(more, false);
		ListView pages = (ListView) home.pagerAdapter.getFragment(more).getView().findViewById(R.id.listView_tabPage);
		AppRun.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
		// Row 1 of the three is the Drinks category.
		pages.performItemClick(null, 1, 1);
	}

	@Test
	public void aSingleItemCategoryOpensItsItemInTheTab() throws Exception
	{
		openDrinks();
		// A one-slot array lets the lambda store the view it found, because a lambda can only
		// capture variables that are effectively final.
		View[] item = new View[1];
		AppRun.waitFor(() -> (item[0] = home.pagerAdapter.getFragment(more).getView()) != null
				&& ((TextView) item[0].findViewById(R.id.TextView_ItemName)).getText().length() > 0);
		assertEquals(ItemDetailFragment.class, home.pagerAdapter.getFragment(more).getClass());
		assertEquals("Milk Tea", ((TextView) item[0].findViewById(R.id.TextView_ItemName)).getText().toString());
		assertEquals("HK$18", ((TextView) item[0].findViewById(R.id.TextView_SellingPrice)).getText().toString());
		assertEquals(View.VISIBLE, item[0].findViewById(R.id.Layout_StoreLocation).getVisibility());
		// the full-size images open, and close with a tap
		((ViewPager) item[0].findViewById(R.id.pager)).getChildAt(0).performClick();
		PopupWindow images = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The full-size popup holds both of the item's images.
		assertEquals(2, ((ViewPager) images.getContentView().findViewById(R.id.pager)).getAdapter().getCount());
		// A tap on the popup's content view closes it.
		images.getContentView().performClick();
		item[0].findViewById(R.id.Button_ItemSpec).performClick();
		Intent spec = AppRun.started(home, Intent.ACTION_VIEW);
		assertEquals(new File("stubs/webservice/files/spec.pdf").length(), new File(spec.getData().getPath()).length());
		// back: the More page again
		home.onBackPressed();
		// After back, the tab holds a MoreFragment again in place of the item fragment.
		assertEquals(MoreFragment.class, home.pagerAdapter.getFragment(more).getClass());
	}

	@Test
	public void anItemTheServiceFailsToSendGivesTheServerBusyAlert() throws Exception
	{
		// Only that one service method is set to fail, so the tab list and categories still load
		// and the failure comes from opening the item.
		service.fail("GetItemDataByNo");
		openDrinks();
		assertEquals(home.getString(R.string.Alert_ServerBusy), shadowOf(AppRun.alert()).getMessage());
	}
}
