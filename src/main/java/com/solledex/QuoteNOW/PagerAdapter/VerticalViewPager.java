/*
 * Shows pages stacked vertically. The adapter creates and removes page views, while populate keeps
 * only the current page and its two neighbours in mItems. onLayout places each page at position ×
 * height, so the scroll offset alone decides which page is visible. Touches run through
 * onInterceptTouchEvent, which spots a vertical drag, and then onTouchEvent, which follows the
 * finger and on release picks a page by fling velocity or by nearest half. setCurrentItem then
 * animates there with the Scroller, and computeScroll drives that animation frame by frame.
 */
package com.solledex.QuoteNOW.PagerAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages stacked one above the other, each the pager's size. A fling up, or a drag up past half a
 * page, moves to the next page; down, to the one before. The pages next to the current one are
 * kept, the others are destroyed.
 */
public class VerticalViewPager extends ViewGroup
{
	/**
	 * Called from setCurrentItem only when the chosen page differs from the current one.
	 */
	public interface OnPageChangeListener
	{
		void onPageSelected(int position);
	}

	public static class SimpleOnPageChangeListener implements OnPageChangeListener
	{
		public void onPageSelected(int position)
		{
		}
	}

	/**
	 * Length of the settle animation, in milliseconds.
	 */
	private static final int SCROLL_DURATION = 300;

	private VerticalPagerAdapter mAdapter;
	private OnPageChangeListener mOnPageChangeListener;
	private int mCurItem = 0;
	/** The adapter's objects of the pages now added, by position. */
	private SparseArray<Object> mItems = new SparseArray<Object>();

	/**
	 * Animates the scroll offset toward mCurItem × height; computeScroll applies each step.
	 */
	private Scroller mScroller;
	/**
	 * Created lazily by trackMovement and released by endDrag after each gesture.
	 */
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private float mInitialMotionX;
	private float mInitialMotionY;
	/**
	 * The y of the previous move; each move scrolls by the difference from it.
	 */
	private float mLastMotionY;
	private boolean mIsBeingDragged;

	public VerticalViewPager(Context context)
	{
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setAdapter(VerticalPagerAdapter adapter)
	{
		// The old adapter's pages are destroyed through the old adapter before it is replaced.
		if (mAdapter != null)
		{
			for (int i = 0; i < mItems.size(); i++)
			{
				mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
			}
			mItems.clear();
		}
		mAdapter = adapter;
		mCurItem = 0;
		mScroller.abortAnimation();
		scrollTo(0, 0);
		populate();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener)
	{
		mOnPageChangeListener = listener;
	}

	public int getCurrentItem()
	{
		return mCurItem;
	}

	public void setCurrentItem(int item)
	{
		if (mAdapter == null || mAdapter.getCount() == 0)
		{
			return;
		}
		// Clamps to the adapter's range: with 3 pages, 5 becomes 2 and -1 becomes 0.
		item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		boolean changed = item != mCurItem;
		mCurItem = item;
		populate();
		// Also runs when the page is unchanged, so a partial drag snaps back. For example, with
		// height 800, scrollY 900 and item 2, dy is 700 over 300 ms.
		mScroller.startScroll(0, getScrollY(), 0, item * getHeight() - getScrollY(), SCROLL_DURATION);
		invalidate();
		if (changed && mOnPageChangeListener != null)
		{
			mOnPageChangeListener.onPageSelected(item);
		}
	}

	/**
	 * Adds the current page and its neighbours, and destroys the pages further away.
	 */
	private void populate()
	{
		if (mAdapter == null)
		{
			return;
		}
		// The window is current ±1, clipped to the range: current 0 of 5 keeps 0..1, and current 4
		// keeps 3..4. With no pages, last is -1, so every page is removed and none is added.
		int first = Math.max(0, mCurItem - 1);
		int last = Math.min(mAdapter.getCount() - 1, mCurItem + 1);
		// Walks backwards because removeAt shifts the later indices.
		for (int i = mItems.size() - 1; i >= 0; i--)
		{
			int position = mItems.keyAt(i);
			if (position < first || position > last)
			{
				mAdapter.destroyItem(this, position, mItems.valueAt(i));
				mItems.removeAt(i);
			}
		}
		for (int position = first; position <= last; position++)
		{
			if (mItems.get(position) == null)
			{
				mItems.put(position, mAdapter.instantiateItem(this, position));
			}
		}
		// New or removed pages need a layout pass to be placed.
		requestLayout();
	}

	/**
	 * Linear search through mItems; it returns -1 for a child that belongs to none of them, and
	 * onLayout skips such a child.
	 */
	private int getPosition(View child)
	{
		for (int i = 0; i < mItems.size(); i++)
		{
			if (mAdapter.isViewFromObject(child, mItems.valueAt(i)))
			{
				return mItems.keyAt(i);
			}
		}
		return -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Every page is measured to exactly the pager's size.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			int position = getPosition(child);
			if (position >= 0)
			{
				// With a height of 800, position 2 is laid out from 1600 to 2400.
				child.layout(0, position * height, r - l, (position + 1) * height);
			}
		}
		// Snaps to the current page only when no animation or drag is in progress, so a layout
		// pass in mid-scroll does not jump.
		if (mScroller.isFinished() && !mIsBeingDragged)
		{
			scrollTo(0, mCurItem * height);
		}
	}

