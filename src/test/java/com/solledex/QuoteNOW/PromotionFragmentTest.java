/*
 * Robolectric tests of the promotion tab's vertical program pager: the up and down arrows shown
 * for each position, and what a tap on each program type starts. setUp launches the app, finds the
 * tab by its tag and waits for the pager's first pages. click moves the pager and taps the page
 * laid out at that position, which pageAt finds from the page's top edge.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.solledex.QuoteNOW.PagerAdapter.VerticalViewPager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The promotion page: the DEFAULT programs in the vertical pager, each type opening its own way. */
@RunWith(RobolectricTestRunner.class)
public class PromotionFragmentTest extends ServiceTest
{
	private GridHomeActivity home;
	private View page;
	private VerticalViewPager pager;

	@Before
	public void setUp() throws Exception
	{
		home = AppRun.launchHome();
		page = home.pagerAdapter.getFragment(home.pagerAdapter.getPositionByTag("tagPromotion")).getView();
		pager = (VerticalViewPager) page.findViewById(R.id.program_pager);
		// The programs load asynchronously, so the tests start once the pager has a page; the
		// wait's result is not asserted here.
		AppRun.waitFor(() -> pager.getChildCount() > 0);
	}

	@Test
	public void theProgramsFillThePagerWithTheArrowsByPosition()
	{
		pager.setCurrentItem(1);
		assertEquals(View.VISIBLE, page.findViewById(R.id.doubleArrowUp).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.doubleArrowDown).getVisibility());
		// A request for 10 is clamped to the last program, 3, so there are four programs.
		pager.setCurrentItem(10);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(View.VISIBLE, page.findViewById(R.id.doubleArrowUp).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.doubleArrowDown).getVisibility());
		pager.setCurrentItem(0);
		assertEquals(View.GONE, page.findViewById(R.id.doubleArrowUp).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.doubleArrowDown).getVisibility());
	}

	@Test
	public void eachProgramTypeOpensItsOwnWay() throws Exception
	{
		// PDF: fetched into the program folder, then shown by the PDF viewer
		click(0);
		Intent pdf = AppRun.started(home, Intent.ACTION_VIEW);
		// The PDF is saved in the program folder under the name P01.
		File file = new File(AppConfig.getInstance().getProgramFolder() + "P01");
		assertEquals("application/pdf", pdf.getType());
		assertEquals(file.getPath(), pdf.getData().getPath());
		// Matching the length of the service's file shows that the whole file was fetched.
		assertEquals(new File("stubs/webservice/files/menu.pdf").length(), file.length());
		click(1);
		assertEquals("image/jpeg", AppRun.started(home, Intent.ACTION_VIEW).getType());
		// URL: the link itself
		click(2);
		// The port is matched as any run of digits.
		assertTrue(AppRun.started(home, Intent.ACTION_VIEW).getDataString().matches("http://127\\.0\\.0\\.1:\\d+/files/promo\\.html"));
		// func://itemcategory?categorycode=NOODLES: the Noodles tab
		click(3);
		// The func link switches the home pager to the Noodles category tab.
		assertEquals(home.pagerAdapter.getPositionByTag("tagItemCategory_NOODLES"), home.pager.getCurrentItem());
	}

	/** Taps the pager's page at that position. */
	private void click(int position) throws Exception
	{
		pager.setCurrentItem(position);
		View[] shown = new View[1];
		// The test waits for the page because the pager may not have laid it out right after
		// setCurrentItem.
		AppRun.waitFor(() -> (shown[0] = pageAt(position)) != null);
		shown[0].performClick();
	}

	private View pageAt(int position)
	{
		// Pages stack vertically one pager height apart: in an 800-high pager, position 2 sits at
		// top 1600. The height check stops a pager that is not laid out yet, where every top and
		// every product is 0, from matching any position.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getTop() == position * pager.getHeight() && pager.getHeight() > 0)
				return pager.getChildAt(i);
		return null;
	}
}
