/*
 * Lists stamp offers and lets the user redeem one once they hold enough stamps. getOfferList
 * reuses the offer list cached in DataStorage. If that cache is null, RefreshItemListTask fetches
 * the offers from the web service behind a loading dialog. Both paths end in updateListView, which
 * attaches an adapter that reads mStampOfferList. A tap compares the active stamp count from the
 * arguments with the offer's requirement. If the user has enough, it hands the offer to
 * StampProcessFragment through DataStorage; otherwise it alerts the shortfall. Back navigation
 * pops a saved list state from mListParamsList and reloads, and when that stack is empty it leaves
 * the screen as SearchFragment does.
 */
package com.solledex.QuoteNOW;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solledex.QuoteNOW.beans.StampOffer;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;
import com.solledex.QuoteNOW.widget.OfferImageView;

import java.util.ArrayList;

public class StampItemListFragment extends MyFragment {

	private ListView mListViewMixed = null;
	private TextView mEmptyView = null;

	private TextView tvTNC = null;
	private LinearLayout llTNC = null;

	/**
	 * The adapter and the click listener both index into this field, so it must be set before
	 * updateListView runs.
	 */
	private ArrayList<StampOffer> mStampOfferList = null;
	/**
	 * Holds the fragment's own arguments; back navigation writes restored values into this same
	 * Bundle, and taps read "Key_Active_Stamp" from it.
	 */
	private Bundle data;
	
	/**
	 * Set while onBackPressed runs and cleared in its finally block, so a nested call during the
	 * same handling does nothing.
	 */
	private boolean isBackPressed = false;
	
	/**
	 * Stack of earlier list states: onBackPressed restores and removes the last entry, and an
	 * empty stack means back leaves this screen.
	 */
	private ArrayList<ListParams> mListParamsList = new ArrayList<ListParams>();
	private GestureDetector mGestureScanner;

	public static StampItemListFragment newInstance(GridFragmentPagerAdapter.SwitchFragmentListener mListener, String tag, String caption, int adLevel) {

		StampItemListFragment fragment = new StampItemListFragment(tag, caption, adLevel);
		fragment.setListener(mListener);
		return fragment;
	}

	private StampItemListFragment(String tag, String caption, int adLevel) {
		this.tag = tag;
		this.caption = caption;
		this.mAdLevel = adLevel;
	}