	@Override
	public void computeScroll()
	{
		// Returns true while an animation runs; postInvalidate asks for the next frame.
		if (mScroller.computeScrollOffset())
		{
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Takes the touches from the pages once they move up or down more than sideways.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Moves are tracked here too, so the velocity includes the motion before the drag was
		// taken over.
		trackMovement(ev);
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mInitialMotionX = ev.getX();
				mInitialMotionY = mLastMotionY = ev.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfMoved(ev);
				break;
			// Up or cancel ends any drag and releases the velocity tracker.
			default:
				endDrag();
				break;
		}
		// Returning true takes the rest of the gesture away from the pages and sends it to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (mAdapter == null || mAdapter.getCount() == 0)
		{
			return false;
		}
		trackMovement(ev);
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// Stops a running settle so the finger continues from the current offset.
				mScroller.abortAnimation();
				mInitialMotionX = ev.getX();
				mInitialMotionY = mLastMotionY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfMoved(ev);
				if (mIsBeingDragged)
				{
					// With 3 pages of height 800 the offset is limited to 0..1600.
					int maxScrollY = (mAdapter.getCount() - 1) * getHeight();
					// A finger moving up gives a smaller y, which increases scrollY and shows
					// lower pages.
					int scrollY = getScrollY() + (int) (mLastMotionY - ev.getY());
					scrollTo(0, Math.max(0, Math.min(scrollY, maxScrollY)));
					mLastMotionY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged)
				{
					// Measures in pixels per second; a negative y velocity is an upward fling,
					// which goes to the next page.
					mVelocityTracker.computeCurrentVelocity(1000);
					float velocity = mVelocityTracker.getYVelocity();
					if (velocity < -mMinimumVelocity)
					{
						setCurrentItem(mCurItem + 1);
					}
					else if (velocity > mMinimumVelocity)
					{
						setCurrentItem(mCurItem - 1);
					}
					else
					{
						// Picks the nearest page: with height 800, scrollY 1000 gives
						// (1000+400)/800 = 1 and scrollY 1300 gives 2.
						setCurrentItem((getScrollY() + getHeight() / 2) / getHeight());
					}
				}
				endDrag();
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture settles back on the current page.
				setCurrentItem(mCurItem);
				endDrag();
				break;
		}
		// Claims every event so the whole gesture keeps arriving here.
		return true;
	}

	private void startDragIfMoved(MotionEvent ev)
	{
		float yDiff = Math.abs(ev.getY() - mInitialMotionY);
		// The drag starts once vertical travel exceeds both the slop and the horizontal travel:
		// with a slop of 16, dy 20 and dx 10 start it, while dy 20 and dx 25 do not.
		if (!mIsBeingDragged && yDiff > mTouchSlop && yDiff > Math.abs(ev.getX() - mInitialMotionX))
		{
			mIsBeingDragged = true;
			// Resetting the y here keeps the first scroll from jumping by the slop distance.
			mLastMotionY = ev.getY();
			if (getParent() != null)
			{
				// Stops the parents from taking the rest of this gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void trackMovement(MotionEvent ev)
	{
		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void endDrag()
	{
		mIsBeingDragged = false;
		if (mVelocityTracker != null)
		{
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
