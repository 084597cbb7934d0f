/*
 * Fragment that lists the items of the "DEFAULT" category as a vertical column of large images.
 * onCreateView starts a background task that shows the parent's loading dialog and fetches the
 * items from the web service. On completion the task stores them, records their item numbers, and
 * rebuilds the column. Tapping an image opens ItemDetailActivity, passing the full item-number
 * list. An alternative vertical pager adapter reads the same static item list.
 */
package com.solledex.QuoteNOW;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solledex.QuoteNOW.GridFragmentPagerAdapter.SwitchFragmentListener;
import com.solledex.QuoteNOW.PagerAdapter.VerticalPagerAdapter;
import com.solledex.QuoteNOW.PagerAdapter.VerticalViewPager;
import com.solledex.QuoteNOW.beans.Item;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;
import com.solledex.QuoteNOW.widget.ItemImageView;

import java.util.ArrayList;

public class HotItemFragment extends MyFragment {

	private Bundle data;

	private LinearLayout llHotItem = null;
	/**
	 * Static, so every instance of this fragment shares the last fetched list; a new fetch
	 * replaces it for all of them.
	 */
	private static ArrayList<Item> mDefaultItemList = null;
	/**
	 * Per-instance item numbers in list order, rebuilt on each fetch and passed to the detail
	 * screen.
	 */
	private ArrayList<String> mDefaultItemNoList = new ArrayList<String>();

	private View mView = null;
	private TextView mEmptyView = null;

	/**
	 * The constructor is private, so this factory is the way to create the fragment and attach its
	 * switch listener.
	 */
	public static HotItemFragment newInstance(
			SwitchFragmentListener mListener, String tag, String caption,
			int adLevel) {
		HotItemFragment hotItemFragment = new HotItemFragment(tag, caption, adLevel);
		hotItemFragment.setListener(mListener);
		return hotItemFragment;
	}

	private HotItemFragment(String tag, String caption, int adLevel) {
		this.tag = tag;
		this.caption = caption;
		this.mAdLevel = adLevel;
	}

	@Override
	public void setListener(SwitchFragmentListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public void switchFragment(MyFragment f) {
		f.setListener(mListener);
		mListener.onSwitchFragment(f);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		data = getArguments();

		mParent = (GridHomeActivity) getActivity();
		mContext = getActivity();
	}

	/**
	 * Uses the listener's return navigation when it has a parent tag. Otherwise it selects the
	 * "tagPromotion" page, and stays put if getPositionByTag reports -1.
	 */
	@Override
	public void onBackPressed() {
		if (mListener != null) {
			if (mListener.getParentTag() != null) {
				mListener.onReturnFragment();
			} else {
				int position = mParent.pagerAdapter
						.getPositionByTag("tagPromotion");
				if (position != -1)
					mParent.pager.setCurrentItem(position);
			}
		} else {
			int position = mParent.pagerAdapter
					.getPositionByTag("tagPromotion");
			if (position != -1)
				mParent.pager.setCurrentItem(position);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_hot_item, container, false);
		bindLayoutObjects(mView);
		// The fetch runs each time the view is created, so returning to this fragment reloads the
		// list.
		new UpdateDefaultItemListTask().execute((String) null);

		return mView;
	}

	/**
	 * Clears the column first. A null list therefore leaves it empty rather than showing stale
	 * images.
	 */
	private void updateHotItemScrollView() {
		llHotItem.removeAllViews();

		if (mDefaultItemList != null) {
			
			// Each image is half the screen height, for example 640 px on a 1280 px screen, with a
			// 10 px bottom margin. All views share this one params object.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mParent.getScreenHeight() / 2);
			lp.setMargins(0, 0, 0, 10);
			for (int i = 0; i < mDefaultItemList.size(); i++) {
				Item item = mDefaultItemList.get(i);

				ItemImageView itemImageView = new ItemImageView(mContext);

				itemImageView.setTag(item.itemNO);
				itemImageView.setItemNo(item.itemNO).setImageIndex(0).setCaption(item.itemName).setCenterCrop().setLayoutParams(lp);
				// Adds 10 dp of bottom padding on top of the 10 px margin.
				itemImageView.setPadding(0, 0, 0,
						ToolKit.dip2px(mContext, 10));

				HotItemClickListener clickListener = new HotItemClickListener();
				clickListener.setItem(item);
				itemImageView.setOnClickListener(clickListener);

				llHotItem.addView(itemImageView);
			}

			llHotItem.invalidate();
		}
	}

	private void bindLayoutObjects(View v) {
		mEmptyView = (TextView) v.findViewById(android.R.id.empty);
		mEmptyView.setTextColor(DataStorage.getInstance().company.menuTextColor);

		llHotItem = (LinearLayout) v.findViewById(R.id.ll_hotItem);
	}

	/**
	 * Pages over mDefaultItemList, which must be non-null when this adapter is constructed and
	 * while it is used.
	 */
	public class ItemImageViewPagerAdapter extends VerticalPagerAdapter {
		private int[] scrollPosition = null;
		private final Context context;

		public ItemImageViewPagerAdapter(Context context) {
			this.context = context;

			scrollPosition = new int[mDefaultItemList.size()];
			for (int i = 0; i < mDefaultItemList.size(); i++) {
				scrollPosition[i] = 0;
			}
		}

		public int getCount() {
			return mDefaultItemList.size();
		}

		public Object instantiateItem(View pager, final int position) {
			final Item item = mDefaultItemList.get(position);

			RelativeLayout relativeLayout = new RelativeLayout(context);
			relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			// Caption background fades from semi-opaque black at top-left to fully transparent at
			// bottom-right.
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
					new int[] { Color.parseColor("#AA000000"),
							Color.parseColor("#00000000") });
			gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

			TextView tvCaption = new TextView(context);
			tvCaption.setText(item.itemName);
			tvCaption.setTextColor(Color.WHITE);
			tvCaption.setTextSize(getResources().getInteger(
					R.integer.hot_item_caption_size));
			tvCaption.setBackgroundDrawable(gd);
			tvCaption.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A limit of -1 repeats the marquee indefinitely. Single line, focusable, and selected
			// are needed for the text to scroll.
			tvCaption.setMarqueeRepeatLimit(-1);
			tvCaption.setSingleLine();
			tvCaption.setFocusable(true);
			tvCaption.setSelected(true);
			RelativeLayout.LayoutParams tvCaptionLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tvCaptionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			tvCaption.setLayoutParams(tvCaptionLayoutParams);
			int padding = ToolKit.dip2px(context, 5);
			tvCaption.setPadding(padding * 2, padding, padding, padding);

			ItemImageView itemImageView = new ItemImageView(
					context).setItemNo(item.itemNO).setImageIndex(0);
			itemImageView.setLayoutParams(relativeLayout.getLayoutParams());
			HotItemClickListener clickListener = new HotItemClickListener();
			clickListener.setItem(item);
			itemImageView.setOnClickListener(clickListener);

			relativeLayout.addView(itemImageView);
			relativeLayout.addView(tvCaption);

			((VerticalViewPager) pager).addView(relativeLayout, 0);
			return relativeLayout;
		}

		public void destroyItem(View pager, int position, Object view) {
			((VerticalViewPager) pager).removeView((RelativeLayout) view);
		}

		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is enough to match them.
			return view.equals(object);
		}