	private View v = null;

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
		data = getArguments();
		mParent = (GridHomeActivity) getActivity();
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.fragment_stamp_item_list, container, false);
		bindLayoutObjects(v);
		init();
		// Loading runs after init, because showing the list needs the bound list view with its
		// empty view already set.
		getOfferList();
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
	public void onBackPressed() {
		if (isBackPressed == false) {
			isBackPressed = true;
			try {
				
				if (mListParamsList.size() == 0) {
					if (mListener != null) {
						if (mListener.getParentTag() != null) {
							mListener.onReturnFragment();
						} else {
							// Switch to the promotion tab
							int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");
							
							if (position != -1) {
								mParent.pager.setCurrentItem(position);
							}
						}
					} else {
						// Switch to the promotion tab
						int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");
						
						if (position != -1) {
							mParent.pager.setCurrentItem(position);
						}
					}
				} else {
					// Restores the top entry, so with three saved states index 2 is applied to the
					// arguments and then removed, leaving two.
					ListParams params = mListParamsList.get(mListParamsList.size() - 1);
					GridParentActivity.PageType pageType = params.pageType;
					String categoryCode = params.pageCode;
					String categoryDescription = params.pageDescription;
					int childCount = params.childCount;
					this.mAdLevel = params.adLevel;
	
					data.putInt("Key_Page_Type", pageType.ordinal());
					data.putString("Key_Category_CODE", categoryCode);
					data.putString("Key_Category_Description", categoryDescription);
					data.putInt("Key_Category_Child_Count", childCount);
	
					mListParamsList.remove(mListParamsList.size() - 1);
	
					// After the arguments are restored, the views are set up again, the banner is
					// refreshed for the restored ad level, and the offers are reloaded.
					init();
					mParent.refreshBanner(this.mAdLevel);
					getOfferList();
				}
			} finally {
				isBackPressed = false;
			}
		}
	}

	private void getOfferList()
	{
		// Only a null cache triggers a fetch; a cached but empty list goes straight to the view,
		// and the empty view shows.
		mStampOfferList = DataStorage.getInstance().stampOfferList;
		if (mStampOfferList == null)
		{
			new RefreshItemListTask().execute((String)null);
		}else{
			updateMixedView();
		}
	}

	private class RefreshItemListTask extends AsyncTask<String, Integer, ArrayList<StampOffer>> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the fetch, and the dialog is closed in onPostExecute's
			// finally block even if updating the view throws.
			mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
		}

		@Override
		protected ArrayList<StampOffer> doInBackground(String... params) {
			ArrayList<StampOffer> stampOfferList = new ArrayList<StampOffer>();
			// Any failure is logged and an empty list is returned to onPostExecute, so the empty
			// view shows.
			try {
				String appComID = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();
				// The offers are requested with the app company id and the device id from
				// AppConfig.
				stampOfferList = WebServiceUtil.getInstance().getStampOfferList(appComID,deviceId);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return stampOfferList;
		}
		@Override
		protected void onPostExecute(ArrayList<StampOffer> result) {
			try {
				mStampOfferList = result;
				updateMixedView();

			} finally {
				mParent.dismissLoadingDialog();
			}
		}
	}

	private void updateMixedView() {
		updateListView();
	}

	private void updateListView() {

		// A new adapter and click listener are attached on every load, including each reload after
		// back navigation.
		mListViewMixed.setAdapter(new StampOfferGridAdapter(mContext));
		mListViewMixed.setOnItemClickListener(new ItemClickListener());
	}

	private void init() {
		// A fresh detector is made on each init, with this fragment as its gesture listener, and
		// the touch handler below forwards list touches to it.
		this.mGestureScanner = new GestureDetector(this);

		mListViewMixed.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureScanner.onTouchEvent(event);
			}
		});

		if (mListViewMixed != null)
			mListViewMixed.setEmptyView(mEmptyView);

		// The terms panel shows only for non-null, non-empty text, and the scrolling movement
		// method lets long text scroll inside its view.
		if ((DataStorage.getInstance().company.termsAndConditions != null) && (!DataStorage.getInstance().company.termsAndConditions.equals(""))) {
			tvTNC.setText(DataStorage.getInstance().company.termsAndConditions);
			tvTNC.setMovementMethod(new ScrollingMovementMethod());
			llTNC.setVisibility(View.VISIBLE);

			// The panel background is expected to be a GradientDrawable; it is tinted with the
			// company item colour, and a null background skips the tint.
			GradientDrawable bgCustomShape = (GradientDrawable) llTNC.getBackground();
			if (bgCustomShape != null)
				bgCustomShape.setColor(DataStorage.getInstance().company.itemBackgroundColor);

		} else {
			llTNC.setVisibility(View.GONE);
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

			// A missing count reads as 0. With 3 stamps and 5 required the alert reports 2 still
			// needed, and with 5 and 5 the redemption proceeds.
			int userPoint = data.getInt("Key_Active_Stamp",0);
			int requirePoint = mStampOfferList.get(position).requireStampNo;
			if(userPoint >= requirePoint)
			{
				DataStorage.getInstance().stampOffer = mStampOfferList.get(position);
				
				// It is created with a null listener; switchFragment then gives it this fragment's
				// listener before switching.
				MyFragment fragment = StampProcessFragment.newInstance(null, "tagStampProcess",getString(R.string.stamp), mAdLevel + 1);
				
				Bundle newFragmentData = new Bundle();
	
				// The company's isManual flag chooses between manual and automatic redemption,
				// passed as a Serializable under "Key_Stamp_Process".
				if(DataStorage.getInstance().company.isManual)
				{
					newFragmentData.putSerializable("Key_Stamp_Process", Process.MANUALREDEEM);
				}else{
					newFragmentData.putSerializable("Key_Stamp_Process", Process.AUTOREDEEM);
				}
				fragment.setArguments(newFragmentData);
	
				switchFragment(fragment);
			}
			else
			{
				String stillNeed = getResources().getString(R.string.Still_Need);
				// The literal "%d" in the resource text is replaced by plain string substitution,
				// so a shortfall of 2 puts "2" in its place.
				stillNeed = stillNeed.replace("%d", String.valueOf(requirePoint-userPoint));
				
				// The OK handler takes no action of its own.
				ToolKit.showAlertDialog(mContext, R.string.Alert_Friendly, 0, stillNeed, R.string.Menu_OK, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
			}

		}
	}

	/**
	 * One saved list state for back navigation; adLevel starts at 1 and the other fields are empty
	 * until filled.
	 */
	private class ListParams {
		public GridParentActivity.PageType pageType = null;
		public String pageCode = null;
		public String pageDescription = null;
		public int childCount = 0;
		public int adLevel = 1;

		ListParams() {

		}

	}

	private class StampOfferGridAdapter extends ArrayAdapter<StampOffer> {

		private Context mContext;

		public StampOfferGridAdapter(Context context) {
			// The list is handed to the base class, but the overrides below read the field
			// directly, so count and items always follow mStampOfferList.
			super(context, 0, mStampOfferList);
			mContext = context;
		}

		@Override
		public int getCount() {
			return mStampOfferList.size();
		}

		@Override
		public StampOffer getItem(int position) {
			return mStampOfferList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Each cell is inflated anew without reusing convertView. The offer image is tagged
			// with the offer id and fills its container.
			StampOffer stampOffer = mStampOfferList.get(position);
			// A fresh cell is inflated on every call, and convertView is not reused. The image
			// fills its container (MATCH_PARENT) and is tagged with the offer id.
			OfferImageView imageView = new OfferImageView(mContext).setOfferNo(stampOffer.id);
			imageView.setTag(stampOffer.id);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			imageView.setLayoutParams(layoutParams);
			
			LayoutInflater inflater = (LayoutInflater)mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View v = inflater.inflate(R.layout.listcell_stamp_item_list, null);
			
			LinearLayout llImage = (LinearLayout)v.findViewById(R.id.layout_image);
			TextView tvItemName = (TextView)v.findViewById(R.id.tv_item_name);
			TextView tvStampRequire = (TextView)v.findViewById(R.id.tv_stamp_require);
			
			llImage.addView(imageView);
			tvItemName.setTextColor(DataStorage.getInstance().company.menuTextColor);
			tvStampRequire.setTextColor(DataStorage.getInstance().company.menuTextColor);

			String needStamp = getResources().getString(R.string.Require_Stamp);
			// Uses the same "%d" substitution, so an offer needing 10 stamps shows 10 in the
			// template.
			needStamp = needStamp.replace("%d", String.valueOf(stampOffer.requireStampNo));
			tvItemName.setText(stampOffer.name);
			tvStampRequire.setText(needStamp);
			
			return v;
		}
	}

	private void bindLayoutObjects(View v) {
		mListViewMixed = (ListView) v.findViewById(R.id.listView_mixed);
		// android.R.id.empty is the platform id that init sets as the list's empty view.
		mEmptyView = (TextView) v.findViewById(android.R.id.empty);
		tvTNC = (TextView) v.findViewById(R.id.tv_tnc);
		llTNC = (LinearLayout) v.findViewById(R.id.layout_tnc);
	}
}
