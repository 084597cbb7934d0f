/*
 * Shows a drill-down list for takeaway ordering: first the branches that take takeaway orders,
 * then category levels for the chosen branch, then items with plus and minus quantity buttons. The
 * current page lives in the arguments bundle `data`. Each navigation step writes the page type,
 * code and description there and starts a RefreshItemListTask. That task's onPreExecute copies the
 * bundle into the page fields, doInBackground fetches the list through WebServiceUtil, and
 * onPostExecute stores it in mCellList and installs the matching adapter. A stack of ListParams
 * lets onBackPressed restore and reload earlier pages, and the ad level rises by one per step down
 * and is restored on the way back.
 */
package com.solledex.QuoteNOW;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solledex.QuoteNOW.beans.Branch;
import com.solledex.QuoteNOW.beans.Category;
import com.solledex.QuoteNOW.beans.Item;
import com.solledex.QuoteNOW.beans.Takeaway;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.Const;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;
import com.solledex.QuoteNOW.widget.CategoryImageView;
import com.solledex.QuoteNOW.widget.ItemImageView;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * One instance serves all three page levels and swaps its contents in place, so back navigation is
 * handled here rather than by fragment transactions.
 */
public class TakeawayItemListFragment extends MyFragment implements View.OnClickListener {

	// UI object
	private ListView	mListViewMixed;
	/**
	 * The ListView shows this when its adapter is empty; the refresh task switches its text
	 * between the loading message and the empty-list message.
	 */
	private TextView	mEmptyView			= null;

	// Variable
	private Bundle data;
	/**
	 * These mirror the page keys of `data` but are set only in RefreshItemListTask.onPreExecute.
	 * Between a navigation step writing the bundle and that task starting, they still describe the
	 * old page, and gotoNextPage and the category click rely on this when saving the current page.
	 */
	private GridParentActivity.PageType mPageType 		= null;
	private String mPageCode 				= null;
	private String mPageDescription 		= null;
	/**
	 * For a CATEGORY page, a count above 0 loads sub-categories of mPageCode for the current
	 * branch; 0 loads the branch's top categories.
	 */
	private int mChildCount;
	/**
	 * Raw list whose element type depends on mPageType: Branch, Category or Item. It stays null
	 * until the first load finishes, and the adapters and click listener cast its elements by the
	 * current page type.
	 */
	private ArrayList	mCellList 			= null;
	/**
	 * Guards against re-entering onBackPressed; the finally block clears it on every exit,
	 * including the early returns.
	 */
	private boolean 	isBackPressed 		= false;
	/**
	 * Stack of pages left by drilling down; its top is the page that back returns to.
	 */
	private ArrayList<ListParams> mListParamsList 		= new ArrayList<ListParams>();

	private View		v					= null;

	/**
	 * The constructor is private, so this factory is the way to build the fragment and attach the
	 * page-switch listener.
	 */
	public static TakeawayItemListFragment newInstance(GridFragmentPagerAdapter.SwitchFragmentListener mListener, String tag, String caption, int adLevel) {
		TakeawayItemListFragment takeawayItemListFragment = new TakeawayItemListFragment(tag, caption, adLevel);
		takeawayItemListFragment.setListener(mListener);
		return takeawayItemListFragment;
	}

	/**
	 * tag, caption and mAdLevel are fields inherited from MyFragment; caption is later passed to
	 * the item detail screen as the category description.
	 */
	private TakeawayItemListFragment(String tag, String caption, int adLevel) {
		this.tag = tag;
		this.caption = caption;
		this.mAdLevel = adLevel;
	}