		public Parcelable saveState() {
			return null;
		}
	}

	private class HotItemClickListener implements View.OnClickListener {

		Item mItem = null;

		@Override
		public void onClick(View v) {
			// The detail screen receives the tapped item plus the whole number list, so it can
			// move between the fetched items.
			Intent itItem = new Intent(mContext, ItemDetailActivity.class);
			itItem.putExtra("Key_ItemNO", mItem.itemNO);
			itItem.putExtra("Key_Category_CODE", "DEFAULT");
			itItem.putExtra("Key_Category_Description", caption);
			itItem.putStringArrayListExtra("Key_ItemNo_Array", mDefaultItemNoList);
			mContext.startActivity(itItem);
		}

		public void setItem(Item mItem) {
			this.mItem = mItem;
		}
	}

	private class UpdateDefaultItemListTask extends
			AsyncTask<String, Integer, ArrayList<Item>> {
		@Override
		protected void onPreExecute() {
			// Pairs with the dismissLoadingDialog in onPostExecute, keeping the parent's show
			// count balanced.
			mParent.showLoadingDialog(mContext, false, getResources()
					.getString(R.string.Alert_DataLoading));
		}

		@Override
		protected ArrayList<Item> doInBackground(String... params) {
			ArrayList<Item> itemList = null;
			// Any failure yields null, which leaves the list empty, and shows the server-busy alert.
			try {
				String appComId = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();
				itemList = WebServiceUtil.getInstance().getItemByCategory(
						appComId, deviceId, "DEFAULT");
			} catch (Exception e) {
				e.printStackTrace();
				ToolKit.showAlertDialog(mContext, R.string.Alert_Friendly, R.string.Menu_OK, R.string.Alert_ServerBusy);
			}

			return itemList;
		}

		@Override
		protected void onPostExecute(ArrayList<Item> itemList) {
			try {
				mDefaultItemList = itemList;
				mDefaultItemNoList.clear();
				if(itemList != null)
				{
					for (int i = 0; i < mDefaultItemList.size(); i++) {
						mDefaultItemNoList.add(mDefaultItemList.get(i).itemNO);
					}
				}
				updateHotItemScrollView();
			} finally {
				mParent.dismissLoadingDialog();
			}
		}
	}
}
