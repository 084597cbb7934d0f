/*
 * Robolectric tests of the Menu tab, which shows the company's categories as pull-to-refresh grids
 * and lists and moves down to sub-categories, items and programs. setUp launches home, moves to
 * the Menu tab and waits for its five top-level cells; openMenu keeps the tab's view in page for
 * the helpers. The tests find cells by their caption text, touch them with performClick, synthetic
 * taps or a synthetic pull, and check the header, refreshes, the intents started, tab moves, and
 * the empty page after a failed refresh.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solledex.QuoteNOW.widget.ELCellView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Menu tab: categories and their sub-categories, items and programs, in a grid or a list. */
@RunWith(RobolectricTestRunner.class)
public class ItemListFragmentTest extends ServiceTest
{
	private GridHomeActivity home;
	private View page;

	@Before
	public void setUp() throws Exception
	{
		openMenu();
		// The five top-level categories load after the view exists, so the test waits until the
		// grid holds them all.
		AppRun.waitFor(() -> grid().getChildCount() == 5);
	}

	private void openMenu() throws Exception
	{
		home = AppRun.launchHome();
		int menu = home.pagerAdapter.getPositionByTag("tagMainMenu");
		home.pager.setCurrentItem(menu, false);
		page = home.pagerAdapter.getFragment(menu).getView();
	}

	@Test
	public void theMenuOpensCategoriesSubCategoriesAndItems() throws Exception
	{
		assertEquals("[Noodles, Rice, Drinks, Vote for the Chef's Choice, Events]", captions(grid()));
		cell(grid(), "Noodles").performClick();
		assertEquals("Noodles", ((TextView) home.findViewById(R.id.textViewHeader)).getText().toString());
		// Returns the captions once they match, so a mismatch shows the actual list in the
		// failure.
		assertEquals("[Noodle Soups, Fried Noodles]", shown(grid(), "[Noodle Soups, Fried Noodles]"));
		// Noodle Soups are shown as a list
		cell(grid(), "Noodle Soups").performClick();
		assertEquals("[Beef Brisket Noodle Soup, Shrimp Wonton Noodle Soup]", shown(list(), "[Beef Brisket Noodle Soup, Shrimp Wonton Noodle Soup]"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.listLayout).getVisibility());
		// The adapter shown before the refresh; a successful pull must set a new one.
		ListAdapter before = list().getAdapter();
		pull();
		AppRun.waitFor(() -> list().getAdapter() != before && !((PullToRefreshListView) page.findViewById(R.id.listView_mixed)).isRefreshing());
		assertNotSame(before, list().getAdapter());
		// an item opens its page, with the category's items to swipe through
		View row = cell(list(), "Shrimp Wonton Noodle Soup");
		// Clicking by list position lets the list pass the row's item to its click listener.
		list().performItemClick(row, list().getPositionForView(row), 0);
		Intent item = AppRun.started(home, ItemDetailActivity.class.getName());
		assertEquals("N002", item.getStringExtra("Key_ItemNO"));
		// The intent carries the clicked item N002 and the whole category, N001 and N002, to swipe
		// through.
		assertEquals(Arrays.asList("N001", "N002"), item.getStringArrayListExtra("Key_ItemNo_Array"));
		home.onBackPressed();
		assertEquals("[Noodle Soups, Fried Noodles]", shown(grid(), "[Noodle Soups, Fried Noodles]"));
	}

	@Test
	public void aProgramCategoryListsProgramsThatOpenAsOnThePromotionPage() throws Exception
	{
		cell(grid(), "Events").performClick();
		shown(grid(), "[News, Menus]");
		cell(grid(), "News").performClick();
		String programs = "[Noodle Week Poster, Red Kitchen on the Web, Noodle Week: see the noodles]";
		assertEquals(programs, shown(list(), programs));
		tap(cell(list(), "Red Kitchen on the Web"));
		// A web program starts an ACTION_VIEW intent whose data ends with the page's path.
		assertTrue(AppRun.started(home, Intent.ACTION_VIEW).getDataString().endsWith("/files/promo.html"));
		// func://itemcategory?categorycode=NOODLES
		tap(cell(list(), "see the noodles"));
		// A func link moves the pager to the tab tagged with that category code.
		assertEquals(home.pagerAdapter.getPositionByTag("tagItemCategory_NOODLES"), home.pager.getCurrentItem());
	}

