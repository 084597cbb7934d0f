/*
 * Drives the search tab of the launched home activity against the service replacement that
 * ServiceTest starts. setUp finds the tab's pager position by its tag, shows it without a page
 * animation and keeps its fragment, and each test types into or taps that fragment's views. The
 * results grid is looked up through the adapter on every call rather than kept, and the wait first
 * checks that the slot's fragment has a view.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.solledex.QuoteNOW.widget.ItemImageView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The search tab: a keyword lists the items that match it. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends ServiceTest
{
	private GridHomeActivity home;
	private int search;
	private MyFragment page;

	@Before
	public void setUp() throws Exception
	{
		home = AppRun.launchHome();
		search = home.pagerAdapter.getPositionByTag("tagSearch");
		home.pager.setCurrentItem(search, false);
		page = home.pagerAdapter.getFragment(search);
	}

	@Test
	public void aKeywordListsTheMatchingItemsWhichOpenTheirPage() throws Exception
	{
		((EditText) page.getView().findViewById(R.id.keyword)).setText("pork");
		page.getView().findViewById(R.id.search).performClick();
		// The search answer arrives asynchronously, so poll until the search slot's fragment has a
		// view and its grid holds exactly the two matches.
		AppRun.waitFor(() -> home.pagerAdapter.getFragment(search).getView() != null && grid().getChildCount() == 2);
		assertEquals(ItemImageView.class, grid().findViewWithTag("R001").getClass());
		((View) grid().findViewWithTag("R002").getParent()).performClick();
		Intent item = AppRun.started(home, ItemDetailActivity.class.getName());
		assertEquals("R002", item.getStringExtra("Key_ItemNO"));
		assertEquals(Arrays.asList("R001", "R002"), item.getStringArrayListExtra("Key_ItemNo_Array"));
	}

	@Test
	public void anEmptyKeywordAsksForOne()
	{
		page.getView().findViewById(R.id.search).performClick();
		assertEquals(home.getString(R.string.Alert_InputKeyword), ShadowToast.getTextOfLatestToast());
		// An empty keyword leaves the tab on the same fragment rather than switching to a results
		// page.
		assertSame(page, home.pagerAdapter.getFragment(search));
	}

	private AbsListView grid()
	{
		return ((PullToRefreshGridView) home.pagerAdapter.getFragment(search).getView().findViewById(R.id.gridView_mixed)).getRefreshableView();
	}
}