	public void setListener(GridFragmentPagerAdapter.SwitchFragmentListener mListener) {
		this.mListener = mListener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments returns the fragment's own arguments bundle, so every put on `data` during
		// navigation changes the arguments themselves.
		super.onCreate(savedInstanceState);
		
		// 解析参数
		data = getArguments();
		
		// 上下文对象
		mParent = (GridHomeActivity) getActivity();
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every view creation starts a fresh load from whatever page is stored in the bundle, so a
		// rebuilt view reopens the last page navigated to.
		v = inflater.inflate(R.layout.fragment_takeaway_item_list, container, false);
		// 绑定UI对象
		bindLayoutObjects(v);
		
		// 初始化
		initView();
		
		// 加载数据
		RefreshItemListTask refreshItemListTask=new RefreshItemListTask();
		// The cast makes execute receive a one-element array holding null rather than a null
		// array; doInBackground ignores its parameters anyway.
		refreshItemListTask.execute((String)null);
		
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void onDestroy() {
		if (mPageType == GridParentActivity.PageType.TAKEAWAYITEMLIST || mPageType == GridParentActivity.PageType.CATEGORY) {
			
		} else if (mPageType == GridParentActivity.PageType.ITEMCATEGORY) {
			
		}
		
		super.onDestroy();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	public void onClick(View v) {
	}
	
	/**
	 * At the first page, back leaves this fragment; deeper in, it pops the stack and reloads the
	 * previous list in place.
	 */
	public void onBackPressed() {
		if (isBackPressed) {
			return;
		}
		
		isBackPressed = true;
		
		try {
			// TakeawayItemList按返回键响应事件
			if (mListParamsList.size() == 0) {
				// With a parent tag the listener returns to the parent fragment. Otherwise, or
				// with no listener, the pager jumps to the page tagged "tagPromotion", and nothing
				// happens if no such page exists (-1).
				if (mListener != null) {
					if (mListener.getParentTag() != null) {
						// tabTag不为空, 则直接返回上一级
						mListener.onReturnFragment();
					} else {
						int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");
						if (position == -1) {
							return;
						}
						
						mParent.pager.setCurrentItem(position);
					}
				} else {
					int position = mParent.pagerAdapter.getPositionByTag("tagPromotion");
					if (position == -1) {
						return;
					}
					
					mParent.pager.setCurrentItem(position);
				}
					
			} else {
				// 需要返回上一个列表
				ListParams listParams = mListParamsList.get(mListParamsList.size() - 1);
				// Each saved field is copied back into the bundle so the next task's onPreExecute
				// rebuilds the old page. For example, branches → categories → sub-categories at ad
				// levels 1, 2, 3: back pops the CATEGORY entry saved at level 2 and reloads that
				// page at level 2.
				GridParentActivity.PageType pageType = listParams.pageType;
				String pageCode = listParams.pageCode;
				String pageDescription = listParams.pageDescription;
				int childCount = listParams.childCount;
				mAdLevel = listParams.adLevel;
				
				// The page type is stored as an ordinal and read back with values()[ordinal], so
				// the enum's constant order must not change.
				data.putInt("Key_Page_Type", pageType.ordinal());
				data.putString("Key_Page_Code", pageCode);
				data.putString("Key_Page_Description", pageDescription);
				data.putInt("Key_Category_Child_Count", childCount);
				// The entry is removed only after all its fields are read; the stack shrinks by
				// one per back press.
				mListParamsList.remove(mListParamsList.size()-1);
				
				RefreshItemListTask refreshItemListTask = new RefreshItemListTask();
				// The banner refreshes with the restored level before the list reloads.
				mParent.refreshBannerWithoutImpression(mAdLevel);
				refreshItemListTask.execute((String)null);
			}
		} finally {
			isBackPressed = false;
		}
	}
	
	private void updateMixedView() {
		// 更新显示
		updateListView();
	}
	
	/**
	 * A new adapter is built for each load, so the scroll position resets. The adapter is chosen
	 * from mPageType, which must match the element type now in mCellList.
	 */
	private void updateListView() {
		if (mPageType == GridParentActivity.PageType.TAKEAWAYITEMLIST) {
			mListViewMixed.setAdapter(new BranchGridAdapter(mContext));
		} else if (mPageType == GridParentActivity.PageType.CATEGORY) {
			mListViewMixed.setAdapter(new CategoryGridAdapter(mContext));
		} else if (mPageType == GridParentActivity.PageType.ITEMCATEGORY) {
			mListViewMixed.setAdapter(new ItemGridAdapter(mContext));
		}
		mListViewMixed.setOnItemClickListener(new ItemClickListener());
	}
	
	/**
	 * This casts the current adapter by mPageType. It is only valid once a load has finished,
	 * because onPreExecute changes mPageType before onPostExecute replaces the adapter.
	 */
	public void invalidListView() {
		if (mPageType == GridParentActivity.PageType.TAKEAWAYITEMLIST) {
			BranchGridAdapter branchGridAdapter = (BranchGridAdapter) mListViewMixed.getAdapter();
			branchGridAdapter.notifyDataSetChanged();
		} else if (mPageType == GridParentActivity.PageType.CATEGORY) {
			CategoryGridAdapter categoryGridAdapter = (CategoryGridAdapter) mListViewMixed.getAdapter();
			categoryGridAdapter.notifyDataSetChanged();
		} else if (mPageType == GridParentActivity.PageType.ITEMCATEGORY) {
			ItemGridAdapter itemGridAdapter = (ItemGridAdapter) mListViewMixed.getAdapter();
			itemGridAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The current page is pushed with childCount left at 0, and the ad level goes up by one. For
	 * example, at level 1, opening a branch's categories refreshes the banner at level 2, and back
	 * restores 1.
	 */
	private void gotoNextPage(GridParentActivity.PageType pageType, String pageCode, String pageDescription) {
		// 保存当前的信息
		ListParams listParams = new ListParams();
		listParams.pageType = mPageType;
		listParams.pageCode = mPageCode;
		listParams.pageDescription = mPageDescription;
		listParams.adLevel = mAdLevel;
		mListParamsList.add(listParams);
		
		// Key_Category_Child_Count is not written here, so the next page reads whatever count the
		// bundle already holds.
		data.putInt("Key_Page_Type", pageType.ordinal());
		data.putString("Key_Page_Code", pageCode);
		data.putString("Key_Page_Description", pageDescription);
		mAdLevel = mAdLevel + 1;
		mParent.refreshBannerWithoutImpression(mAdLevel);
		
		RefreshItemListTask refreshItemListTask=new RefreshItemListTask();
		refreshItemListTask.execute((String)null);
	}

	@Override
	public void switchFragment(final MyFragment myFragment) {
		// The new fragment inherits this listener, which must be non-null here.
		myFragment.setListener(mListener);
		mListener.onSwitchFragment(myFragment);
	}
	
	private void initView() {
		// Returning true from an OnTouchListener consumes the event, so list scrolling and clicks
		// only see touches that mGestureScanner leaves unhandled.
		mListViewMixed.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureScanner.onTouchEvent(event);
			}
		});
		
		// The parent's shared formatter is reset to the default-locale number format.
		mParent.numberFormat = NumberFormat.getInstance();
		
		if (mListViewMixed != null) {
			mListViewMixed.setEmptyView(mEmptyView);
		}
	}
	
	/**
	 * Reloads the current page from the bundle without touching the back stack or the ad level.
	 */
	public void refreshList() {
		RefreshItemListTask refreshItemListTask = new RefreshItemListTask();
		refreshItemListTask.execute((String)null);
	}

	private void bindLayoutObjects(View v) {
		mListViewMixed = (ListView) v.findViewById(R.id.listView_mixed);
		mEmptyView = (TextView) v.findViewById(android.R.id.empty);
	}

	/**
	 * One saved page for the back stack; adLevel starts at 1 to match the first level.
	 */
	private class ListParams {
		public GridParentActivity.PageType pageType = null;
		public String pageCode 				= null;
		public String pageDescription 		= null;
		public int childCount 				= 0;
		public int adLevel 					= 1;
	}
	
	/**
	 * position indexes mCellList directly, which holds because each adapter maps positions
	 * one-to-one onto that list.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

			if (mPageType == GridParentActivity.PageType.TAKEAWAYITEMLIST) {
				final Branch branch = (Branch) mCellList.get(position);
				final Takeaway takeaway = AppConfig.getInstance().takeaway;
				// The confirmation is only needed when the cart belongs to another branch
				// (compared case-insensitively) and already has items. For example, 3 items from
				// branch A and a tap on branch B asks first: "yes" empties the cart and moves on,
				// "no" changes nothing. An empty cart, a null branch or the same branch goes
				// straight through.
				if ((takeaway.branchNo != null) &&
					(takeaway.branchNo.equalsIgnoreCase(branch.branchNo) == false) &&
					(takeaway.takeawayItems.size() > 0)) {
					new AlertDialog.Builder(mContext)
							.setIcon(R.drawable.about)
							.setTitle(R.string.Alert_Friendly)
							.setMessage(R.string.Alert_clearTakeawayOrder)
			                .setNegativeButton(R.string.no, null)
			                .setPositiveButton(R.string.yes,
			                	new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int whichButton) {
					            		AppConfig.getInstance().takeaway.clear();
										AppConfig.getInstance().takeaway.branchNo = branch.branchNo;
										gotoNextPage(GridParentActivity.PageType.CATEGORY, branch.branchNo, branch.branchName);
					                }
			            	})
			                .show();
					
					
				} else {
					takeaway.branchNo = branch.branchNo;
					gotoNextPage(GridParentActivity.PageType.CATEGORY, branch.branchNo, branch.branchName);
				}
			} else if (mPageType == GridParentActivity.PageType.CATEGORY) {
				// The page is pushed here instead of through gotoNextPage because this path also
				// saves the child count and writes the new one.
				ListParams listParams = new ListParams();
				listParams.pageType = mPageType;
				listParams.pageCode = mPageCode;
				listParams.pageDescription = mPageDescription;
				listParams.childCount = mChildCount;
				listParams.adLevel = mAdLevel;
				mListParamsList.add(listParams);
				
				Category category = (Category) mCellList.get(position);
				// A category with children opens another category level, loaded by
				// getTakeawayItemCategory3; one with 0 children opens its item list, loaded by
				// getBranchItemByCategory.
				if (category.childCount > 0 ) {
					data.putInt("Key_Page_Type", GridParentActivity.PageType.CATEGORY.ordinal());
				} else {
					data.putInt("Key_Page_Type", GridParentActivity.PageType.ITEMCATEGORY.ordinal());
				}
				data.putString("Key_Page_Code", category.categoryCode);
				data.putString("Key_Last_Page_Code", mPageCode);
				data.putString("Key_Page_Description", category.categoryDescription);
				data.putInt("Key_Category_Child_Count", category.childCount);
				mAdLevel = mAdLevel + 1;
				mParent.refreshBannerWithoutImpression(mAdLevel);
				
				RefreshItemListTask refreshItemListTask = new RefreshItemListTask();
				refreshItemListTask.execute((String)null);
			} else if (mPageType == GridParentActivity.PageType.ITEMCATEGORY){

			}

		}
	}

	/**
	 * Reads mCellList directly for count and items. Every call to getView inflates a new cell, and
	 * convertView is not reused.
	 */
	private class BranchGridAdapter extends ArrayAdapter<Branch> {

		public BranchGridAdapter(Context context) {
			super(context, 0, mCellList);
		}

		@Override
		public int getCount() {
			return mCellList.size();
		}

		@Override
		public Branch getItem(int position) {
			return (Branch)mCellList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Branch branch = (Branch) mCellList.get(position);
			LayoutInflater vi = (LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View cellView = vi.inflate(R.layout.listcell_item_list, null);

			LinearLayout llImage = (LinearLayout) cellView.findViewById(R.id.layout_image);
			TextView tvCaption = (TextView) cellView.findViewById(R.id.textView_caption);
			TextView tvPrice = (TextView) cellView.findViewById(R.id.textView_price);
			// Branch cells are text only: the image and price are hidden and the caption is
			// centred. setSelected(true) is what a TextView needs for marquee scrolling.
			llImage.setVisibility(View.GONE);
			tvCaption.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			tvCaption.setSelected(true);
			tvCaption.setTextColor(DataStorage.getInstance().company.menuTextColor);
			tvCaption.setText(branch.branchName);
			tvPrice.setVisibility(View.GONE);
			return cellView;
		}

	}
	
	private class CategoryGridAdapter extends ArrayAdapter<Category> {
		private Context mContext;
		public CategoryGridAdapter(Context context) {
			super(context, 0, mCellList);
			mContext = context;
		}

		@Override
		public int getCount() {
			return mCellList.size();
		}

		@Override
		public Category getItem(int position) {
			return (Category)mCellList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Category category = (Category) mCellList.get(position);
			// The image view is tagged as "<table type string>-<category code>".
			CategoryImageView categoryImageView = new CategoryImageView(mContext).setCategoryCode(category.categoryCode).setTableType(category.tableType).setCenterCrop();
			categoryImageView.setTag(new StringBuilder(String.valueOf(category.getTableTypeString())).append("-").append(category.categoryCode).toString());
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			categoryImageView.setLayoutParams(lp);

			LayoutInflater vi = (LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View cellView = vi.inflate(R.layout.listcell_item_list, null);

			LinearLayout llImage = (LinearLayout) cellView.findViewById(R.id.layout_image);
			TextView tvCaption = (TextView) cellView.findViewById(R.id.textView_caption);
			TextView tvPrice = (TextView) cellView.findViewById(R.id.textView_price);

			llImage.addView(categoryImageView);
			tvCaption.setTextColor(DataStorage.getInstance().company.menuTextColor);
			tvCaption.setText(category.categoryDescription);
			tvCaption.setSelected(true);
			tvPrice.setVisibility(View.GONE);

			// A category with no image (size 0) hides the image area and centres its caption in
			// the cell.
			if (category.imageSize == 0) {
				llImage.setVisibility(View.GONE);
				tvCaption.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			}
			
			return cellView;
		}
	}

	/**
	 * Each item cell shows the image, name, price, unit and cart quantity, and its buttons change
	 * the shared takeaway cart directly.
	 */
	private class ItemGridAdapter extends ArrayAdapter<Item> {
		private Context mContext;
		public ItemGridAdapter(Context context) {
			super(context, 0, mCellList);
			mContext = context;
		}

		@Override
		public int getCount() {
			return mCellList.size();
		}

		@Override
		public Item getItem(int position) {
			return (Item)mCellList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Item item = (Item) mCellList.get(position);
			ItemImageView itemImageView = new ItemImageView(mContext).setItemNo(item.itemNO).setImageIndex(0).setCenterCrop();
			itemImageView.setTag(item.itemNO);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			itemImageView.setLayoutParams(lp);

			LayoutInflater vi = (LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View cellView = vi.inflate(R.layout.listcell_takeaway_item_list, null);

			LinearLayout llImage = (LinearLayout) cellView.findViewById(R.id.layout_image);
			TextView tvCaption = (TextView) cellView.findViewById(R.id.textView_caption);
			TextView tvPrice = (TextView) cellView.findViewById(R.id.textView_price);
			TextView tvUnit = (TextView) cellView.findViewById(R.id.textView_sales_unit);
			final TextView tvQuantity = (TextView) cellView.findViewById(R.id.textView_quantity);
			ImageView ivbtnMinus = (ImageView) cellView.findViewById(R.id.imageView_buttonMinus);
			ImageView ivbtnPlus = (ImageView) cellView.findViewById(R.id.imageView_buttonPlus);

			// 点击图片进入商品详情
			llImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The detail screen receives the item numbers of the whole current list and
					// the next ad level, along with the tapped item.
					Intent itItem = new Intent(mContext, ItemDetailActivity.class);
					itItem.putExtra("Key_EnterFrom", Const.From_ItemList);
					itItem.putExtra("Key_ItemNO", item.itemNO);
					itItem.putExtra("Key_Category_Description", caption);
					ArrayList<String> itemNoList = new ArrayList<String>();
					// The unchecked cast holds only on an ITEMCATEGORY page, which is the only
					// page that installs this adapter.
					for (Item cellItem : (ArrayList<Item>) mCellList) {
						itemNoList.add(cellItem.itemNO);
					}
					itItem.putStringArrayListExtra("Key_ItemNo_Array", itemNoList);
					itItem.putExtra("Key_Ad_Level", mAdLevel + 1);
					mContext.startActivity(itItem);
				}
			});

			ivbtnMinus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Takeaway takeaway = AppConfig.getInstance().takeaway;
					// The quantity is re-read from the cart on each tap and never goes below 0.
					// For example, 1 becomes 0 through updateItem. Only this cell's text is
					// updated; the adapter is not notified.
					int quantity = takeaway.getItemQuantity(item.itemNO);
					if (quantity > 0) {
						takeaway.updateItem(item.itemNO, item.itemName, quantity - 1, item.sellingPrice, item.salesUnit);
						tvQuantity.setText(String.format("%d", quantity - 1));
					}
				}
			});

