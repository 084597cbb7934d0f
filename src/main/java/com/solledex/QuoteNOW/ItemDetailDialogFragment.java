/*
 * Shows one catalogue item in a dialog fragment and lets the user step through a list of item
 * numbers with horizontal flings, wrapping at both ends. onCreateView binds the views and calls
 * initView, which reads the arguments, opens the local tables and wires the listeners; then
 * RefreshItemDetailTask fetches the item from the web service on a background thread. Results
 * reach the UI through `handler`: the item is cached locally, the text, document buttons, dial
 * button and map are filled in, and the image pager is rebuilt, after which
 * RefreshCampaignListTask loads the campaigns for that item. The large-image, 360 and full-screen
 * map popups all share the single mPopupImage field. onPause writes the item back to the e-basket
 * or quotation table, chosen by the entry type.
 */
package com.solledex.QuoteNOW;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solledex.QuoteNOW.beans.Campaign;
import com.solledex.QuoteNOW.beans.Item;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.data.EBasketData;
import com.solledex.QuoteNOW.data.ItemData;
import com.solledex.QuoteNOW.data.QuotationItemsData;
import com.solledex.QuoteNOW.facebook.FacebookConnector;
import com.solledex.QuoteNOW.facebook.SessionEvents;
import com.solledex.QuoteNOW.util.Const;
import com.solledex.QuoteNOW.util.FileWrapper;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebException;
import com.solledex.QuoteNOW.util.WebServiceUtil;
import com.solledex.QuoteNOW.widget.ItemImageView;
import com.solledex.QuoteNOW.widget.ProductImageView;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ItemDetailDialogFragment extends DialogFragment implements View.OnClickListener,
View.OnTouchListener, GestureDetector.OnGestureListener {

	//Facebook Variable
	final Runnable likePhotoNotification = new Runnable() {
		public void run() {
			Toast.makeText(mContext, "You Like This Photo", Toast.LENGTH_SHORT).show();		
		}
	};

	/**
	 * Posted by postMessageInThread once the wall post call returns without an exception.
	 */
	final Runnable mUpdateFacebookNotification = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(mContext, "Posted", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Posted by share() only when the feed dialog result carries a post id.
	 */
	final Runnable shareNotification = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(mContext, "Shared", Toast.LENGTH_SHORT).show();
		}
	};

	private static ArrayList<Activity> mActivityList = new ArrayList<Activity>();

	private ImageButton btnHome = null;
	private ImageButton btnBack = null;
	private ImageButton btnSearch = null;
	private ImageButton btnScan = null;

	private ImageView ivCompanyMainButton02 = null;
	private ImageView ivCompanyMainButton04 = null;
	private ImageView ivNotice = null;
	private ImageView ivShoppingBasket = null;
	private RelativeLayout noticeLayout = null;

	private GridHomeActivity mParent;
	private Context mContext;

	protected ProgressDialog loading;

	/**
	 * Only read by onPause, where a value of 0 lets a quotation item be written back to its table.
	 */
	private int quotationStatus;
	/**
	 * Set from the Key_EnterFrom argument; it decides which table onPause writes to and whether a
	 * fling re-runs the search or fetches by number.
	 */
	private int mEntryType;

	/**
	 * Shared by the large-image pager, the 360 view and the enlarged map, so it holds whichever
	 * popup opened last; onSingleTapUp and the popups' own click handlers dismiss it and set it
	 * back to null.
	 */
	private PopupWindow mPopupImage;
	/**
	 * Blocks a second large-image popup while ImageClickListener is still building one.
	 */
	private boolean isLoadingLargeImage;
	/**
	 * True while the shared map container sits in the popup instead of mLayoutStoreLocation; the
	 * popup's dismiss listener clears it.
	 */
	private boolean isShowingLargeMap;

	/**
	 * Number of the item on screen; set from the arguments and by flings, and passed to every
	 * ItemImageView the adapters create.
	 */
	private String mItemNo;
	/**
	 * Frame paths written by the 360 worker thread and read by show360view on the UI thread after
	 * handler360 receives its message.
	 */
	private String[] imagePath;

	private Item mItem;

	private Bundle data;
	private QuotationItemsData itemsDatabase;
	private EBasketData ebDatabase;
	private ItemData itemData;

	/**
	 * `handler` carries item, image and error messages from worker threads; handler360 carries
	 * only the 360-ready signal.
	 */
	private Handler handler;
	private Handler handler360;

	/**
	 * mapContainer comes from the parent activity. It moves between mLayoutStoreLocation and the
	 * map popup, and onDestroyView detaches it so the next view can add it again. `v` is the root
	 * view that popups are anchored to.
	 */
	private View mapContainer,v;
	private MapView mMapViewStoreLocation;

	private MapController mMapController;


	/**
	 * Inner scroll view of the pull-to-refresh wrapper. The pager and description touch listeners
	 * tell it when it may intercept touches.
	 */
	private ScrollView mScrollView = null;
	/**
	 * Set when a pull starts a refresh; RefreshItemDetailTask's finally block completes the
	 * refresh and clears it.
	 */
	private boolean isPulltoRefresh = false;

	/**
	 * Absolute movement summed since ACTION_DOWN on the pager, used to decide whether a drag is
	 * mostly vertical.
	 */
	private float xDistance;
	private float yDistance;


	//Linear Layout
	private LinearLayout mListCampaignDesc = null;
	private LinearLayout mListCampaignVote = null;
	private LinearLayout mListCampaign = null;

	private LinearLayout mIndicatorLayout = null;

	//Facebook 
	private ImageButton like;
	private ImageView shareButton;
	/**
	 * Object id that likePhotoInThread passes to FacebookConnector.likePhoto.
	 */
	private String PHOTO_ID = "100000000000000";

	//ViewPager View
	private MyViewPagerAdapter mAdapter; 
	private ViewPager mPager;
	private PageIndicator mIndicator;
	private LinearLayout buttonLayout,layoutItemDescription;

	private Button item360view,itemFactSheet,itemSpec;

	//Bitmap List
	private ArrayList<Bitmap> mImage360List = null;
	/**
	 * One image timestamp per slot, in slot order 1 to 4. A slot counts as having an image when
	 * its value is above 0. Both pager adapters count pages from this list, so it must be filled
	 * before an adapter is built.
	 */
	private ArrayList<Long> mImageSizeList;
	private ArrayList<Campaign> mCampaignList = null;

	//Text View
	private TextView mTextViewItemName, mTextViewSellingPrice,itemDescription;
	//Store Location
	private LinearLayout mLayoutStoreLocation;
	private ImageView dialButton;

	private RelativeLayout item_Detail_Manager;
	private ScrollView sv_ItemDescription;
	//Pull Down to Refresh
	private PullToRefreshScrollView largeScrollView = null;

	//Item numbers and current position, used for swiping between items
	private ArrayList<String> mItemNoArray;
	/**
	 * Position of mItemNo in mItemNoArray. It comes from indexOf, so it is -1 when the number is
	 * missing from the list. The document buttons and the search path read it.
	 */
	private int mItemIndex = 0;
	private ArrayList<Item> mItemList = null;

	/**
	 * Pixel distance along x between the down and up events. For example, a drag from x=400 to
	 * x=250 at -900 px/s clears both this limit (150 > 100) and the velocity limit (900 > 200).
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	/**
	 * Compared with the absolute x velocity that GestureDetector reports, in pixels per second.
	 */
	private static final int FLING_MIN_VELOCITY = 200;
	/**
	 * Last pointer position seen by the pager touch listener; each move adds the difference to
	 * xDistance and yDistance.
	 */
	private float lastX;
	private float lastY;
	private GestureDetector mGestureScanner;

	/**
	 * Taken from the arguments and sent to searchItemByInputString when a fling happens in a
	 * fragment opened from search.
	 */
	private String mCategoryCode = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mParent = ((GridHomeActivity) getActivity());
		mContext=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,    Bundle savedInstanceState) { 
		View view = inflater.inflate(R.layout.fragment_item_detail, container, false);
		// Kept as the anchor view for every popup's showAtLocation.
		v=view;
		bindLayoutObjects(view);
		initView();
		new RefreshItemDetailTask().execute((String)null);

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case 0:
			FacebookConnector.facebook.authorizeCallback(requestCode, resultCode, data);
			break;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Frees any 360 bitmaps left from an earlier popup before the fragment is shown again, but
		// not those of a popup still showing.
		if (mPopupImage == null || !mPopupImage.isShowing())
			bitmapRecycle();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mEntryType == Const.From_EBasket) {
			ebDatabase.openDatabase();
			ebDatabase.updateRowData(mItem);
			ebDatabase.closeDatabase();
		}

		else if (mEntryType == Const.From_Quotation) {
			if (quotationStatus == 0) {
				itemsDatabase.openDatabase();
				itemsDatabase.updateRowData(mItem);
				itemsDatabase.closeDatabase();
			}
		}

		itemData.closeDatabase();
	}

	public void onBackPressed() {

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		ViewGroup parentViewGroup = (ViewGroup) mLayoutStoreLocation.getParent();
		if (parentViewGroup != null) {
			parentViewGroup.removeView(mLayoutStoreLocation);
		}

		parentViewGroup = (ViewGroup) mapContainer.getParent();
		if (parentViewGroup != null) {
			parentViewGroup.removeView(mapContainer);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
			if (mItemIndex >= mItemNoArray.size()-1) {
				mItemIndex = 0;
			}
			else {
				mItemIndex = mItemIndex + 1;
			}

			mItemNo = mItemNoArray.get(mItemIndex);
			// The fetch runs off the UI thread on AsyncTask's serial executor, ahead of the
			// campaign task, so when it succeeds mItem already holds the new item by the time the
			// campaign task reads its number.
			AsyncTask.execute(new Runnable() { public void run() {
				requestItemInformation(mItemNo, mEntryType, false);
			} });

			new RefreshCampaignListTask().execute((String)null);

		}

		else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY){
			if (mItemIndex <= 0) {
				mItemIndex = mItemNoArray.size() - 1;
			}
			else {
				mItemIndex = mItemIndex - 1;
			}
			mItemNo = mItemNoArray.get(mItemIndex);
			AsyncTask.execute(new Runnable() { public void run() {
				requestItemInformation(mItemNo, mEntryType, false);
			} });
			new RefreshCampaignListTask().execute((String)null);		
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		if (mPopupImage != null && mPopupImage.isShowing()) {
			mPopupImage.dismiss();
			mPopupImage = null;
		}

		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureScanner.onTouchEvent(event);
	}

	/**
	 * Used for the first load and for pull-to-refresh. Results travel through handler messages,
	 * not the return value, so doInBackground returns null.
	 */
	private class RefreshItemDetailTask extends AsyncTask<String, Integer, Item> {

		@Override
		protected void onPreExecute() {
			mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));

			// The arguments are read again on every run, so a refresh returns to the item number
			// first passed in and resets mItemIndex to match.
			mItemNo = data.getString("Key_ItemNO");
			mCategoryCode = data.getString("Key_Category_CODE");

			mItemNoArray = data.getStringArrayList("Key_ItemNo_Array");
			mItemIndex = mItemNoArray.indexOf(mItemNo);	
		}

		@Override
		protected Item doInBackground(String... params) {

			// The handler message is queued from inside doInBackground, before AsyncTask posts
			// onPostExecute to the main looper. The 201 branch has therefore normally filled
			// mImageSizeList by the time onPostExecute checks it.
			requestItemInformation(mItemNo, mEntryType, true);

			return null;
		}

		@Override
		protected void onPostExecute(Item item) {

			try{
				// A first load that failed (109 instead of 201) left no image list to build on.
				if (mImageSizeList == null)
					return;
				// Replaces the adapter the 202 message set. It also installs a touch listener that
				// decides, drag by drag, whether the pager or the outer scroll view owns the
				// gesture.
				mAdapter = new MyViewPagerAdapter(mContext);
				mPager.setAdapter(mAdapter );	
				mPager.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Let the outer scroll view scroll only when the drag is mostly vertical
						switch (event.getAction()) {


						case MotionEvent.ACTION_DOWN:
							// At the start of a drag the pager claims the gesture until the
							// movement shows a direction.
							xDistance = yDistance = 0f;
							lastX = event.getX();
							lastY = event.getY();
							mScrollView.requestDisallowInterceptTouchEvent(true);
							break;

						case MotionEvent.ACTION_MOVE:
							final float curX = event.getX();
							final float curY = event.getY();

							xDistance += Math.abs(curX - lastX);
							yDistance += Math.abs(curY - lastY);
							lastX = curX;
							lastY = curY;

							// For example, 30 px across and 80 px down in total lets the outer
							// view scroll. When the two totals are equal, the pager keeps the
							// drag.
							if (yDistance > xDistance) {
								mScrollView.requestDisallowInterceptTouchEvent(false);

							} else {
								mScrollView.requestDisallowInterceptTouchEvent(true);

							}
							break;

						// Falls through to default; lifting the finger always gives interception
						// back to the outer view.
						case MotionEvent.ACTION_UP:
							mScrollView.requestDisallowInterceptTouchEvent(false);

						default:
							break;
						}
						// Returns false so the ViewPager still handles the event itself.
						return false;
					}
				});

				mIndicator.setViewPager(mPager);

				// Loads campaigns for the item now held in mItem.
				new RefreshCampaignListTask().execute((String)null);
			}finally{
				// This runs even on the early return above, so the refresh spinner and the loading
				// dialog never stay up after a failed first load.
				if (isPulltoRefresh == true) {
					largeScrollView.onRefreshComplete();
					isPulltoRefresh = false;
				}

				mParent.dismissLoadingDialog();
			}

		}
	}


	/**
	 * Called by the pull-to-refresh listener.
	 */
	public void refreshData(){
		new RefreshItemDetailTask().execute((String)null);
	}

	private void requestItemInformation(String itemNo,int entryType,boolean isFirst) {

		// A null number fetches nothing and sends no handler message.
		if (itemNo != null) {
			loadingItemFromWeb(itemNo,entryType,isFirst);
		}
	}

	/**
	 * Runs on a worker thread. isFirst picks the first-load branch; otherwise a fling reloads the
	 * item, by search when the fragment was opened from search and by number for every other entry
	 * type.
	 */
	private void loadingItemFromWeb(String itemNo,int from,boolean isFirst) {
		try {

			String appComId = AppConfig.getInstance().getAppComId();
			String deviceId = AppConfig.getInstance().getDeviceId();

			if (!isFirst) {

				if( mEntryType == Const.From_Search) {
					// Fetches the whole search result list again for the category and takes the
					// entry at mItemIndex, the position the fling reached in mItemNoArray. A null
					// or empty list sends no message.
					mItemList = WebServiceUtil.getInstance().searchItemByInputString(appComId, mCategoryCode, deviceId);
					if (mItemList != null && mItemList.size() != 0) {
						mItem = mItemList.get(mItemIndex);
						Message msg = handler.obtainMessage(Const.ITEM_SUCCESS);
						handler.sendMessage(msg);
					}
				}

				else{
					try {
						// Exceptions from the lookup are printed and swallowed here, so they never
						// reach the outer catch blocks.
						mItem = WebServiceUtil.getInstance().getItemDataByNo(appComId, deviceId, mItemNo);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					if (mItem != null) {
						Message msg = handler.obtainMessage(Const.ITEM_SUCCESS);
						handler.sendMessage(msg);
					}
				}
			}
			else {
				// On the first load, message 201 is sent when an item came back; a caught error or
				// no item leaves mItem as it was and message 109 shows the server-busy alert.
				Item item = null;
				try {
					item = WebServiceUtil.getInstance().getItemDataByNo(appComId, deviceId, mItemNo);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (item != null)
					mItem = item;
				Message msg = handler.obtainMessage(item != null ? Const.ITEM_SUCCESS : Const.MESSAGE_WEB_EXCEPTION);
				handler.sendMessage(msg);
			}
		} catch (WebException ex) {
			ex.printStackTrace();
			Message msg = handler.obtainMessage(Const.MESSAGE_WEB_EXCEPTION);
			handler.sendMessage(msg);
		} catch (IOException ex) {
			ex.printStackTrace();
			Message msg = handler.obtainMessage(Const.MESSAGE_EXCEPTION);
			handler.sendMessage(msg);
		} 
	}


	/**
	 * Runs on the UI thread from the 201 branch and maps the fields of mItem onto the views. Each
	 * document button is enabled only when its size is above 0 and dimmed otherwise.
	 */
	private void updateItemInformation() {

		//enable the document buttons that have content, dim the others
		if (mItem.itemSpecSize > 0) {
			itemSpec.setClickable(true);
			itemSpec.setBackgroundResource(R.drawable.button_spec_normal);
		}
		else {
			itemSpec.setClickable(false);
			itemSpec.setBackgroundResource(R.drawable.button_spec_dim);
		}

		if (mItem.itemFactSize > 0) {
			itemFactSheet.setClickable(true);
			itemFactSheet.setBackgroundResource(R.drawable.button_factsheet_normal);
		}
		else {
			itemFactSheet.setClickable(false);
			itemFactSheet.setBackgroundResource(R.drawable.button_factsheet_dim);
		}

		if (mItem.item360Size > 0) {
			item360view.setClickable(true);
			item360view.setBackgroundResource(R.drawable.button_360_normal);
		}
		else {
			item360view.setClickable(false);
			item360view.setBackgroundResource(R.drawable.button_360_dim);
		}

		mTextViewItemName.setText(mItem.itemName);

		if (mItem.sellingPrice > 0) {
			// The price is formatted with the parent's numberFormat and prefixed with '$'. A price
			// of 0 or less hides the price view.
			mTextViewSellingPrice.setText('$' + mParent.numberFormat.format(mItem.sellingPrice));
			mTextViewSellingPrice.setVisibility(View.VISIBLE);
		}else{
			mTextViewSellingPrice.setVisibility(View.GONE);
		}

		if (mItem.itemDescription != null && mItem.itemDescription.length()>0) {
			itemDescription.setText(mItem.itemDescription);
			layoutItemDescription.setVisibility(View.VISIBLE);

		}else{
			layoutItemDescription.setVisibility(View.GONE);
		}

		// Like and share appear only when the item has a non-empty Facebook id and the Facebook
		// connector exists.
		if (mItem.facebookID != null && mItem.facebookID.length() >0 && FacebookConnector.facebook!=null) {
			like.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
		}else{
			like.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
		}

		if (mEntryType == Const.From_Quotation) {

		}

		// A tap opens the dialer with the number filled in through ACTION_DIAL, which does not
		// place the call itself. An empty phone string hides the button.
		if (!mItem.itemTel.equals("")) {
			dialButton.setOnClickListener(new View.OnClickListener()  {
				@Override  
				public void onClick(View v) { try {  
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"  
							+ mItem.itemTel)));  
				} catch (Exception e) {  
					e.printStackTrace();
				}  
				}  
			});	
			dialButton.setVisibility(View.VISIBLE);
		}
		else {
			dialButton.setVisibility(View.GONE);
		}

		// Coordinates of exactly (0, 0) are treated as "no location" and hide the map section.
		if (mItem.latitude == 0 && mItem.longitude == 0) {
			mLayoutStoreLocation.setVisibility(View.GONE);
		}

		else {
			// Old overlays are cleared before a fresh single-marker overlay is added, so swiping
			// between items never stacks markers.
			List<Overlay> listOfOverlays = mMapViewStoreLocation.getOverlays();  
			listOfOverlays.clear();  
			LocationItemizedOverlay itemizedOverlay = new LocationItemizedOverlay(getResources().getDrawable((R.drawable.location)));  
			listOfOverlays.add(itemizedOverlay);  

			mMapController = mMapViewStoreLocation.getController();
			// GeoPoint takes microdegrees: a latitude of 22.3193 becomes 22319300, and the int
			// cast truncates any remaining fraction toward zero.
			mMapController.animateTo(new GeoPoint((int)(mItem.latitude * 1E6), (int)(mItem.longitude * 1E6)));

			mLayoutStoreLocation.setVisibility(View.VISIBLE);
		}	
	}

	/**
	 * Called from inside the 201 branch. Queuing 202 means the pager is rebuilt only after the
	 * current message has finished updating the views.
	 */
	private void loadingItemImage() {
		Message msg = handler.obtainMessage(Const.ITEM_IMAGE_SUCCESS);
		handler.sendMessage(msg);
	}


	/**
	 * Recycles each bitmap not yet recycled and drops the list. It runs when the 360 popup is
	 * tapped closed and from onResume.
	 */
	private void bitmapRecycle(){
		if (mImage360List != null && mImage360List.size() > 0) {
			for (Bitmap bitmap : mImage360List) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		mImage360List = null;
	}

	private void initView(){


		// Reads the fragment arguments, opens the three local tables for the current company, then
		// wires all listeners. Expected arguments are Key_ItemNO, Key_Category_CODE and
		// Key_ItemNo_Array, and Key_EnterFrom for the entry type.
		data = getArguments();
		mEntryType = data.getInt("Key_EnterFrom");
		AppConfig.getInstance().getAppComId();
		// All three local tables are keyed by the static GridHomeActivity.appComId.
		itemData = new ItemData(mContext, GridHomeActivity.appComId);
		ebDatabase = new EBasketData(mContext,GridHomeActivity.appComId);
		itemsDatabase = new QuotationItemsData(mContext,GridHomeActivity.appComId);

		// mItem starts as an empty Item, so it is non-null before the first fetch and onPause can
		// write it.
		mItem = new Item();
		mItemNo = new String();



		mImage360List = new ArrayList<Bitmap> ();

		mGestureScanner = new GestureDetector(this);
		// Touches on the detail root feed the gesture detector, which turns them into flings and
		// single taps.
		item_Detail_Manager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureScanner.onTouchEvent(event);
			}
		});

		// Created on the UI thread, so show360view runs there once the 360 worker posts
		// VIEW360_SUCCEED.
		handler360 = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == Const.VIEW360_SUCCEED) {
					mParent.dismissLoadingDialog();
					show360view();
				}
			}
		};

		// Message codes: 201 item loaded, 202 rebuild the image pager, 109 server busy, 303 file
		// not found, 304 I/O error.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Collects the four image timestamps in slot order, caches the item in the local
				// item table, refreshes the views, then queues the pager rebuild.
				if (msg.what == Const.ITEM_SUCCESS) {

					mImageSizeList = new ArrayList<Long>();
					mImageSizeList.add(mItem.imageTimeTicks1);
					mImageSizeList.add(mItem.imageTimeTicks2);
					mImageSizeList.add(mItem.imageTimeTicks3);
					mImageSizeList.add(mItem.imageTimeTicks4);

					itemData.openDatabase();
					itemData.insertOneRow(mItem);
					itemData.closeDatabase();

					updateItemInformation();
					loadingItemImage();
				}

				else if (msg.what == Const.ITEM_IMAGE_SUCCESS) {

					mAdapter = new MyViewPagerAdapter(mContext);
					mPager.setAdapter(mAdapter);
					mIndicator.setViewPager(mPager);
				}

				else if( msg.what == Const.MESSAGE_WEB_EXCEPTION) {
					ToolKit.showAlertDialog(mContext, 
							R.string.Alert_Friendly,
							R.string.Alert_ServerBusy,
							null, 
							R.string.Menu_OK, 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}
				else if (msg.what == Const.EXCEPTION_FILENOTFOUND) {
					ToolKit.showAlertDialog(mContext,
							R.string.Alert_Friendly,
							R.string.Menu_OK,
							R.string.Alert_FieldNotFound);
				}

				else if (msg.what == Const.EXCEPTION_IOEXCPETION) {
					ToolKit.showAlertDialog(mContext,
							R.string.Alert_Friendly,
							R.string.Menu_OK,
							R.string.Alert_IOException);
				}
			}
		};


		// A worker thread downloads the spec PDF for the number at mItemIndex and stores the bytes
		// in the static GridHomeActivity.fileBytes. It hands them to UItoolkit.openFile and
		// reports failures to `handler` as the 304 or 109 alert. The worker itself dismisses the
		// loading dialog in finally.
		itemSpec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
				new Thread(){
					@Override
					public void run() {
						// The item is marked as a document before openFile receives it.
						mItem.itemType = Const.ItemType_ItemDocument;

						try {
							GridHomeActivity.fileBytes = WebServiceUtil.getInstance()
									.getItemSpecification(AppConfig.getInstance().getAppComId(), 
											mItemNoArray.get(mItemIndex),
											AppConfig.getInstance().getDeviceId());

							UItoolkit.openFile(
									mContext, 
									mItem, 
									ToolKit.FileType.PDF_File, 
									mItem.itemNO +"_Spec", 
									ToolKit.DocumentType.Item_Spec,
									GridHomeActivity.fileBytes,
									AppConfig.getInstance().getItemFolder());

						} catch (IOException e){
							e.printStackTrace();
							Message msg = handler.obtainMessage(Const.EXCEPTION_IOEXCPETION);
							handler.sendMessage(msg);
						} catch (WebException e) {
									e.printStackTrace();
									Message msg = handler.obtainMessage(Const.MESSAGE_WEB_EXCEPTION);
									handler.sendMessage(msg);
								} catch (XmlPullParserException e){
									e.printStackTrace();
								} 
								finally {
									mParent.dismissLoadingDialog();
								}

							}
						}.start();
					}
				});

		// Same flow as the spec button, but it calls the fact sheet endpoint and names the file
		// with the "_FactSheet" suffix.
		itemFactSheet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
				new Thread(){
					@Override
					public void run() {
						mItem.itemType = Const.ItemType_ItemDocument;

						try {
							GridHomeActivity.fileBytes = WebServiceUtil.getInstance()
									.getItemFactSheet(AppConfig.getInstance().getAppComId(), 
											mItemNoArray.get(mItemIndex),
											AppConfig.getInstance().getDeviceId());

							UItoolkit.openFile(
									mContext, 
									mItem, 
									ToolKit.FileType.PDF_File, 
									mItem.itemNO +"_FactSheet", 
									ToolKit.DocumentType.Item_Spec,
									GridHomeActivity.fileBytes,
									AppConfig.getInstance().getItemFolder());
						}
						catch (IOException e){
							e.printStackTrace();
							Message msg = handler.obtainMessage(Const.EXCEPTION_IOEXCPETION);
							handler.sendMessage(msg);
						}
						catch (WebException e) {
									e.printStackTrace();
									Message msg = handler.obtainMessage(Const.MESSAGE_WEB_EXCEPTION);
									handler.sendMessage(msg);
								} catch (XmlPullParserException e){
									e.printStackTrace();
								}
								finally {	
									mParent.dismissLoadingDialog();
								}
							}
						}.start();
					}
				});

		// Downloads the 360 zip for mItem.itemNO and passes it to UItoolkit.openFile as a ZIP. It
		// then lists frame files from the item folder's "<itemNO>_360" directory and signals
		// handler360 to build the popup.
		item360view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
				new Thread(){
					@Override
					public void run() {
						try {
							// Explicit collection requests are placed around the large download
							// and file steps, which hold the whole zip in memory.
							System.gc();
							GridHomeActivity.fileBytes = WebServiceUtil.getInstance().getItemZip360(
									AppConfig.getInstance().getAppComId(), 
									mItem.itemNO, 
									AppConfig.getInstance().getDeviceId());

							System.gc();
							UItoolkit.openFile(
									mContext, 
									mItem, 
									ToolKit.FileType.ZIP_File, 
									mItem.itemNO, 
									ToolKit.DocumentType.Item_360, 
									GridHomeActivity.fileBytes, 
									AppConfig.getInstance().getItemFolder());

							System.gc();

							imagePath = get360ViewImage(mItem.itemNO);
							Message msg = handler360.obtainMessage(Const.VIEW360_SUCCEED);
							handler360.sendMessage(msg);

						} catch (IOException e){
							e.printStackTrace();
							Message msg = handler.obtainMessage(Const.EXCEPTION_IOEXCPETION);
							handler.sendMessage(msg);

						}catch (WebException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage(Const.MESSAGE_WEB_EXCEPTION);
							handler.sendMessage(msg);

						} catch (XmlPullParserException e){
							e.printStackTrace();
						} finally {
							mParent.dismissLoadingDialog();
						}
					}
				}.start();	
			}
		});

		// The document button row is shown only when the company record allows importing
		// documents.
		if(DataStorage.getInstance().company != null  &&  DataStorage.getInstance().company.canImportDocument == true) {
			buttonLayout.setVisibility(View.VISIBLE);
		} else {
			buttonLayout.setVisibility(View.GONE);
		}

		sv_ItemDescription.setOnTouchListener(new View.OnTouchListener() {

			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Keep the outer scroll view from stealing the touch while the description can scroll
				switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	// For example, 600 px of text in a 300 px viewport keeps the outer view from
                	// intercepting; text that fits leaves the outer view free.
                	if(itemDescription.getHeight()>sv_ItemDescription.getHeight())
                   mScrollView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                	if(itemDescription.getHeight()>sv_ItemDescription.getHeight())
                	mScrollView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                            break;
            }
            // Returns false so the inner ScrollView still performs its own scrolling.
            return false;	

			}
		});
		
		isLoadingLargeImage = false;

		// The map view and its container belong to the parent activity and are reused. The
		// container goes into the store-location layout here and is removed again in
		// onDestroyView.
		mapContainer = mParent.mMapViewContainer;
		mLayoutStoreLocation.addView(mapContainer);
		mMapViewStoreLocation = mParent.mMapView;
		mMapViewStoreLocation.setBuiltInZoomControls(false);
		isShowingLargeMap = false;

		// Text colours come from the company record, so DataStorage's company must be set by this
		// point.
		mTextViewItemName.setTextColor(DataStorage.getInstance().company.itemCaptionColor);
		mTextViewSellingPrice.setTextColor(DataStorage.getInstance().company.itemPriceColor);
		itemDescription.setTextColor(DataStorage.getInstance().company.itemDescriptionColor);

		// The description background must be a shape drawable, or this cast throws
		// ClassCastException.
		GradientDrawable bgCustomShape = (GradientDrawable) layoutItemDescription.getBackground();
		if(bgCustomShape != null)
			bgCustomShape.setColor(DataStorage.getInstance().company.itemBackgroundColor);


		//Facebook like and share
		like.setOnClickListener(new View.OnClickListener()  {

			@Override
			public void onClick(View v) {
				if (checkSession()) {
					likePhoto();
				}
			}

		});


		shareButton.setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View arg0) {
				if (checkSession()) {
					share();
				}
			}
		});


		// Pulling is disabled on the wrapper. The listener below marks the refresh so that
		// RefreshItemDetailTask can complete it.
		largeScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

		largeScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				isPulltoRefresh = true;
				refreshData();
			}

		});

		// The touch listeners above call mScrollView, so it has to be set before any touch
		// arrives.
		mScrollView = largeScrollView.getRefreshableView();
	}


	//Facebook like and share
	public void likePhoto() {
		// With a valid session the like is sent at once on a worker thread. Otherwise an auth
		// listener is registered and login starts, and the like is sent once authorisation
		// succeeds; a failed authorisation does nothing.
		if (FacebookConnector.facebook.isSessionValid()) {
			likePhotoInThread();
		}else{
			SessionEvents.AuthListener listener = new SessionEvents.AuthListener() {
				@Override
				public void onAuthSucceed() {
					likePhotoInThread();
				}
				
				@Override
				public void onAuthFail(String error) {
				}
			};
			SessionEvents.addAuthListener(listener);
			FacebookConnector.login();
		}

	}


	/**
	 * Runs the like network call off the UI thread. Errors are only logged and no Toast appears.
	 */
	private void likePhotoInThread(){
		Thread t = new Thread() {
			public void run() {
				try {
					FacebookConnector.likePhoto(PHOTO_ID);
					FacebookConnector.mHandler.post(likePhotoNotification);
				} catch (Exception ex) {
					Log.e("likePhotoInThread","Error sending msg",ex);
				}
			}
		};
		t.start();
	}  

	/**
	 * Follows the same session-or-login pattern as likePhoto, posting a fixed wall message.
	 */
	public void postMessage() {
		if (FacebookConnector.facebook.isSessionValid()) {
			postMessageInThread();
		} else {						
			SessionEvents.AuthListener listener = new SessionEvents.AuthListener() {
				public void onAuthSucceed() {				
					postMessageInThread();
				}
				public void onAuthFail(String error) {
				}
			};	
			SessionEvents.addAuthListener(listener);
			FacebookConnector.login();
		}
	}



	private void postMessageInThread() {

		Thread t = new Thread() {
			public void run() {
				try {
					FacebookConnector.postMessageOnWall("Hi");
					FacebookConnector.mHandler.post(mUpdateFacebookNotification);
				}catch(Exception ex) {
					Log.e("postMessageInThread","Error sending msg",ex);
				}
			}
		};
		t.start();
	}

	/**
	 * Opens the Facebook feed dialog with the name and description as last shown by
	 * updateItemInformation. Only a result that carries post_id posts the "Shared" Toast; cancel
	 * and errors do nothing.
	 */
	private void share() {
		Bundle params = new Bundle();
		params.putString("description", itemDescription.getText().toString());
		params.putString("name", mTextViewItemName.getText().toString());
		params.putString("link", "http://www.facebook.com/100000000000000");
		FacebookConnector.facebook.dialog(mContext, "feed", params, new Facebook.DialogListener() {                                                           
			@Override
			public void onComplete(Bundle values) {
				String postId = values.getString("post_id");                                                  
				if (postId != null) {
					FacebookConnector.mHandler.post(shareNotification);
				}
			}

			@Override
			public void onFacebookError(FacebookError error) {}

			@Override
			public void onError(DialogError e) {}

			@Override
			public void onCancel() {}

		});
	}

	/**
	 * Returns true only for a valid session. Otherwise it shows a yes/no dialog, where yes starts
	 * LoginActivity with UpdateLoginData set, and returns false, so the caller's action does not
	 * run this time.
	 */
	private boolean checkSession() {

		if (FacebookConnector.facebook.isSessionValid()) {
			return true;
		}

		else {
			new AlertDialog.Builder(mContext)
			.setIcon(R.drawable.about)
			.setTitle(R.string.Alert_Friendly)
			.setMessage(R.string.Alert_FacebookLogin)
			.setNegativeButton(R.string.no, null)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("UpdateLoginData", true);
					startActivity(intent);

				}
			}).show();
		}

		return false;
	}


	private String[] get360ViewImage(String ItemNO) throws FileNotFoundException {
		// The item folder is joined directly to the item number, so it has to end with a
		// separator. For example, "/items/" and "A12" give "/items/A12_360/".
		File file = new File(AppConfig.getInstance().getItemFolder() + ItemNO +"_360"+ File.separator);
		File[] sortedFiles = listSortedFiles(file);
		// A missing folder throws, which the 360 thread shows as the I/O error alert.
		if (sortedFiles == null)
			throw new FileNotFoundException(file.getPath());

		String[]imagePath = new String[sortedFiles.length];

		for (int i = 0; i < sortedFiles.length; i++) {
			// An entry that is not a plain file leaves null at its index; show360view later skips
			// it because decoding gives no bitmap.
			if (sortedFiles[i].isFile()) {

				imagePath[i] = sortedFiles[i].getPath();
			}
		}
		return imagePath;
	}

	/**
	 * Wraps each entry in FileWrapper so Arrays.sort uses FileWrapper's ordering, then unwraps
	 * them in that order. A path that is not a directory returns null.
	 */
	private File[] listSortedFiles(File dirFile) {

		if (dirFile.isDirectory()) {
			File[] files = dirFile.listFiles();

			FileWrapper[] sortedFiles = new FileWrapper[files.length];
			for (int h = 0; h < files.length; h++) {
				sortedFiles[h] = new FileWrapper(files[h]);
			}
			Arrays.sort(sortedFiles);

			files = new File[sortedFiles.length];

			for (int j = 0; j < files.length; j++) {
				files[j] = sortedFiles[j].getFile();
			}
			return files;
		}
		return null;
	}

	/**
	 * Decodes every frame at full size in RGB_565, which takes 2 bytes per pixel, so an 800x600
	 * frame needs 960,000 bytes. It hands the list to ProductImageView and shows it full-screen.
	 * Any exception is shown as an alert with the exception's message.
	 */
	private void show360view() {
		try {


			mImage360List = new ArrayList<Bitmap>();

			for (int i = 0; i < imagePath.length; i++) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565; 

				opt.inSampleSize = 1;
				// On releases that honour these flags, the decoded pixels may be purged under
				// memory pressure and decoded again from the file.
				opt.inPurgeable = true;
				opt.inInputShareable = true;

				Bitmap bitmap = BitmapFactory.decodeFile(imagePath[i], opt);

				// A null path (not a plain file) or an undecodable file gives no frame.
				if (bitmap != null)
					mImage360List.add(bitmap);
			}

			mPopupImage = new PopupWindow(mContext);
			mPopupImage.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mPopupImage.setFocusable(true);
			View view360 = mParent.getLayoutInflater().inflate(R.layout.show_360view, null);
			ProductImageView imageView = (ProductImageView) view360.findViewById(R.id.ProductImageView);

			// When no frame decoded, the image view receives no list and the popup shows the bare
			// layout.
			if (mImage360List == null || mImage360List.size() == 0) {
				imageView = null;
			}
			else {
				imageView.setImageArrayList(mImage360List);
			}

			view360.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The frames are recycled before dismissal, so closing the 360 view frees
					// their memory straight away.
					bitmapRecycle();
					mPopupImage.dismiss();
					mPopupImage = null;
				}
			});


			mPopupImage.setContentView(view360);
			mPopupImage.showAtLocation(v, Gravity.CENTER, 0, 0);


		}

		catch (Exception ex) {
			ex.printStackTrace();

			ToolKit.showAlertDialog(mContext, 
					R.string.Alert_Friendly,
					R.string.Menu_OK, 
					ex.getMessage());
		}
	}

	/**
	 * Builds one page per image slot whose timestamp is above 0 and maps each page position back
	 * to its slot index.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		private final Context context;
		private int[] scrollPosition = null;

		public MyViewPagerAdapter(Context context) {
			this.context=context;
			scrollPosition=new int[getCount()];

			for(int i=0;i<getCount();i++){
				scrollPosition[i]=0;
			}
			
			// The dot indicator appears only when there is more than one image.
			if (getCount()>1) {
				mIndicatorLayout.setVisibility(View.VISIBLE);
			}

			else {
				mIndicatorLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public int getCount() {

			// For example, timestamps [5, 0, 7, 0] give 2 pages.
			int totalImage = 0;
			for (Long imageSize: mImageSizeList) {
				if (imageSize > 0) {
					totalImage++;
				}
			}

			return totalImage;
		}

		public long getItemId(int position) {
			// With [5, 0, 7, 0], position 0 maps to slot 0 and position 1 to slot 2; a position
			// past the last image returns -1.
			int imageCount = 0;

			for (int iLoop = 0; iLoop < mImageSizeList.size(); iLoop++) {
				if (mImageSizeList.get(iLoop) > 0) {
					if (imageCount == position) {
						return iLoop;
					}
					imageCount++;
				}
				
			}

			return -1;
		}
		

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity with the view
			// is enough here.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable p, ClassLoader c) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void startUpdate(View container) {
		}
		
		@Override
		public Parcelable saveState() {
			return null;
		}
		
	
		/**
		 * Opens a full-screen popup holding a second pager over the same image slots.
		 */
		private class ImageClickListener implements View.OnClickListener {

			public void onClick(View v) {
				if (!isLoadingLargeImage) {
					isLoadingLargeImage = true;
					mPopupImage = new PopupWindow(mContext);
					mPopupImage.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					mPopupImage.setFocusable(true);

					View largeImageView = mParent.getLayoutInflater().inflate(R.layout.show_image, null);
					mPopupImage.setContentView(largeImageView);

					MyLargeViewPagerAdapter largeAdapter = new MyLargeViewPagerAdapter(mContext, largeImageView);
					ViewPager largePager = (ViewPager) largeImageView.findViewById(R.id.pager);
					PageIndicator largeIndicator = (CirclePageIndicator) largeImageView.findViewById(R.id.indicator);
					TextView tvPressBackToClose = (TextView) largeImageView.findViewById(R.id.textView_pressBackToClose);

					// On API 11 to 15 a "press back to close" hint is shown instead of closing on tap
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						tvPressBackToClose.setVisibility(View.VISIBLE);
					}
					else {
						largeImageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mPopupImage.dismiss();
								mPopupImage = null;
							}
						});
						tvPressBackToClose.setVisibility(View.GONE);
					}

					// The popup is shown before its pager gets an adapter. The guard is cleared at
					// the end of this same call, so it only blocks re-entry while the popup is
					// being built.
					mPopupImage.showAtLocation(v, Gravity.CENTER, 0, 0);
					largePager.setAdapter(largeAdapter);
					largeIndicator.setViewPager(largePager);
					isLoadingLargeImage = false;
				}

			}
		}


		@Override
		public Object instantiateItem(View pager, int position) {
			// Each page is an ItemImageView for the current item number and real slot index. It is
			// inserted at index 0 and returned as its own key.
			int realImageIndex = (int)getItemId(position);
			ItemImageView itemImageView = new ItemImageView(context)
			.setItemNo(mItemNo)
			.setImageIndex(realImageIndex);

			itemImageView.setOnClickListener(new ImageClickListener());
			
			((ViewPager) pager).addView(itemImageView, 0);
			return itemImageView;
			
		}

		

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((ItemImageView) view);
		}
	}

	/**
	 * Holds a single marker placed at mItem's coordinates as they are when the overlay is built;
	 * updateItemInformation builds a new one for each item.
	 */
	private class LocationItemizedOverlay extends ItemizedOverlay<OverlayItem>{
		private Drawable marker;
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

		public LocationItemizedOverlay(Drawable defaultMarker) {
			super(defaultMarker); 
			marker = defaultMarker;

			GeoPoint itemLocation =  new GeoPoint((int)(mItem.latitude * 1E6),(int)(mItem.longitude * 1E6));

			mOverlays.add(new OverlayItem(itemLocation, "", ""));
			// populate() reads the list through size() and createItem(), so items must be added
			// before it is called.
			populate();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			boundCenterBottom(marker);
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}

		@Override
		public int size() {
			return mOverlays.size();
		}

		@Override
		public boolean onTouchEvent(MotionEvent e, MapView mapView)
		{
			// Show the map full screen in a popup; put it back when the popup closes
			if (e.getAction() == MotionEvent.ACTION_DOWN) {

				if (!isShowingLargeMap){
					isShowingLargeMap = true;
					// The container leaves the layout before becoming popup content, because a
					// view can have only one parent. The dismiss listener puts it back and
					// re-centres the map on the item.
					mLayoutStoreLocation.removeAllViews();
					mPopupImage = new PopupWindow(mContext);
					mPopupImage.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							isShowingLargeMap = false;
							mLayoutStoreLocation.addView(mapContainer);
							mMapViewStoreLocation.getController().animateTo(new GeoPoint((int)(mItem.latitude * 1E6), (int)(mItem.longitude * 1E6)));
						}
					});

					mPopupImage.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					mPopupImage.setFocusable(true);
					mPopupImage.setContentView(mapContainer);
					mPopupImage.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}	

			// Returns false so the map view still handles the touch itself.
			return false;
		}

	}

	/**
	 * Rebuilds two parallel columns, with one description block and one vote button per campaign
	 * added at the same index so that rows line up. A null or empty list hides the campaign
	 * section.
	 */
	private void updateDefaultItemScrollView(){
		mListCampaignDesc.removeAllViews();
		mListCampaignVote.removeAllViews();

		if(mCampaignList != null && mCampaignList.size() != 0) {
			mListCampaign.setVisibility(View.VISIBLE);

			Resources res = getResources();

			LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tv_lp.setMargins(0, 5, 0, 5);

			// The vote icon size is a dp value from resources, converted to pixels for both width
			// and height.
			LinearLayout.LayoutParams iv_lp = new LinearLayout.LayoutParams(
					ToolKit.dip2px(mContext, res.getInteger(R.integer.campaign_vote_size)), 
					ToolKit.dip2px(mContext, res.getInteger(R.integer.campaign_vote_size)));
			iv_lp.setMargins(0, 5, 0, 5);

			int itemIndex;
			for(itemIndex=0; itemIndex<mCampaignList.size(); itemIndex++){
				// The listener reads mCampaignList again at click time, so a refresh in between
				// makes it vote for whichever campaign now sits at that index.
				final int itemIndexFinal = itemIndex;

				Campaign campaign = mCampaignList.get(itemIndex);

				LinearLayout campaignInfo = new LinearLayout(mContext);
				TextView campaignDesc = new TextView(mContext);
				TextView campaignVoteCount = new TextView(mContext);
				ImageView vote = new ImageView(mContext);

				campaignInfo.setOrientation(LinearLayout.VERTICAL);
				campaignInfo.setLayoutParams(tv_lp);

				campaignDesc.setText(campaign.categoryDesc);
				campaignDesc.setTextColor(DataStorage.getInstance().company.menuTextColor);
				campaignDesc.setMaxLines(1);
				campaignDesc.setHorizontallyScrolling(true);
				campaignDesc.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
				campaignDesc.setTextSize(res.getInteger(R.integer.campaign_desc_textsize));
				campaignDesc.setGravity(Gravity.CENTER_VERTICAL);

				campaignDesc.setLayoutParams(tv_lp);

				campaignVoteCount.setText(res.getString(R.string.vote_count)+" "+campaign.voteCount);

				campaignVoteCount.setTextColor(DataStorage.getInstance().company.menuTextColor);
				campaignVoteCount.setMaxLines(1);
				campaignVoteCount.setHorizontallyScrolling(true);
				campaignVoteCount.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
				campaignVoteCount.setTextSize(res.getInteger(R.integer.campaign_desc_textsize));
				campaignVoteCount.setGravity(Gravity.CENTER_VERTICAL);

				campaignVoteCount.setLayoutParams(tv_lp);

				// Only canVote == 1 gives a clickable vote button; any other value shows the
				// dimmed icon.
				if(campaign.canVote == 1) {
					vote.setImageResource(R.drawable.button_vote_normal);
					vote.setClickable(true);
					vote.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final Campaign campaign = mCampaignList.get(itemIndexFinal);

							ToolKit.showConfirmDialog(mContext,
									R.string.Alert_Friendly, 
									R.string.Alert_ConfirmVote,
									null,
									R.string.Menu_OK, 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											new VoteCampaignTask().execute(campaign);
											dialog.dismiss();
										}
									}, 
									R.string.Menu_Cancel, 
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										} 
									});
						}
					});
				} else {
					vote.setImageResource(R.drawable.button_vote_dim);
					vote.setClickable(false);
				}

				vote.setLayoutParams(iv_lp);

				campaignInfo.addView(campaignDesc);
				campaignInfo.addView(campaignVoteCount);
				mListCampaignDesc.addView(campaignInfo);
				mListCampaignVote.addView(vote);
			}

			mListCampaignDesc.invalidate();
			mListCampaignVote.invalidate();

		} else {
			mListCampaign.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads campaigns for mItem.itemNO. Any exception leaves the result null, which hides the
	 * campaign section.
	 */
	private class RefreshCampaignListTask extends AsyncTask<String, Integer, ArrayList<Campaign>> {

		@Override
		protected void onPreExecute() {
			mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
		}

		protected ArrayList<Campaign> doInBackground(String... params) {
			ArrayList<Campaign> campaignList = null;

			try {
				String comId = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();
				campaignList = WebServiceUtil.getInstance().getCampaignListByLoginUser(comId, deviceId, mItem.itemNO);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return campaignList;
		}

		@Override
		protected void onPostExecute(ArrayList<Campaign> campaignList) {
			try {
				mCampaignList = campaignList;
				updateDefaultItemScrollView();
			} finally {
				mParent.dismissLoadingDialog();
			}
		}
	}

	/**
	 * -100 marks a call that threw an exception. onPostExecute maps each result code to a message;
	 * for example, -4 shows "already voted", while 1, 2 and unknown codes keep the server-busy
	 * default.
	 */
	private class VoteCampaignTask extends AsyncTask<Campaign, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataUploading));
		}

		@Override
		protected Integer doInBackground(Campaign... params) {
			Campaign campaign = params[0];

			String categoryCode = campaign.categoryCode;
			String itemNo = campaign.itemNo;

			int result = -100;

			try {
				String appComId = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();

				result = WebServiceUtil.getInstance().Vote(appComId, deviceId, categoryCode, itemNo);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {

			mParent.dismissLoadingDialog();
			// The campaign list is reloaded whatever the result, so vote counts and canVote flags
			// are refreshed.
			new RefreshCampaignListTask().execute((String)null);

			int resultMessage = R.string.Alert_ServerBusy;

			switch(result) {
			case -100:
				resultMessage = R.string.Alert_ServerBusy;
				break;

			case -4:
				resultMessage = R.string.Alert_AlreadyVote;
				break;

			case -3:
				resultMessage = R.string.Alert_ItemNotFound;
				break;

			case -2:
				resultMessage = R.string.Alert_InvalidEmail;
				break;

			case -1:
				resultMessage = R.string.Alert_InvalidUser;
				break;

			case 0:
				resultMessage = R.string.Alert_ConfirmVoteSuccessful;
				break;

			case 1:
				break;

			case 2:
				break;

			default:
				break;
			}

			ToolKit.showAlertDialog(mContext, 
					R.string.Alert_Friendly,
					resultMessage,
					null, 
					R.string.Menu_OK, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();   
						}
					});	
		}
	}

	/**
	 * Uses the same slot-to-page mapping as MyViewPagerAdapter inside the large-image popup;
	 * tapping an image closes the popup.
	 */
	public class MyLargeViewPagerAdapter extends PagerAdapter {

		private final Context context;
		private int[] scrollPosition = null;

		public MyLargeViewPagerAdapter(Context context, View view) {
			this.context=context;
			scrollPosition=new int[getCount()];

			for(int i=0;i<getCount();i++){
				scrollPosition[i]=0;
			}

			// This local looks the indicator up in the popup layout and shadows the fragment's
			// field of the same name.
			LinearLayout mIndicatorLayout = (LinearLayout) view.findViewById(R.id.ll_indicator);

			if (getCount() > 1) {
				mIndicatorLayout.setVisibility(View.VISIBLE);
			}

			else {
				mIndicatorLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public int getCount() {

			int totalImage = 0;
			for (Long imageSize: mImageSizeList) {
				if (imageSize > 0) {
					totalImage++;
				}
			}

			return totalImage;
		}

		public long getItemId(int position) {
			int imageCount = 0;

			for (int iLoop = 0; iLoop < mImageSizeList.size(); iLoop++) {
				if (mImageSizeList.get(iLoop) > 0) {
					if (imageCount == position) {
						return iLoop;
					}
					imageCount++;
				}
			}

			return -1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
		
		@Override
		public void restoreState(Parcelable p, ClassLoader c) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void startUpdate(View container) {
		}
		
		@Override
		public Parcelable saveState() {
			return null;
		}

		private class ImageClickListener implements View.OnClickListener {

			public void onClick(View v) {
				if (mPopupImage != null) {
					mPopupImage.dismiss();
					mPopupImage = null;
				}

			}
		}

		@Override
		public Object instantiateItem(View pager, int position) {

			int realImageIndex = (int)getItemId(position);
			ItemImageView itemImageView = new ItemImageView(context)
			.setItemNo(mItemNo)
			.setImageIndex(realImageIndex);

			itemImageView.setOnClickListener(new ImageClickListener());
			
			((ViewPager) pager).addView(itemImageView, 0);
			return itemImageView;
			
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((ItemImageView) view);
		}
	}

	/**
	 * Every id here must exist in fragment_item_detail with a matching view type; a missing id
	 * leaves the field null, and a different type throws ClassCastException.
	 */
	private void bindLayoutObjects(View v){
		mListCampaignDesc = (LinearLayout)v. findViewById(R.id.campaignDesc);
		mListCampaignVote = (LinearLayout)v. findViewById(R.id.campaignVote);
		mListCampaign = (LinearLayout) v.findViewById(R.id.LinearLayout_CampaignList);
		largeScrollView=(PullToRefreshScrollView)v.findViewById(R.id.ScrollView_ItemDetail);
		
		mIndicatorLayout = (LinearLayout) v.findViewById(R.id.ll_indicator);
		like = (ImageButton)v.findViewById(R.id.likeButton);
		shareButton =(ImageView)v.findViewById(R.id.shareButton);
		mLayoutStoreLocation = (LinearLayout)v.findViewById(R.id.Layout_StoreLocation);
		itemDescription=(TextView)v.findViewById(R.id.TextView_ItemDescription);
		sv_ItemDescription=(ScrollView) v.findViewById(R.id.ScrollView_ItemDescription);
		mTextViewItemName=(TextView)v.findViewById(R.id.TextView_ItemName);
		mTextViewSellingPrice=(TextView)v.findViewById(R.id.TextView_SellingPrice);
		buttonLayout = (LinearLayout) v.findViewById(R.id.LinearLayout_4Buttons);
		item360view=(Button)v.findViewById(R.id.Button_Item360view);
		itemFactSheet=(Button)v.findViewById(R.id.Button_ItemFactSheet);
		itemSpec=(Button)v.findViewById(R.id.Button_ItemSpec);
		item_Detail_Manager=(RelativeLayout) v.findViewById(R.id.Item_Detail_Manager);
		layoutItemDescription = (LinearLayout) v.findViewById(R.id.layout_ItemDescription);
		dialButton =(ImageView)v.findViewById(R.id.dialButton);
		mIndicator=(CirclePageIndicator)v.findViewById(R.id.indicator);
		mPager = (ViewPager)v.findViewById(R.id.pager);


	}



}
