/*
 * Robolectric test of the hot item row on the home screen: three items load, the second carries
 * item number N003, and tapping it opens the item page with the item's name and a Hot Items
 * header.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotItemFragmentTest extends ServiceTest
{
	@Test
	public void theHotItemsShowAndOpenTheirDetail() throws Exception
	{
		GridHomeActivity home = AppRun.launchHome();
		// The fragment is found by its tag, not by a fixed index, so tabs that change in number do
		// not move it.
		LinearLayout hotItems = (LinearLayout) home.pagerAdapter.getFragment(home.pagerAdapter.getPositionByTag("tagHotItem"))
				.getView().findViewById(R.id.ll_hotItem);
		// The rows arrive from the service later than the fragment, so the test waits for all
		// three.
		AppRun.waitFor(() -> hotItems.getChildCount() == 3);
		assertEquals("N003", hotItems.getChildAt(1).getTag());
		hotItems.getChildAt(1).performClick();
		// AppRun.follow turns the activity that the click started into the activity checked below.
		ItemDetailActivity detail = (ItemDetailActivity) AppRun.follow(home);
		TextView name = (TextView) detail.findViewById(R.id.TextView_ItemName);
		AppRun.waitFor(() -> name.getText().length() > 0);
		assertEquals("Soy Sauce Fried Noodles", name.getText().toString());
		assertEquals("Hot Items", ((TextView) detail.findViewById(R.id.textViewHeader)).getText().toString());
	}
}