			ivbtnPlus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Takeaway takeaway = AppConfig.getInstance().takeaway;
					int quantity = takeaway.getItemQuantity(item.itemNO);
					// Capped at 99: 98 becomes 99, and a tap at 99 does nothing.
					if (quantity < 99) {
						takeaway.updateItem(item.itemNO, item.itemName, quantity + 1, item.sellingPrice, item.salesUnit);
						tvQuantity.setText(String.format("%d", quantity + 1));
					}
				}
			});

			llImage.addView(itemImageView);
			tvCaption.setSelected(true);
			tvCaption.setTextColor(DataStorage.getInstance().company.menuTextColor);
			tvCaption.setText(item.itemName);

			// The price is hidden when it is 0. Otherwise it shows the company currency followed
			// by the default-locale format, for example "$" and 1234.5 give "$1,234.5" in an
			// English locale.
			if (item.sellingPrice != 0.0F) {
				tvPrice.setTextColor(DataStorage.getInstance().company.menuTextColor);
				tvPrice.setText(new StringBuilder(String.valueOf(DataStorage.getInstance().company.currency)).append(NumberFormat.getInstance().format(item.sellingPrice)).toString());
				tvPrice.setVisibility(View.VISIBLE);
			} else {
				tvPrice.setVisibility(View.GONE);
			}

			// The unit shows in parentheses only when it is non-null and non-empty.
			if (item.salesUnit != null && !item.salesUnit.equals("")) {
				tvUnit.setTextColor(DataStorage.getInstance().company.menuTextColor);
				tvUnit.setText("(" + item.salesUnit + ")");
				tvUnit.setVisibility(View.VISIBLE);
			} else {
				tvUnit.setVisibility(View.GONE);
			}

			tvQuantity.setTextColor(DataStorage.getInstance().company.menuTextColor);
			// The quantity is read from the cart when the cell is built, so rebuilt cells reflect
			// changes made elsewhere.
			int quantity = AppConfig.getInstance().takeaway.getItemQuantity(item.itemNO);
			tvQuantity.setText(String.format("%d", quantity));

			// Hiding the image area also removes the tap target that opens item details.
			if (item.mainImageSize == 0) {
				llImage.setVisibility(View.GONE);
			}

			return cellView;
		}
	}

	/**
	 * Runs one page load: it reads the page on the UI thread, fetches in the background and
	 * installs the result back on the UI thread.
	 */
	private class RefreshItemListTask extends AsyncTask<String , Integer, ArrayList>
	{
		@Override
		protected void onPreExecute() {
			mEmptyView.setText(R.string.Alert_DataLoading);
			mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
			// With no page type in the bundle, the first page is the branch list.
			int pageTypeInt = data.getInt("Key_Page_Type", GridParentActivity.PageType.TAKEAWAYITEMLIST.ordinal());
			mPageType = GridParentActivity.PageType.values()[pageTypeInt];
			mPageCode = data.getString("Key_Page_Code");
			mPageDescription = data.getString("Key_Page_Description");
			mChildCount = data.getInt("Key_Category_Child_Count", 0);
		}

		@Override
		protected ArrayList doInBackground(String ...params) {
			ArrayList cellList = new ArrayList();
			
			try {
				String 	appComId = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();
				if (mPageType == GridParentActivity.PageType.TAKEAWAYITEMLIST) {
					ArrayList<Branch> branchList = WebServiceUtil.getInstance().getBranchList(appComId, deviceId);
					cellList = new ArrayList<Branch>();
					// Only takeaway-enabled branches are kept. A null or empty reply returns the
					// empty list, so the empty view shows.
					if (branchList != null && branchList.size() > 0) {
						for (int i = 0; i < branchList.size(); i++) {
							Branch branch = branchList.get(i);
							if (branch.isTakeawayEnabled == true) {
								cellList.add(branch);
							}
						}
					} else {
						return cellList;
					}
					
				} else if (mPageType == GridParentActivity.PageType.CATEGORY) {
					Takeaway takeaway = AppConfig.getInstance().takeaway;
					// On a top category page mPageCode holds the branch number, set by the branch
					// click; deeper pages pass a category code together with the cart's branch.
					if (mChildCount > 0) {
						cellList = WebServiceUtil.getInstance().getTakeawayItemCategory3(appComId, deviceId, takeaway.branchNo, mPageCode);
					} else {
						cellList = WebServiceUtil.getInstance().getTakeawayItemCategoryByBranch(appComId, deviceId, mPageCode);
					}
					
				} else if (mPageType == GridParentActivity.PageType.ITEMCATEGORY) {
					Takeaway takeaway = AppConfig.getInstance().takeaway;
					cellList = WebServiceUtil.getInstance().getBranchItemByCategory(appComId, deviceId, takeaway.branchNo, mPageCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				
				ToolKit.showAlertDialog(mContext, R.string.Alert_Friendly, R.string.Alert_ServerBusy, null, R.string.Menu_OK, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			
			return cellList;
		}

		@Override
		protected void onPostExecute(ArrayList cellList) {
			try {
				// The loading dialog is dismissed in finally, so it closes even if building the
				// adapter throws.
				mEmptyView.setText(R.string.Alert_emptyList);
				mCellList = cellList;
				
				updateMixedView();
			} finally {
				mParent.dismissLoadingDialog();
			}
		}
	}
}
