/*
 * Shows a keyword entry screen, and a search can be started two ways: the keyboard's search action
 * or a tap on the search image. Either way the typed text goes to startSearch, which hides the
 * keyboard and asks the listener to show an ItemListFragment for that keyword. Instances are made
 * only through newInstance. onCreate caches the host activity, and onCreateView binds the views
 * before initView wires their listeners. Back navigation returns to a parent fragment when the
 * listener reports one. Otherwise it moves the pager to the promotion tab if that tab exists.
 */
package com.solledex.QuoteNOW;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SearchFragment extends MyFragment implements View.OnClickListener {
	private EditText keyword = null;
	private ImageView search = null;
	private View v = null;
	private LinearLayout baseLayout = null;

	/**
	 * The constructor is private, so this factory is the only way to build the fragment, and it
	 * attaches the listener before returning it.
	 */
	public static SearchFragment newInstance(GridFragmentPagerAdapter.SwitchFragmentListener mListener, String tag, String caption, int adLevel) {

		SearchFragment fragment = new SearchFragment(tag, caption, adLevel);
		fragment.setListener(mListener);
		return fragment;
	}

	private SearchFragment(String tag, String caption, int adLevel) {
		this.tag = tag;
		this.caption = caption;
		this.mAdLevel = adLevel;
	}

	@Override
	public void setListener(GridFragmentPagerAdapter.SwitchFragmentListener listener) {
		mListener = listener;
	}

	@Override
	public void switchFragment(MyFragment fragment) {
		fragment.setListener(mListener);
		mListener.onSwitchFragment(fragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = (GridHomeActivity) getActivity();
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.show_search, container, false);
		// Binding must come first, because initView sets listeners on keyword, search and
		// baseLayout and would fail while they are still null.
		bindLayoutObjects(v);
		initView();
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onBackPressed() {

		if(mListener != null)
		{
			// A non-null parent tag means this fragment was pushed over another one, so the
			// listener returns to it instead of changing tabs.
			if( mListener.getParentTag() !=null )
			{
				mListener.onReturnFragment();
			}
			else
			{
				// Switch to the promotion tab
				int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");
	
				// getPositionByTag gives -1 when no tab carries that tag, and in that case the
				// pager stays on its current page.
				if (position != -1) {
					mParent.pager.setCurrentItem(position);
				}
			}
		}
		else
		{
			// Switch to the promotion tab
			int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");
	
			if (position != -1) {
				mParent.pager.setCurrentItem(position);
			}			
		}
	}

	private void startSearch(String strKeyword) {
		// A keyword that equals the empty string shows the input-keyword toast and switches
		// nothing.
		if (!strKeyword.equals("") && strKeyword != null) {
			InputMethodManager imm = (InputMethodManager) mParent.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(keyword.getWindowToken(), 0);

			// The result list keeps this fragment's tag and caption and goes one ad level deeper,
			// so level 1 here becomes level 2 there.
			MyFragment fragment = ItemListFragment.newInstance(mListener, tag, caption, mAdLevel+1);
			Bundle data = new Bundle();
			// The page type travels as the enum's ordinal, an int, next to the raw keyword under
			// "Search_Key".
			data.putInt("Key_Page_Type", GridParentActivity.PageType.SEARCH.ordinal());
			data.putString("Search_Key", strKeyword);
			fragment.setArguments(data);
			mListener.onSwitchFragment(fragment);
		} else {
			Toast.makeText(mContext, R.string.Alert_InputKeyword, Toast.LENGTH_SHORT).show();
		}
	}

	private void initView() {
		baseLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the background are passed to the gesture detector, and its return
				// value decides whether the touch is consumed.
				return mGestureScanner.onTouchEvent(event);
			}
		});

		keyword.setHint(R.string.Alert_InputKeyword);
		keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action starts a search; other editor actions fall through
				// untouched.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startSearch(keyword.getText().toString());
				}
				// Returning false marks the action as not consumed, so the editor still applies
				// its default handling.
				return false;
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startSearch(keyword.getText().toString());
			}
		});
	}

	/**
	 * Bind layout objects from the inflated view
	 */
	private void bindLayoutObjects(View v) {
		keyword = (EditText) v.findViewById(R.id.keyword);
		search = (ImageView) v.findViewById(R.id.search);
		baseLayout = (LinearLayout) v.findViewById(R.id.base_layout);
	}
}