	@Test
	public void aPhoneWithoutWifiShowsTheCategoryAndProgramCells() throws Exception
	{
		ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no wifi network info, cells must still show; the checks match the normal case.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		cell(grid(), "Events").performClick();
		assertEquals("[News, Menus]", shown(grid(), "[News, Menus]"));
		cell(grid(), "News").performClick();
		String programs = "[Noodle Week Poster, Red Kitchen on the Web, Noodle Week: see the noodles]";
		assertEquals(programs, shown(list(), programs));
	}

	@Test
	public void aGridCategoryOfAListMenuOpensItsSubCategoriesOnATap() throws Exception
	{
		// The layout is changed in the company record before the relaunch below.
		service.setCompanyField("pageLayout", "LISTVIEW");
		// the app starts again, past what the first start opened (its popup advert)
		while (shadowOf(home).getNextStartedActivity() != null);
		openMenu();
		shown(list(), "[Noodles, Rice, Drinks, Vote for the Chef's Choice, Events]");
		tap(cell(list(), "Noodles"));
		// Noodles are shown as a grid
		assertEquals("[Noodle Soups, Fried Noodles]", shown(grid(), "[Noodle Soups, Fried Noodles]"));
		// Noodle Soups
		tap(grid().getChildAt(0));
		String items = "[Beef Brisket Noodle Soup, Shrimp Wonton Noodle Soup]";
		assertEquals(items, shown(list(), items));
	}

	@Test
	public void aFailedRefreshOfAListShowsTheServerBusyAlertAndAnEmptyPageWithoutTheOldItems() throws Exception
	{
		cell(grid(), "Noodles").performClick();
		shown(grid(), "[Noodle Soups, Fried Noodles]");
		cell(grid(), "Noodle Soups").performClick();
		shown(list(), "[Beef Brisket Noodle Soup, Shrimp Wonton Noodle Soup]");
		// Stops the service with the list filled, so the refresh that follows fails.
		service.stop();
		pull();
		AlertDialog alert = AppRun.alert();
		assertEquals(home.getString(R.string.Alert_ServerBusy), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TextView empty = (TextView) page.findViewById(android.R.id.empty);
		AppRun.waitFor(() -> !((PullToRefreshListView) page.findViewById(R.id.listView_mixed)).isRefreshing());
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(home.getString(R.string.Alert_emptyList), empty.getText().toString());
		// the items shown before are gone
		assertFalse(list().isShown());
	}

	private AbsListView grid()
	{
		// The grid inside the pull-to-refresh wrapper, which holds the cells.
		return ((PullToRefreshGridView) page.findViewById(R.id.gridView_mixed)).getRefreshableView();
	}

	private AbsListView list()
	{
		return ((PullToRefreshListView) page.findViewById(R.id.listView_mixed)).getRefreshableView();
	}

	/** The captions shown, once they are those expected (or after a while). */
	private String shown(AbsListView cells, String expected) throws Exception
	{
		AppRun.waitFor(() -> captions(cells).equals(expected));
		return captions(cells);
	}

	/** The shown cell or row that holds the text. */
	private View cell(AbsListView cells, String text)
	{
		// Looks only at children now laid out; text matching is case-insensitive and on
		// substrings, so "see the noodles" finds "Noodle Week: see the noodles". It returns null
		// when no child holds the text.
		for (int i = 0; i < cells.getChildCount(); i++)
		{
			ArrayList<View> found = new ArrayList<View>();
			cells.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty())
				return cells.getChildAt(i);
		}
		return null;
	}

	private String captions(AbsListView cells)
	{
		ArrayList<String> captions = new ArrayList<String>();
		for (int i = 0; i < cells.getChildCount(); i++)
		{
			View cell = cells.getChildAt(i);
			// A cell of type ELCellView has its caption as its second child, and other rows hold
			// it under textView_caption; rows with neither are skipped.
			View caption = cell instanceof ELCellView ? ((ViewGroup) cell).getChildAt(1) : cell.findViewById(R.id.textView_caption);
			if (caption != null)
				captions.add(((TextView) caption).getText().toString());
		}
		return captions.toString();
	}

	/** Touches the view at its middle and lets go, as a user taps it. */
	private void tap(View view)
	{
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long time = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, 0));
		// Touch handling posts its click, so one second of looper time lets it run, and what it
		// opens, before the caller checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Drags the list down from its top, as a user pulls it to refresh. */
	private void pull()
	{
		int[] at = new int[2];
		page.findViewById(R.id.listView_mixed).getLocationInWindow(at);
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++)
		{
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The touch starts 10 px below the list top and drops 60 px per step up to step 9 (550
			// px), and the release happens at the same 550 px, with events 50 ms apart.
			home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50 * i, action, at[0] + 50, at[1] + 10 + 60 * Math.min(i, 9), 0));
		}
	}
}
