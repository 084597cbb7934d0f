package com.solledex.QuoteNOW;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

/**
 * A page of the home screen's tabs. Each tab keeps its own stack of pages through mListener.
 * The page is its own gesture listener; the callbacks take no touch, so the lists, forms and
 * pagers the touches are passed from still scroll and click.
 */
public abstract class MyFragment extends Fragment implements GestureDetector.OnGestureListener
{
	/** What StampProcessFragment is opened for. */
	public static enum Process
	{
		AUTOCOLLECT, MANUALREDEEM, AUTOREDEEM
	}

	public String tag;
	public String caption;
	public int mAdLevel;
	public GridFragmentPagerAdapter.SwitchFragmentListener mListener;
	public GridHomeActivity mParent;
	public Context mContext;
	public GestureDetector mGestureScanner;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mGestureScanner = new GestureDetector(getActivity(), this);
	}

	public void setListener(GridFragmentPagerAdapter.SwitchFragmentListener mListener)
	{
		this.mListener = mListener;
	}

	/**
	 * Shows the page in this one's place in the tab; the page gets this one's listener.
	 */
	public void switchFragment(MyFragment myFragment)
	{
		myFragment.setListener(mListener);
		mListener.onSwitchFragment(myFragment);
	}

	/** Says from a download thread that a document could not be found. */
	protected void showFileNotFound(){
		// Toasts must be shown from the UI thread
		mParent.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, 
						mContext.getResources().getString(R.string.Alert_FieldNotFound), 
						Toast.LENGTH_SHORT)
					.show();
			}
		});
	}

	public abstract void onBackPressed();

	/**
	 * Loads the page's data again; pages that show server data override it.
	 */
	public void refresh()
	{
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}
}
