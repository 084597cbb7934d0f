/*
 * Robolectric tests of the More tab at pager position 9. They check its list of the pages after
 * MORE, opening one of them in place of the list, and returning with the back button or the back
 * key. moreList selects a tab and waits until its ListView has an adapter, because the list fills
 * asynchronously. caption renders a row to read its caption, and shows searches a view tree for
 * text.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The More page: the tab pages after MORE, each opening in the More tab, back returning to the list. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest extends ServiceTest
{
	/**
	 * Polls with AppRun.waitFor until the list has an adapter, then looks the list up again to
	 * return it.
	 */
	private static ListView moreList(GridHomeActivity home, int more) throws Exception
	{
		home.pager.setCurrentItem(more);
		assertTrue(AppRun.waitFor(() -> ((ListView) home.pagerAdapter.getFragment(more).getView().findViewById(R.id.listView_tabPage)).getAdapter() != null));
		return (ListView) home.pagerAdapter.getFragment(more).getView().findViewById(R.id.listView_tabPage);
	}

	private static String caption(ListView list, int position)
	{
		// Builds the row with no view to reuse and reads its caption, so this works for rows that
		// are not on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textView_caption)).getText().toString();
	}

	/**
	 * A null view counts as not showing the text, so this can be polled before the fragment has
	 * created its view.
	 */
	private static boolean shows(View view, String text)
	{
		ArrayList<View> found = new ArrayList<View>();
		if (view != null)
			view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	@Test
	public void theMorePageListsThePagesAfterMoreAndEachOpensInItsTab() throws Exception
	{
		GridHomeActivity home = AppRun.launchHome();
		ListView list = moreList(home, 9);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Events", caption(list, 0));
		assertEquals("Drinks", caption(list, 1));
		assertEquals("Rice", caption(list, 2));

		// Row 0, Events, replaces the list in tab 9 with an ItemListFragment.
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.pagerAdapter.getFragment(9) instanceof ItemListFragment);
		assertEquals("Events", home.tvHeader.getText().toString());
		assertTrue(AppRun.waitFor(() -> shows(home.pagerAdapter.getFragment(9).getView(), "News")));
		View back = home.findViewById(R.id.buttonBack);
		assertEquals(View.VISIBLE, back.getVisibility());
		// The back button follows the tab: hidden on tab 8, and shown again on tab 9 while a page
		// is open there.
		home.pager.setCurrentItem(8);
		assertEquals(View.GONE, back.getVisibility());
		home.pager.setCurrentItem(9);
		assertEquals(View.VISIBLE, back.getVisibility());

		back.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.pagerAdapter.getFragment(9) instanceof MoreFragment);
		assertEquals("More", home.tvHeader.getText().toString());
		assertEquals(View.GONE, back.getVisibility());
	}

	/** No tab page the app builds is of a kind the More page sends to ComingSoonFragment; one is opened as it does. */
	@Test
	public void aKindTheMorePageCannotOpenShowsComingSoonAndBackReturns() throws Exception
	{
		GridHomeActivity home = AppRun.launchHome();
		moreList(home, 9);
		// switchFragment is called on the More fragment itself, so the coming-soon page takes its
		// place in tab 9.
		home.pagerAdapter.getFragment(9).switchFragment(ComingSoonFragment.newInstance(null, "tagGiftCards", "Gift Cards"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.pagerAdapter.getFragment(9) instanceof ComingSoonFragment);
		assertEquals("Coming soon", home.tvHeader.getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.buttonBack).getVisibility());

		// The back key returns to the list just as the back button does.
		home.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.pagerAdapter.getFragment(9) instanceof MoreFragment);
		assertEquals("More", home.tvHeader.getText().toString());
	}
}
