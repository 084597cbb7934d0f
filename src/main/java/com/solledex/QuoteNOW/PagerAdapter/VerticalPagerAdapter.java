package com.solledex.QuoteNOW.PagerAdapter;

import android.os.Parcelable;
import android.view.View;

/**
 * Supplies the pages of a VerticalViewPager: instantiateItem adds the page's view to the pager
 * and returns the object that stands for it, destroyItem removes it again.
 */
public abstract class VerticalPagerAdapter
{
	public abstract int getCount();

	public abstract Object instantiateItem(View container, int position);

	public abstract void destroyItem(View container, int position, Object object);

	public abstract boolean isViewFromObject(View view, Object object);

	public Parcelable saveState()
	{
		return null;
	}
}
