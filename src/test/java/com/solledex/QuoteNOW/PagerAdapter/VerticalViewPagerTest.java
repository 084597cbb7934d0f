/*
 * Robolectric test that an upward fling on VerticalViewPager moves from page 0 to page 1. A
 * three-page adapter builds clickable TextViews, and a listener records each selected position.
 * The pager is measured and laid out at 480 by 800 so that its pages have a height before touches
 * are sent.
 */
package com.solledex.QuoteNOW.PagerAdapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerticalViewPagerTest
{
	@Test
	public void aFlingUpMovesToTheNextPage()
	{
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VerticalViewPager pager = new VerticalViewPager(activity);
		pager.setAdapter(new VerticalPagerAdapter()
		{
			public int getCount()
			{
				return 3;
			}

			public Object instantiateItem(View container, int position)
			{
				TextView page = new TextView(activity);
				page.setText("page " + position);
				// Clickable pages take the down event, so the pager has to take over the drag from
				// a child that consumes touches.
				page.setClickable(true);
				((VerticalViewPager) container).addView(page, 0);
				return page;
			}

			public void destroyItem(View container, int position, Object object)
			{
				((VerticalViewPager) container).removeView((View) object);
			}

			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}
		});
		final ArrayList<Integer> selected = new ArrayList<Integer>();
		pager.setOnPageChangeListener(new VerticalViewPager.SimpleOnPageChangeListener()
		{
			public void onPageSelected(int position)
			{
				selected.add(position);
			}
		});
		activity.setContentView(pager);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// Without this explicit layout the pager would have zero height and no page distance to
		// scroll.
		pager.layout(0, 0, 480, 800);

		long time = SystemClock.uptimeMillis();
		// Down at y 600, moves to 500 and 350, then up at 200: a 400 pixel drag upward over 30 ms.
		int[] ys = {600, 500, 350, 200};
		for (int i = 0; i < ys.length; i++)
		{
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, action, 240, ys[i], 0));
		}

		assertEquals(1, pager.getCurrentItem());
		// Exactly one selection is reported, for position 1.
		assertEquals("[1]", selected.toString());
		// All three pages are attached once page 1 is current.
		assertEquals(3, pager.getChildCount());
	}
}
