/*
 * Shows one catalogue item in detail: an image pager, name, price, description, a dial button, a
 * small store map, campaign voting, spec, fact-sheet and 360 downloads, sharing, Facebook actions
 * and ad banners. onCreate binds the views, wires listeners and handlers in initView, then starts
 * RefreshItemDetailTask, which reads the item number and the number list from the Intent and
 * fetches the item on a background thread. Results from worker threads reach the views as messages
 * to handler or handler360. Flings rewrite the Intent's item number and rerun the same load, so
 * the Intent extras carry state between loads. The single field mPopupImage holds whichever popup
 * is open (large image, 360 view or large map), and the back, tap and touch handlers all close it
 * through that field.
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.solledex.QuoteNOW.beans.Campaign;
import com.solledex.QuoteNOW.beans.Item;
import com.solledex.QuoteNOW.data.AdData;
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
import com.solledex.QuoteNOW.widget.AdvertisementBannerImageView;
import com.solledex.QuoteNOW.widget.CompanyMainButtonImageView;
import com.solledex.QuoteNOW.widget.CrazyBanner;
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

/**
 * Handles its own toolbar clicks, touches and gestures; the GestureDetector built in initView
 * feeds the OnGestureListener methods below.
 */
public class ItemDetailActivity extends GridParentActivity implements OnClickListener, OnTouchListener, OnGestureListener {
	
	/**
	 * Posted to FacebookConnector.mHandler by likePhotoInThread after the like call returns
	 * without throwing, so the toast is not raised from the worker thread.
	 */
	final Runnable likePhotoNotification = new Runnable() {
		public void run() {
		    Toast.makeText(getBaseContext(), "You Like This Photo", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Posted by postMessageInThread after the wall post returns without throwing.
	 */
	final Runnable mUpdateFacebookNotification = new Runnable() {
	    public void run() {
	        Toast.makeText(getBaseContext(), "Posted", Toast.LENGTH_SHORT).show();
	    }
	};
	
	/**
	 * Posted from the feed dialog listener in share, and only when the dialog result holds a
	 * post_id.
	 */
	final Runnable shareNotification = new Runnable() {
        public void run() {
            Toast.makeText(getBaseContext(), "Shared", Toast.LENGTH_SHORT).show();
        }
    };
	
    // Members used to link layout components.
	private TextView tvHeader = null;
	
	private ImageButton btnHome = null;
	private ImageButton btnBack = null;
	private ImageButton btnSearch = null;
	private ImageButton btnScan = null;
	
	private ImageView ivCompanyMainButton02 = null;
	private ImageView ivCompanyMainButton04 = null;
	private ImageView ivShare = null;
	private ImageView ivShoppingBasket = null;
	private RelativeLayout noticeLayout = null;

	/**
	 * Rebuilt on every load; ShareTask asks it which image slot the current page shows.
	 */
	private MyViewPagerAdapter mAdapter = null;
	private ViewPager mPager = null;
	private PageIndicator mIndicator = null;

	/**
	 * Position of mItemNo in mItemNoArray, recomputed in RefreshItemDetailTask.onPreExecute;
	 * indexOf gives -1 when the number is not in the list.
	 */
	private int mItemIndex = 0;
	/**
	 * Filled only by the search branch of loadingItemFromWeb, which then picks the entry at
	 * mItemIndex.
	 */
	private ArrayList<Item> mItemList = null;
	
	// Shared multi-used variables.
	private String mItemNo = null;
	private String mCategoryCode = null;
	private String mCategoryDescription = null;

	// Database.
	private ItemData itemData = null;

	/**
	 * The one reference for whichever popup is open; code that closes a popup sets it back to
	 * null.
	 */
	private PopupWindow mPopupImage = null;
	/**
	 * Image time ticks of the current item, four slots in a fixed order. A slot with a value above
	 * zero counts as an image page. It stays null until the first ITEM_SUCCESS message.
	 */
	private ArrayList<Long> mImageSizeList = null;
	/**
	 * Decoded 360 frames; they are only released through bitmapRecycle.
	 */
	private ArrayList<Bitmap> mImage360List = null;
	/**
	 * Item numbers the user can fling through, read from the Key_ItemNo_Array extra.
	 */
	private ArrayList<String> mItemNoArray = null;

	// Facebook
	private String PHOTO_ID = "339852202740199";

	/**
	 * Left column of the campaign list: one description block per campaign.
	 */
	private LinearLayout mListCampaignDesc = null;
	/**
	 * Right column: one vote image per campaign, at the same index as its description block.
	 */
	private LinearLayout mListCampaignVote = null;

	// define variables
	private ArrayList<Campaign> mCampaignList = null;
	
	private LinearLayout mLayoutStoreLocation = null;
	private View mapContainer = null;
	/**
	 * True while mapContainer sits in the popup and not in mLayoutStoreLocation; it blocks a
	 * second move and tells onBackPressed to move the container back.
	 */
	private boolean isLoadingLargeMap;
	/**
	 * Set and cleared within one ImageClickListener.onClick call on the UI thread.
	 */
	private boolean isLoadingLargeImage;
	private MapView mMapViewStoreLocation = null;
	private LinearLayout mListCampaign = null;
	/**
	 * Frame paths written by the 360 worker thread and read by show360view once handler360
	 * delivers VIEW360_SUCCEED.
	 */
	private String[] imagePath;
	
	/**
	 * onPause writes the item back to the quotation table only while this is 0.
	 */
	private int quotationStatus = 0;
	
	private PullToRefreshScrollView largeScrollView;
	private ScrollView mScrollView;
	private ScrollView sv_ItemDescription;
	/**
	 * Set by the pull-to-refresh listener so the load task knows to end the pull animation.
	 */
	private boolean isPulltoRefresh = false;
	
	// Components : CrazyBanner
	private CrazyBanner crazyBanner = null;
	
	// Components : Top & Bottom Banner
	private AdvertisementBannerImageView bannerAd = null;
	/**
	 * Ad type chosen from the Key_Ad_Level extra on each load.
	 */
	private AdData.AdType bannerType = null;
	
	/**
	 * Compared with Const.From_EBasket, From_Quotation and From_Search to choose the search path
	 * and the table onPause writes to.
	 */
	private int mEntryType = 0;
	
	private GestureDetector mGestureScanner;
	/**
	 * A fling counts only if it travels more than 100 pixels and moves faster than 200 pixels per
	 * second on the same axis.
	 */
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 200;
	
	/**
	 * The item on screen. initView sets an empty Item so listeners and onPause have an object
	 * before the first load, and a failed fetch leaves the previous value.
	 */
	private Item mItem;
	
	private RelativeLayout item_Detail_Manager;
	
	protected ProgressDialog loading;
	private static ArrayList<Activity> mActivityList = new ArrayList<Activity>();
	
	private Button item360view;
	
	private Button itemSpec;
	
	private Button itemFactSheet;
	
	/**
	 * Quotation item table, written back in onPause.
	 */
	private QuotationItemsData itemsDatabase;
	
	private ImageView dialButton;
	
	private ImageButton like;
	
	private ImageView fbShareButton;
	
	private LinearLayout wallPaperLayout;
	
	private TextView mTextViewItemName;
	
	private TextView mTextViewSellingPrice;
	
	private TextView itemDescription;
	
	private LinearLayout layoutItemDescription;
	
	/**
	 * Basket table, written back in onPause.
	 */
	private EBasketData ebDatabase;
	
	private Handler handler;
	
	/**
	 * Handles only VIEW360_SUCCEED; failures of the 360 download go through handler instead.
	 */
	private Handler handler360;

	/* (non-Javadoc)
	 * @see com.solledex.QuoteNOW.GridParentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before bindLayoutObjects looks up views, and bindLayoutObjects
		// must run before initView, which uses largeScrollView and tvHeader.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_item_detail);
		
		bindLayoutObjects();
		initView();
		
		// The task ignores its parameter; it reads everything it needs from the Intent.
		new RefreshItemDetailTask().execute((String)null);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == Const.BarcodeScannerRequestCode && resultCode == Activity.RESULT_OK) {
			String contents = data.getStringExtra("SCAN_RESULT");
			if(contents.startsWith("http://".toLowerCase())) {
				try {
					ToolKit.openURL(ItemDetailActivity.this, contents);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Request code 0 is passed on to the Facebook object so it can finish a login it started.
		switch (requestCode) {
        case 0: 
        	FacebookConnector.facebook.authorizeCallback(requestCode, resultCode, data);
        	break;
        default:
        	break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// Returning to the activity releases any 360 frames still held from an earlier popup, but
		// not those of a popup still showing.
		if (mPopupImage == null || !mPopupImage.isShowing())
			bitmapRecycle();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		// Writes the possibly changed mItem back to the basket or quotation table, each with its
		// own open, update and close, then closes the item table.
		super.onPause();
		
		if (mEntryType == Const.From_EBasket) {
			ebDatabase.openDatabase();
			ebDatabase.updateRowData(mItem);
			ebDatabase.closeDatabase();
		}else if(mEntryType == Const.From_Quotation){
			if(quotationStatus == 0) {
				itemsDatabase.openDatabase();
				itemsDatabase.updateRowData(mItem);
				itemsDatabase.closeDatabase();
			}
		}
		// Close Database.
		itemData.closeDatabase();
	}

	@Override
	public void onBackPressed() {
		// A back press first closes a showing popup; only a later press, with no popup showing and
		// mActivityList empty, finishes the activity.
		if (mPopupImage != null && mPopupImage.isShowing()) {
			mPopupImage.dismiss();
			mPopupImage = null;
			
			// The map popup borrowed mapContainer from mLayoutStoreLocation. Once the popup is gone
			// it must be re-added and recentred, or the inline map stays empty.
			if(isLoadingLargeMap){
				isLoadingLargeMap = false;
				mLayoutStoreLocation.addView(mapContainer);
				mMapViewStoreLocation.getController().animateTo(new GeoPoint((int)(mItem.latitude * 1E6), (int)(mItem.longitude * 1E6)));
			}else
				bitmapRecycle();
		} else {
			// Drops a popup reference whose window is no longer showing.
			if (mPopupImage != null) {
				mPopupImage = null;
			}
			if(mActivityList.size() == 0)
				finish();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. Clicks from views with no branch here, such as the hidden home,
		// search and basket buttons, do nothing.
		if(v.getId() == R.id.buttonBack) {
			onBackPressed();
		}else if(v.getId() == R.id.buttonScan) {
			// Starts a scanner with the company id as intent category; its result returns to
			// onActivityResult under BarcodeScannerRequestCode.
			Intent intent = new Intent("com.solledex.QuoteNOW_DININGAPPS");
			intent.addCategory("com.solledex.QuoteNOW_" + DataStorage.getInstance().company.comId);
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			startActivityForResult(intent, Const.BarcodeScannerRequestCode);
		}else if(v.getId() == R.id.imageViewAdvertisingLink) {
			// Only the first top-banner link is used; a link that is blank after trimming opens
			// nothing.
			if(!DataStorage.getInstance().company.bannerTopAdvertisingContentLink.get(0).trim().equals("")) {
				Uri uri = Uri.parse(DataStorage.getInstance().company.bannerTopAdvertisingContentLink.get(0));
		    	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    	startActivity(intent);
			}
		}else if(v.getId() == R.id.imageViewShare) {
			// The -1 width and height are passed unchanged to the image lookup, download and save
			// calls in ShareTask.
			String comId = AppConfig.getInstance().getAppComId();
			String deviceId = AppConfig.getInstance().getDeviceId();
			new ShareTask()
				.setContext(getBaseContext())
				.setComId(comId)
				.setDeviceId(deviceId)
				.setImageSize(-1, -1)
				.execute((String)null);
		}
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			// An upward fling shows the crazy banner and returns at once, so it never also changes
			// the item. Example: start y 500, end y 350 gives 150 > 100, and with a vertical speed
			// of 300 the banner shows.
			if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
				if (crazyBanner != null)
					crazyBanner.show();
			  	return false;
			} else if (Math.abs(e1.getX() - e2.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
				// A fling to the left shows the next item of Key_ItemNo_Array, to the right the
				// previous one, wrapping round as ItemDetailDialogFragment does.
				int step = (e1.getX() > e2.getX()) ? 1 : mItemNoArray.size() - 1;
				// The new number goes into the Intent because the load task rereads Key_ItemNO and
				// recomputes mItemIndex in onPreExecute.
				getIntent().putExtra("Key_ItemNO", mItemNoArray.get((mItemIndex + step) % mItemNoArray.size()));
				refreshData();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Only dismisses a showing popup; returning false leaves the tap unconsumed.
		if (mPopupImage != null && mPopupImage.isShowing()) {
			mPopupImage.dismiss();
			mPopupImage = null;
		}
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Feeds the same GestureDetector that the listeners in initView use.
		return mGestureScanner.onTouchEvent(event);
	}
	
	/**
	 * Used by flings and pull-to-refresh; every call starts a new task that reads the item number
	 * from the Intent again.
	 */
	public void refreshData() {
		new RefreshItemDetailTask().execute((String)null);
	}
	
	/**
	 * Loads the item on a worker thread; the results reach the views through handler messages and
	 * mImageSizeList, then onPostExecute builds the pager and starts the campaign load.
	 */
	private class RefreshItemDetailTask extends AsyncTask<String, Integer, Item>
	{
		@Override
		protected void onPreExecute() {			
			// onPreExecute runs on the UI thread before doInBackground, so these fields are set
			// before the worker reads them.
			showLoadingDialog(ItemDetailActivity.this, false, getResources().getString(R.string.Alert_DataLoading));
			
			mItemNo = getIntent().getStringExtra("Key_ItemNO");
			mCategoryCode = getIntent().getStringExtra("Key_Category_CODE");			
			mCategoryDescription = getIntent().getStringExtra("Key_Category_Description");
			mItemNoArray = getIntent().getStringArrayListExtra("Key_ItemNo_Array");
			
			mItemIndex = mItemNoArray.indexOf(mItemNo);
		}

		@Override
		protected Item doInBackground(String... params) {
			// Always passes isFirst as true. The method returns null because the item reaches the
			// UI through mItem and handler messages, not through onPostExecute's parameter.
			requestItemInformation(mItemNo, mEntryType, true);
			return null;
		}

		/**
		 * By now message 201, which was sent from doInBackground before the result was posted, has
		 * already filled mImageSizeList on the UI thread. The adapter's getCount depends on that
		 * list, so a first load that failed (109 instead of 201) builds no pager.
		 */
		@Override
		protected void onPostExecute(Item item) {
			try
			{
				// On a load after the first, the list still holds the previous values or has been
				// refreshed by ITEM_SUCCESS, so the pager is rebuilt either way. The finally block
				// below still runs after this return.
				if (mImageSizeList == null)
					return;
				tvHeader.setText(mCategoryDescription);
				
				mAdapter = new MyViewPagerAdapter(getBaseContext());
				mPager = (ViewPager)findViewById(R.id.pager);
				mPager.setAdapter(mAdapter);
				// set ViewPager Offscreen Page Limit.
				mPager.setOffscreenPageLimit(mAdapter.getCount());
				
				// Decides whether the pager or the outer scroll view gets a drag. Distances add up
				// over the whole gesture. Example: moves of (3, 10) and (2, 8) give x 5 and y 18,
				// so the scroll view may take the gesture back and scroll vertically. Returning
				// false lets the pager still see every event.
				mPager.setOnTouchListener(new OnTouchListener() {
					
					private float xDistance, yDistance, lastX, lastY;
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						final float curX;
						final float curY;
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								xDistance = yDistance = 0f;
								lastX = event.getX();
								lastY = event.getY();
								// On touch down the pager claims the gesture until the moves show
								// which way it goes.
								mScrollView.requestDisallowInterceptTouchEvent(true);
								break;
							case MotionEvent.ACTION_MOVE:
								curX = event.getX();
								curY = event.getY();
								xDistance += Math.abs(curX - lastX);
								yDistance += Math.abs(curY - lastY);
								lastX = curX;
								lastY = curY;
								if (yDistance > xDistance)
									mScrollView.requestDisallowInterceptTouchEvent(false);
								else 
									mScrollView.requestDisallowInterceptTouchEvent(true);
								break;
							case MotionEvent.ACTION_UP:			
								mScrollView.requestDisallowInterceptTouchEvent(false);
								break;
						}
						return false;
					}
				});
				
				mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
				mIndicator.setViewPager(mPager);
				
				// Started only after the pager exists; it uses mItem.itemNO, which ITEM_SUCCESS
				// may have set.
				new RefreshCampaignListTask().execute((String)null);
			}
			finally
			{
				// Runs even after the early return, so the pull animation ends, banners refresh
				// and the loading dialog closes on a failed load too.
				if(isPulltoRefresh) {
					largeScrollView.onRefreshComplete();
					isPulltoRefresh = false;
				}
				
				// Refresh Advertisement Banner Controls.
				refreshBanner(getIntent().getIntExtra("Key_Ad_Level", 2));
				
				dismissLoadingDialog();
			}
		}
	}
	
	/**
	 * Fetches the campaigns of the current item; any exception gives null, and
	 * updateDefaultItemScrollView then hides the campaign section.
	 */
	private class RefreshCampaignListTask extends AsyncTask<String, Integer, ArrayList<Campaign>> 
	{
		@Override
		protected void onPreExecute() {	
			showLoadingDialog(ItemDetailActivity.this, false, getResources().getString(R.string.Alert_DataLoading));
		}

		@Override
		protected ArrayList<Campaign> doInBackground(String... params) {
			ArrayList<Campaign> campaignList = null;
			try {  
				String comId = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();
				// mItem is read on the worker thread, so it is whatever the last load left there.
				campaignList = WebServiceUtil.getInstance().getCampaignListByLoginUser(comId,deviceId,mItem.itemNO);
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
				dismissLoadingDialog();
			}		
		}
	}
	
	/**
	 * Sends one vote and maps the server's result code to an alert text.
	 */
	private class VoteCampaignTask extends AsyncTask<Campaign, Integer, Integer> 
	{
		@Override
		protected void onPreExecute() {	
			showLoadingDialog(ItemDetailActivity.this, false, getResources().getString(R.string.Alert_DataUploading));
		}

		@Override
		protected Integer doInBackground(Campaign... params) {
			Campaign campaign = params[0];
			String categoryCode = campaign.categoryCode;
			String itemNo = campaign.itemNo;

			// Stays -100 when the call throws, which shows as server busy.
			int result = -100;
			try {
				String appComId = AppConfig.getInstance().getAppComId();
				String deviceId = AppConfig.getInstance().getDeviceId();
				result = WebServiceUtil.getInstance().Vote(appComId,deviceId,categoryCode ,itemNo);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// refresh campaign list.
			dismissLoadingDialog();
			
			// The list is fetched again so vote counts and vote buttons reflect the vote.
			new RefreshCampaignListTask().execute((String) null);
			
			// Codes with no case, for example 5, keep the server-busy text; -4 gives the
			// already-voted text.
			int resultMessage = R.string.Alert_ServerBusy;
			switch (result) {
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
			}
			
			ToolKit.showAlertDialog(ItemDetailActivity.this, R.string.Alert_Friendly, resultMessage, 
				null, R.string.Menu_OK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		}
	}
	
	private void requestItemInformation(String itemNo, int entryType, boolean isFirst) {
		// A null number skips the fetch and sends no message, so on a first load mImageSizeList
		// stays null and onPostExecute returns early.
		if (itemNo != null)
			loadingItemFromWeb(itemNo, entryType, isFirst);
	}
	
	/**
	 * On the first load, the item is always fetched by number. Message 201 is sent when an item
	 * came back; if the fetch throws or gives no item, mItem keeps its previous value and message
	 * 109 shows the server-busy alert.
	 */
	private void loadingItemFromWeb(String itemNo, int from, boolean isFirst) {
		try {
			String appComId = AppConfig.getInstance().getAppComId(); 
			String deviceId = AppConfig.getInstance().getDeviceId();
			// A later load re-runs the search or re-fetches by number, depending on mEntryType.
			if(!isFirst) {
				if(mEntryType == Const.From_Search) {
					// mCategoryCode is passed as the search string, and the item at mItemIndex is
					// taken from the result list.
					mItemList = WebServiceUtil.getInstance().searchItemByInputString(appComId, mCategoryCode, deviceId);
				
					if (mItemList != null && mItemList.size() != 0) {
						mItem = mItemList.get(mItemIndex);
						Message msg = handler.obtainMessage(Const.ITEM_SUCCESS);
			        	handler.sendMessage(msg);
					}
				} else {
					try {
						mItem = WebServiceUtil.getInstance().getItemDataByNo(appComId,deviceId,mItemNo);
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					if (mItem != null) {
						Message msg = handler.obtainMessage(Const.ITEM_SUCCESS);
			        	handler.sendMessage(msg);
					}
				}
			}else
			{
				Item item = null;
				try {
					item = WebServiceUtil.getInstance().getItemDataByNo(appComId,deviceId,mItemNo);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				if (item != null)
					mItem = item;
				Message msg = handler.obtainMessage(item != null ? Const.ITEM_SUCCESS : Const.MESSAGE_WEB_EXCEPTION);
	        	handler.sendMessage(msg);
			}
		} catch (WebException webEx) {
			webEx.printStackTrace();
			Message msg = handler.obtainMessage(Const.MESSAGE_WEB_EXCEPTION);
	        handler.sendMessage(msg);
		} catch (IOException ex) {
			ex.printStackTrace();
			Message msg = handler.obtainMessage(Const.MESSAGE_EXCEPTION);
        	handler.sendMessage(msg);
		}
	}
	
	/**
	 * Spec, fact sheet and 360 buttons are dimmed and made unclickable when the matching size is
	 * not above zero, and get their normal background back otherwise (after a swipe).
	 */
	private void updateItemInformation() {
		tvHeader.setText(mCategoryDescription);
		
		// A swipe can move from an item with documents to one without, so both states are set
		// every time.
		if (mItem.itemSpecSize > 0) {
			itemSpec.setClickable(true);
			itemSpec.setBackgroundResource(R.drawable.button_spec_normal);
		} else {
			itemSpec.setClickable(false);
			itemSpec.setBackgroundResource(R.drawable.button_spec_dim);
		}
		
		if (mItem.itemFactSize > 0) {
			itemFactSheet.setClickable(true);
			itemFactSheet.setBackgroundResource(R.drawable.button_factsheet_normal);
		} else {
			itemFactSheet.setClickable(false);
			itemFactSheet.setBackgroundResource(R.drawable.button_factsheet_dim);
		}
		
		if (mItem.item360Size > 0) {
			item360view.setClickable(true);
			item360view.setBackgroundResource(R.drawable.button_360_normal);
		} else {
			item360view.setClickable(false);
			item360view.setBackgroundResource(R.drawable.button_360_dim);
		}
		
		mTextViewItemName.setText(mItem.itemName);	
		// A price of zero or below hides the price field; otherwise the company currency is put
		// before the formatted price.
		if(mItem.sellingPrice > 0) {
			mTextViewSellingPrice.setText(DataStorage.getInstance().company.currency + numberFormat.format(mItem.sellingPrice));
			mTextViewSellingPrice.setVisibility(View.VISIBLE);
		}else
			mTextViewSellingPrice.setVisibility(View.GONE);
		
		// A null or empty description hides the whole description block, frame included.
		if(mItem.itemDescription != null && mItem.itemDescription.length() > 0) {
			itemDescription.setText(mItem.itemDescription);
			layoutItemDescription.setVisibility(View.VISIBLE);
		}else
			layoutItemDescription.setVisibility(View.GONE);
		
		// Facebook
		if (mItem.facebookID != null && mItem.facebookID.length() > 0 
				&& FacebookConnector.facebook != null) {
			
		} else {
			like.setVisibility(View.GONE);
		    fbShareButton.setVisibility(View.GONE);
		}
	
		if(mEntryType == Const.From_Quotation) {
			
		}
		
		dialButton = (ImageView) findViewById(R.id.dialButton);
		// An empty phone number hides the dial button; ACTION_DIAL opens the dialer with the
		// number filled in and does not place the call.
		if(!mItem.itemTel.equals("")) {
			dialButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
		                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mItem.itemTel)));
		            }catch(Exception e){
		                e.printStackTrace();
		            }
				}
			});
			dialButton.setVisibility(View.VISIBLE);
		}else
			dialButton.setVisibility(View.GONE);
		
		// A location of exactly 0, 0 counts as no location and hides the map section.
		if(mItem.latitude == 0 && mItem.longitude == 0){
			mLayoutStoreLocation.setVisibility(View.GONE);
		}else{
			List<Overlay> listOfOverlays = mMapViewStoreLocation.getOverlays();
			// Clearing first means a swipe to another item leaves just one marker on the map.
			listOfOverlays.clear();				
			listOfOverlays.add(new LocationItemizedOverlay(getResources().getDrawable(R.drawable.location)));
			
			mMapViewStoreLocation.getController().setZoom(17);
			// GeoPoint takes whole microdegrees, so degrees are multiplied by a million and
			// truncated; latitude 22.3 becomes 22300000.
			mMapViewStoreLocation.getController().animateTo(new GeoPoint((int)(mItem.latitude * 1E6), (int)(mItem.longitude * 1E6)));
			
			mLayoutStoreLocation.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadingItemImage() {
		// Queues ITEM_IMAGE_SUCCESS rather than rebuilding at once, so the pager refresh runs in
		// its own handler pass, and the handler skips it while mPager is still null.
		Message msgImage = handler.obtainMessage(Const.ITEM_IMAGE_SUCCESS);
		handler.sendMessage(msgImage);
	}
	
	/**
	 * Frees each 360 frame not yet recycled, then drops the list; show360view always starts a new
	 * list, so nothing else reads the freed bitmaps.
	 */
	private void bitmapRecycle() {
		if (mImage360List != null && mImage360List.size() > 0) {
			for (Bitmap bitmap : mImage360List) {
				if (!bitmap.isRecycled())
					bitmap.recycle();
			}
		}
		mImage360List = null;
	}
	
	/**
	 * Sized to the display. A cached wallpaper from ToolKit is shown at once and the full
	 * wallpaper task then runs; with no cached image the thumbnail task loads one.
	 */
	private void loadWallPaper() {
		Display display = getWindowManager().getDefaultDisplay();
		int imageWidth = display.getWidth();
		int imageHeight = display.getHeight();
		
		Bitmap image = ToolKit.getWallpaper(imageWidth, imageHeight, -1);
		if (image != null) {
			wallPaperLayout.setBackgroundDrawable(new BitmapDrawable(image));
			new WebServiceUtil.getCompanyWallpaperTask().setContext(this)
				.setComId(AppConfig.getInstance().getAppComId())
				.setDeviceId(AppConfig.getInstance().getDeviceId())
				.setImageSize(imageWidth, imageHeight)
				.execute(wallPaperLayout);
		} else {
			new WebServiceUtil.getCompanyThumbnailWallpaperTask().setContext(this)
				.setComId(AppConfig.getInstance().getAppComId())
				.setDeviceId(AppConfig.getInstance().getDeviceId())
				.setImageSize(imageWidth, imageHeight)
				.execute(wallPaperLayout);
		}
	}
	
	/**
	 * Sets up the bottom banner for the ad type of this level and hides it when init fails. The
	 * crazy banner is used only when the type has more than one image link. It gets the second
	 * content link and the first counter, and becomes null if its init fails.
	 */
	private void refreshBanner(int level) {
		bannerType = getAdTypeByLevel(level);
		
		// Bottom Banner.
		bannerAd.setAdType(bannerType);
		if (!bannerAd.init()) {
			bannerAd.setVisibility(View.GONE);
		}
		
		if (AdData.getImageLinkByType(bannerType).size() > 1) {
			crazyBanner = (CrazyBanner) findViewById(R.id.crazy_banner);
			bannerAd.setCrazyBanner(crazyBanner);
			crazyBanner.setImageData(bannerType, AdData.getImageContentLinkByType(bannerType).get(1), AdData.getImageCounterByType(bannerType).get(0));
			if (!crazyBanner.init())
				crazyBanner = null;
		} else {
			crazyBanner = null;
		}
	}

	/**
	 * Wires the views that need item data or background work: the wallpaper, databases, gesture
	 * routing, message handlers, document buttons, description scrolling, the map, company
	 * colours, Facebook buttons and pull-to-refresh. The handlers must exist before any button
	 * thread or load task can post to them.
	 */
	private void initView() {
		String appComId = AppConfig.getInstance().getAppComId();
	
		wallPaperLayout = (LinearLayout)findViewById(R.id.linearLayoutCompanyWallpaper);
		
		layoutItemDescription = (LinearLayout)findViewById(R.id.layout_ItemDescription);
		
		loadWallPaper();
		
		// Initialize Database.
		itemData = new ItemData(this, appComId);
		ebDatabase = new EBasketData(this,appComId);
		itemsDatabase = new QuotationItemsData(this,appComId);
		
		mItem = new Item();
		mItemNo = new String();
		mImage360List = new ArrayList<Bitmap>();
		item_Detail_Manager = (RelativeLayout)findViewById(R.id.Item_Detail_Manager);
		// The activity itself is the gesture listener; the three touch listeners below all feed
		// it, so flings on the wallpaper, the manager layout or the scroll view change the item.
		mGestureScanner = new GestureDetector(this);
		
		wallPaperLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureScanner.onTouchEvent(event);
			}
		});
		
		item_Detail_Manager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureScanner.onTouchEvent(event);
			}
		});
		
		// Every message that touches views or the database arrives here on the UI thread. 201
		// means the item loaded, 202 rebuilds the pager, 109 shows server busy, 303 means file
		// not found, and 304 shows an I/O error.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if(msg.what == Const.ITEM_SUCCESS) {		
					// Slot order matters: a slot's position here is the image index that getItemId
					// returns and ItemImageView receives. Example: ticks 5, 0, 7, 0 give two
					// pages, and page 1 shows slot 2.
					mImageSizeList = new ArrayList<Long>();
					mImageSizeList.add(mItem.imageTimeTicks1);
					mImageSizeList.add(mItem.imageTimeTicks2);
					mImageSizeList.add(mItem.imageTimeTicks3);
					mImageSizeList.add(mItem.imageTimeTicks4);
					
					// Update Item database.
					itemData.openDatabase();
					itemData.insertOneRow(mItem);
					itemData.closeDatabase();
					
					// Update UI.
					updateItemInformation();
					loadingItemImage();
				}else if(msg.what == Const.ITEM_IMAGE_SUCCESS && mPager != null){
					// Rebuilds the adapter, because the page count can change once mImageSizeList
					// is refreshed. Before the load task's onPostExecute has made the pager, that
					// step builds it from the same list.
					mAdapter = new MyViewPagerAdapter(getBaseContext());
					mPager.setAdapter(mAdapter);
					// set ViewPager Offscreen Page Limit.
					mPager.setOffscreenPageLimit(mAdapter.getCount());
					
					mIndicator.setViewPager(mPager);
				}else if (msg.what == Const.MESSAGE_WEB_EXCEPTION) {
					ToolKit.showAlertDialog(ItemDetailActivity.this, R.string.Alert_Friendly, R.string.Alert_ServerBusy, 
							null, R.string.Menu_OK, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}else if(msg.what == Const.EXCEPTION_FILENOTFOUND) {
					ToolKit.showAlertDialog(ItemDetailActivity.this, R.string.Alert_Friendly, R.string.Menu_OK, R.string.Alert_FieldNotFound);
				}else if(msg.what == Const.EXCEPTION_IOEXCPETION) {
					ToolKit.showAlertDialog(ItemDetailActivity.this, R.string.Alert_Friendly, R.string.Menu_OK, R.string.Alert_IOException);
				}
			}
	    };
	    
	    // On success it closes the loading dialog and opens the 360 popup on the UI thread.
	    handler360 = new Handler() {
			public void handleMessage(Message msg) {
				if(msg.what == Const.VIEW360_SUCCEED) {	
					dismissLoadingDialog();
					show360view();
				}
			}
	    };
	    
	    /* Button Spec Action */
		itemSpec = (Button)findViewById(R.id.Button_ItemSpec);
		itemSpec.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog(ItemDetailActivity.this, false, getResources().getString(R.string.Alert_DataLoading));
				
				new Thread() {
					@Override
					public void run() {
						mItem.itemType = Const.ItemType_ItemDocument;
						try {
							fileBytes = WebServiceUtil.getInstance().getItemSpecification(AppConfig.getInstance().getAppComId(),
									mItemNoArray.get(mItemIndex),AppConfig.getInstance().getDeviceId());
							
							UItoolkit.openFile(ItemDetailActivity.this, mItem, ToolKit.FileType.PDF_File, 
									mItem.itemNO+"_Spec", ToolKit.DocumentType.Item_Spec, 
									fileBytes, AppConfig.getInstance().getItemFolder());
							
						} catch (IOException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage(Const.EXCEPTION_IOEXCPETION);
							handler.sendMessage(msg);
						} catch (WebException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage(Const.MESSAGE_WEB_EXCEPTION);
					        handler.sendMessage(msg);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} finally {
							dismissLoadingDialog();
						}
					};
				}.start();
			}
		});
		
		/* Button Fact Sheet Action */
		itemFactSheet = (Button)findViewById(R.id.Button_ItemFactSheet);
		// Same path as the spec button, but with the fact-sheet call and the _FactSheet name
		// suffix; it still passes DocumentType.Item_Spec.
		itemFactSheet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog(ItemDetailActivity.this, false, getResources().getString(R.string.Alert_DataLoading));
				
				new Thread() {
					@Override
					public void run() {
						mItem.itemType = Const.ItemType_ItemDocument;
						try {
							fileBytes = WebServiceUtil.getInstance().getItemFactSheet(AppConfig.getInstance().getAppComId(),
									mItemNoArray.get(mItemIndex),AppConfig.getInstance().getDeviceId());
							
							UItoolkit.openFile(ItemDetailActivity.this, mItem, ToolKit.FileType.PDF_File, 
									mItem.itemNO+"_FactSheet", ToolKit.DocumentType.Item_Spec, 
									fileBytes, AppConfig.getInstance().getItemFolder());
							
						} catch (IOException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage(Const.EXCEPTION_IOEXCPETION);
							handler.sendMessage(msg);
						} catch (WebException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage(Const.MESSAGE_WEB_EXCEPTION);
					        handler.sendMessage(msg);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} finally {
							dismissLoadingDialog();
						}
					};
				}.start();
			}
		});
		
		/* Button 360 View Action */
		item360view = (Button)findViewById(R.id.Button_Item360view);
		// Downloads the 360 zip for mItem.itemNO and opens it into the item folder, then lists the
		// frame files on the same thread. handler360 is told only after every step has succeeded,
		// so show360view never sees a half-built path list.
		item360view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoadingDialog(ItemDetailActivity.this, false, getResources().getString(R.string.Alert_DataLoading));
				
				new Thread() {
					@Override
					public void run() {
						try {
							System.gc();
							fileBytes = WebServiceUtil.getInstance().getItemZip360(
									AppConfig.getInstance().getAppComId(),mItem.itemNO,AppConfig.getInstance().getDeviceId());
							System.gc();
							UItoolkit.openFile(ItemDetailActivity.this, mItem, ToolKit.FileType.ZIP_File, 
									mItem.itemNO, ToolKit.DocumentType.Item_360, fileBytes, 
									AppConfig.getInstance().getItemFolder());
							System.gc();
							imagePath = get360ViewImage(mItem.itemNO);
							Message msg = handler360.obtainMessage(Const.VIEW360_SUCCEED);
							handler360.sendMessage(msg);
						} catch (IOException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage(Const.EXCEPTION_IOEXCPETION);
							handler.sendMessage(msg);
						} catch (WebException e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage(Const.MESSAGE_WEB_EXCEPTION);
					        handler.sendMessage(msg);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} finally {
							dismissLoadingDialog();
						}
					};
				}.start();
			}
		});
		
		LinearLayout buttonLayout = (LinearLayout)findViewById(R.id.LinearLayout_4Buttons);
		// The document buttons show only when a company is loaded and it allows document import.
		if(DataStorage.getInstance().company != null && DataStorage.getInstance().company.canImportDocument) {
			buttonLayout.setVisibility(View.VISIBLE);
		} else {
			buttonLayout.setVisibility(View.GONE);
		}
		
		mTextViewItemName = (TextView)findViewById(R.id.TextView_ItemName);
		
		mTextViewSellingPrice = (TextView)findViewById(R.id.TextView_SellingPrice);
		
		sv_ItemDescription = (ScrollView)findViewById(R.id.ScrollView_ItemDescription);
		// While the description is taller than its box, the outer scroll view is kept from
		// stealing the drag, so the inner box scrolls; example: 600 pixels of text in a 200-pixel
		// box. Lifting the finger hands control back.
		sv_ItemDescription.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if(itemDescription.getHeight() > sv_ItemDescription.getHeight())
							mScrollView.requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_MOVE:
						if(itemDescription.getHeight() > sv_ItemDescription.getHeight())
							mScrollView.requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP:			
						mScrollView.requestDisallowInterceptTouchEvent(false);
						break;
				}
				return false;
			}
		});
		itemDescription = (TextView)findViewById(R.id.TextView_ItemDescription);
		
		isLoadingLargeImage = false;
		mLayoutStoreLocation = (LinearLayout)findViewById(R.id.Layout_StoreLocation);
		// mapContainer is the single map container. It lives in mLayoutStoreLocation, except while
		// the large-map popup has it.
		mapContainer = mMapViewContainer;
		mLayoutStoreLocation.addView(mapContainer);
		// The map view is found inside the container, so it moves with the container between the
		// inline layout and the popup.
		mMapViewStoreLocation = (MapView) mapContainer.findViewById(R.id.LargeMapViewStoreLocation);
		isLoadingLargeMap = false;
		
		// Item text colours come from the company settings.
		mTextViewItemName.setTextColor(DataStorage.getInstance().company.itemCaptionColor);
		mTextViewSellingPrice.setTextColor(DataStorage.getInstance().company.itemPriceColor);
		itemDescription.setTextColor(DataStorage.getInstance().company.itemDescriptionColor);
		
		// The description frame's background is recoloured only when there is one.
		GradientDrawable bgCustomShape =(GradientDrawable)layoutItemDescription.getBackground();
        if (bgCustomShape != null) {
        	bgCustomShape.setColor(DataStorage.getInstance().company.itemBackgroundColor);
        }
		
		// Facebook.
		like = (ImageButton) findViewById(R.id.likeButton);
		fbShareButton = (ImageView) findViewById(R.id.shareButton);
	    // checkSession returns true only with a valid session; otherwise it asks the user about
	    // logging in, and no like is sent for this tap.
	    like.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	if (checkSession())
	        		likePhoto();
	        }
	    });
	    
	    fbShareButton.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	if (checkSession())
	        		share();
	        }
	    });
	    
		// The pull gesture is switched off; the listener below runs only while a mode other than
		// DISABLED is set.
		largeScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		largeScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				isPulltoRefresh = true;
				refreshData();
			}
		});
		// The inner ScrollView is the one the pager and description listeners tell not to
		// intercept touches.
		mScrollView = largeScrollView.getRefreshableView();
		mScrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureScanner.onTouchEvent(event);
			}
		});
	}
	
	public void likePhoto() {
        // With a valid session the like runs now; otherwise an auth listener is added and login is
        // started, and the like runs when login succeeds.
        if (FacebookConnector.facebook.isSessionValid()) {
            likePhotoInThread();
        } else {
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
 
    private void likePhotoInThread() {
        // The network call runs off the UI thread; failures are only logged and show no toast.
        Thread t = new Thread() {
            public void run() {
                try {
                    FacebookConnector.likePhoto(PHOTO_ID);
                    FacebookConnector.mHandler.post(likePhotoNotification);
                } catch (Exception ex) {
                    Log.e("likePhotoInThread", "Error sending msg", ex);
                }
            }
        };
        t.start();
    }
	
	public void postMessage() {
        // Same session-or-login pattern as likePhoto, posting a fixed text to the wall.
        if (FacebookConnector.facebook.isSessionValid()) {
        	postMessageInThread();
        } else {
        	
            SessionEvents.AuthListener listener = new SessionEvents.AuthListener() {
                @Override
                public void onAuthSucceed() {
                	postMessageInThread();
                }
                @Override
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
                } catch (Exception ex) {
                    Log.e("postMessageInThread", "Error sending msg", ex);
                }
            }
        };
        t.start();
    }
	
	private void share() {
		// Builds a feed dialog from what the views show now (description and name) and a link made
		// from PHOTO_ID.
		Bundle params = new Bundle();
		
		params.putString("description", itemDescription.getText().toString());
		params.putString("name", mTextViewItemName.getText().toString());
		params.putString("link", "http://www.facebook.com/"+PHOTO_ID);
		
		FacebookConnector.facebook.dialog(this, "feed", params, new Facebook.DialogListener() {

			@Override
			public void onComplete(Bundle values) {
			
				// The toast shows only when the dialog result has a post_id; errors and cancels do
				// nothing.
				if(values.getString("post_id") != null) {
					FacebookConnector.mHandler.post(shareNotification);
				}
			}

			@Override
			public void onFacebookError(FacebookError e) {}

			@Override
			public void onError(DialogError e) {}

			@Override
			public void onCancel() {}
		});
	}
	
	private boolean checkSession() {
		// Returns at once: with no valid session it shows the login prompt and returns false, even
		// if the user then taps yes and logs in.
		Boolean result = false;
		
		if (FacebookConnector.facebook.isSessionValid()) {
			result = true;
		} else {
			new AlertDialog.Builder(this)
			.setIcon(R.drawable.about)
			.setTitle(R.string.Alert_Friendly)
    		.setMessage(R.string.Alert_FacebookLogin)
			.setNegativeButton(R.string.no, null)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
		    	public void onClick(DialogInterface dialog, int whichButton) {
		    		Intent intent = new Intent(ItemDetailActivity.this, LoginActivity.class);
					intent.putExtra("UpdateLoginData", true);
					startActivity(intent);
		    	}
			})
			.show();
		}
		
		return result;
	}
	
	/**
	 * The returned array has one slot per directory entry, in FileWrapper's sort order. Entries
	 * that are not plain files stay null. A missing folder throws, which the 360 thread shows as
	 * the I/O error alert.
	 */
	private String[] get360ViewImage(String ItemNO) throws FileNotFoundException {
		// The frame folder is the item folder followed by the item number, _360 and a separator;
		// with an item folder of /items/ and item A1 that is /items/A1_360/.
		File file = new File(AppConfig.getInstance().getItemFolder() + ItemNO + "_360" + File.separator);
		File[] sortedFiles = listSortedFiles(file);
		String[] imagePath;
		if (sortedFiles == null)
			throw new FileNotFoundException(file.getPath());
		
		imagePath = new String[sortedFiles.length];
		for (int i = 0; i < sortedFiles.length; i++) {
			if(sortedFiles[i].isFile()) {
				imagePath[i] = sortedFiles[i].getPath();
			}
		}
		
		return imagePath;
	}
	
	/**
	 * Returns null when the path is not a directory. Otherwise the files are wrapped and sorted
	 * with Arrays.sort, which uses FileWrapper's natural ordering, then unwrapped in that order.
	 */
	private File[] listSortedFiles(File dirFile) {
		File[] sortedFiles = null;
		
		if (dirFile.isDirectory()) {
			File[] files = dirFile.listFiles();
			FileWrapper[] fileWrappers = new FileWrapper[files.length];
			for (int h = 0; h < files.length; h++) {
				fileWrappers[h] = new FileWrapper(files[h]);
			}
			Arrays.sort(fileWrappers);
			sortedFiles = new File[files.length];
			for (int j = 0; j < files.length; j++) {
				sortedFiles[j] = fileWrappers[j].getFile();
			}
		}
		
		return sortedFiles;
	}
	
	/**
	 * Decodes every frame path, then shows the frames in a full-screen focusable popup under the
	 * header; a tap on it frees the frames and closes it. Any exception shows an alert with its
	 * message.
	 */
	private void show360view() {
		try {
			mImage360List = new ArrayList<Bitmap>();
			for(int i=0;i < imagePath.length;i++){
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// RGB_565 takes 2 bytes per pixel instead of 4, so a 1000 by 800 frame needs 1.6
				// MB instead of 3.2 MB; the sample size of 1 keeps full resolution.
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inSampleSize = 1;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath[i], opt);
				
				// A null path (not a plain file) or an undecodable file gives no frame.
				if (bitmap != null)
					mImage360List.add(bitmap);
			}
			
			mPopupImage = new PopupWindow(ItemDetailActivity.this);
			mPopupImage.setWindowLayoutMode(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
			mPopupImage.setFocusable(true);
			View view360 = getLayoutInflater().inflate(R.layout.show_360view, null);
			ProductImageView imageView = (ProductImageView) view360.findViewById(R.id.ProductImageView);
			// With no decoded frames the popup still opens, just without any frames set.
			if (mImage360List != null && mImage360List.size() != 0) {
				imageView.setImageArrayList(mImage360List);
			}
			view360.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bitmapRecycle();
					mPopupImage.dismiss();
					mPopupImage = null;
				}
			});
			
			mPopupImage.setContentView(view360);
			mPopupImage.showAsDropDown(tvHeader);
		} catch (Exception ex) {
			ex.printStackTrace();
			ToolKit.showAlertDialog(ItemDetailActivity.this, R.string.Alert_Friendly, R.string.Menu_OK, ex.getMessage());
		}
	}

	/**
	 * Rebuilds both campaign columns from mCampaignList, so a row's description block and its vote
	 * image sit at the same index. A null or empty list hides the whole section.
	 */
	private void updateDefaultItemScrollView() {

		// clear all view
		mListCampaignDesc.removeAllViews();
		mListCampaignVote.removeAllViews();
		
		if (mCampaignList != null && mCampaignList.size() != 0) {
			mListCampaign.setVisibility(View.VISIBLE);
			
			Resources res = getResources();
			LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			tv_lp.setMargins(0, 5, 0, 5);
			// The vote icon size is a dp value from resources, turned into pixels.
			LinearLayout.LayoutParams iv_lp = new LinearLayout.LayoutParams(ToolKit.dip2px(this, res.getInteger(R.integer.campaign_vote_size)), 
					ToolKit.dip2px(this, res.getInteger(R.integer.campaign_vote_size))); 
			iv_lp.setMargins(0, 5, 0, 5);
			
			for (int itemIndex = 0; itemIndex < mCampaignList.size(); itemIndex++) 
			{
				// The listener rereads mCampaignList at this index when clicked, so it uses the
				// list that is current at click time.
				int itemIndexFinal = itemIndex;
				
				final Campaign campaign = mCampaignList.get(itemIndex);
				
				LinearLayout campaignInfo = new LinearLayout(this);
				TextView campaignDesc = new TextView(this);
				TextView campaignVoteCount = new TextView(this);
				ImageView vote = new ImageView(this);
				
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
				
				// Only a canVote of exactly 1 enables voting; any other value shows the dimmed
				// icon.
				if (campaign.canVote == 1) {
					vote.setImageResource(R.drawable.button_vote_normal);
					vote.setClickable(true);
					vote.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// do something when the button is clicked
							final Campaign campaign = mCampaignList.get(itemIndexFinal);
							// The vote is sent only after the user confirms.
							ToolKit.showConfirmDialog(ItemDetailActivity.this, R.string.Alert_Friendly, R.string.Alert_ConfirmVote, null, R.string.Menu_OK, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new VoteCampaignTask().execute(campaign);
									dialog.dismiss();
								}
							}, R.string.Menu_Cancel, new DialogInterface.OnClickListener() {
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
			
			// invalidate and force to run onDraw()
			mListCampaignDesc.invalidate();
			mListCampaignVote.invalidate();
			
		} else {
			mListCampaign.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Pages only the image slots whose time tick is above zero; getItemId turns a page position
	 * back into its slot.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		private int[] scrollPosition = null;

		private final Context context;
		public MyViewPagerAdapter(final Context context) {
			this.context = context;
			scrollPosition = new int[getCount()];
		
			for (int i = 0; i < getCount(); i++)
				scrollPosition[i] = 0;
			
			// The dot indicator row shows only with more than one page.
			LinearLayout mIndicatorLayout = (LinearLayout)findViewById(R.id.ll_indicator);
			if (getCount() > 1)
				mIndicatorLayout.setVisibility(View.VISIBLE);
			else
				mIndicatorLayout.setVisibility(View.GONE);
		}

		/**
		 * Counts the slots above zero; it reads mImageSizeList each time, so it follows the list
		 * as it is refreshed.
		 */
		@Override
		public int getCount() {
			int imageCount = 0;
			for(Long imageSize : mImageSizeList)
				if(imageSize > 0)
					imageCount++;
			return imageCount;
		}
		
		/**
		 * Example: ticks 0, 9, 0, 4 give page 0 as slot 1, page 1 as slot 3, and -1 for page 2 or
		 * above.
		 */
		public long getItemId(int position) {
			int imageCount = 0;
	        for(int iLoop=0; iLoop<mImageSizeList.size(); iLoop++) {
	        	if(mImageSizeList.get(iLoop) > 0) {
	        		if(imageCount == position) {
	        			return iLoop;
	        		}
	        		imageCount++;
	        	}
	        }
	        return -1;
	    }

		@Override
		public Object instantiateItem(View pager, int position) {
			// The view gets mItemNo and the slot as they are at creation time.
			final int imageIndex = (int)getItemId(position);
			
			ItemImageView itemImageView = new ItemImageView(context)
					.setItemNo(mItemNo)
					.setImageIndex(imageIndex)
					.setCenterCrop()
					.setEnlargeIcon();
			
			itemImageView.setOnClickListener(new ImageClickListener());
			
			((ViewPager) pager).addView(itemImageView, 0);
			return itemImageView;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((ItemImageView) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own view.
			return view.equals(object);
		}

		@Override
		public void finishUpdate(View view) {}

		@Override
		public void restoreState(Parcelable p, ClassLoader c) {}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState gets nothing to rebuild from.
			return null;
		}

		@Override
		public void startUpdate(View view) {}

		/**
		 * Opens a full-screen popup with a second pager over the same image slots.
		 */
		private class ImageClickListener implements OnClickListener {
			@Override
			public void onClick(View v) {
				
				if (!isLoadingLargeImage) {
					isLoadingLargeImage = true;
					
					mPopupImage = new PopupWindow(ItemDetailActivity.this);
					mPopupImage.setWindowLayoutMode(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
					mPopupImage.setFocusable(true);
					
					View largeImageView = getLayoutInflater().inflate(R.layout.show_image, null);
					mPopupImage.setContentView(largeImageView);
					
					MyLargeViewPagerAdapter largeAdapter = new MyLargeViewPagerAdapter(getBaseContext(), largeImageView);
					ViewPager largePager = (ViewPager)largeImageView.findViewById(R.id.pager);
					PageIndicator largeIndicator = (CirclePageIndicator)largeImageView.findViewById(R.id.indicator);
					TextView tvPressBackToClose = (TextView)largeImageView.findViewById(R.id.textView_pressBackToClose);
					// On API 11 to 15 the popup shows a press-back hint and has no tap-to-close;
					// on other versions a tap on the popup root closes it and the hint is hidden.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
						tvPressBackToClose.setVisibility(View.VISIBLE);
					} else {
						largeImageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mPopupImage.dismiss();
								mPopupImage = null;
							}	
						});
						tvPressBackToClose.setVisibility(View.GONE);
					}
					
					// The popup is shown first, then its pager gets the adapter, an offscreen
					// limit equal to the page count, and the indicator.
					mPopupImage.showAsDropDown(tvHeader);
					
					largePager.setAdapter(largeAdapter);
					// set ViewPager Offscreen Page Limit.
					largePager.setOffscreenPageLimit(largeAdapter.getCount());
					
					largeIndicator.setViewPager(largePager);
					
					isLoadingLargeImage = false;
				}
			}
		}
	}
	
	/**
	 * Same slot mapping as MyViewPagerAdapter, but with the indicator row looked up in the popup
	 * layout passed in, plain image views, and a tap on an image that closes the popup.
	 */
	public class MyLargeViewPagerAdapter extends PagerAdapter {

		private int[] scrollPosition = null;

		private final Context context;
		public MyLargeViewPagerAdapter(final Context context,View view) {
			this.context = context;
			scrollPosition = new int[getCount()];
		
			for (int i = 0; i < getCount(); i++)
				scrollPosition[i] = 0;
			
			LinearLayout mIndicatorLayout = (LinearLayout)view.findViewById(R.id.ll_indicator);
			if (getCount() > 1)
				mIndicatorLayout.setVisibility(View.VISIBLE);
			else
				mIndicatorLayout.setVisibility(View.GONE);
		}

		@Override
		public int getCount() {
			int imageCount = 0;
			for(Long imageSize : mImageSizeList)
				if(imageSize > 0)
					imageCount++;
			return imageCount;
		}
		
		public long getItemId(int position) {
			int imageCount = 0;
	        for(int iLoop=0; iLoop<mImageSizeList.size(); iLoop++) {
	        	if(mImageSizeList.get(iLoop) > 0) {
	        		if(imageCount == position) {
	        			return iLoop;
	        		}
	        		imageCount++;
	        	}
	        }
	        return -1;
	    }

		@Override
		public Object instantiateItem(View pager, int position) {
			final int imageIndex = (int)getItemId(position);
			ItemImageView itemImageView = new ItemImageView(context)
					.setItemNo(mItemNo)
					.setImageIndex(imageIndex);
			
			itemImageView.setOnClickListener(new ImageClickListener());
			
			((ViewPager) pager).addView(itemImageView, 0);
			return itemImageView;
		}

		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((ItemImageView) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void finishUpdate(View view) {}

		@Override
		public void restoreState(Parcelable p, ClassLoader c) {}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View view) {}

		/**
		 * A tap on a large image closes the popup; no 360 frames are involved here.
		 */
		private class ImageClickListener implements OnClickListener {
			@Override
			public void onClick(View v) {
				
				if (mPopupImage != null) {
					mPopupImage.dismiss();
					mPopupImage = null;
				}
			}
		}
	}
	
	/**
	 * The setters return the task so they can be chained; they must all be called before execute,
	 * since doInBackground reads the fields.
	 */
	private class ShareTask extends AsyncTask<String, Integer, String> {
		
		Context mContext = null;
		String mComId = null;
		String mDeviceId = null;
		int mWidth = 0;
		int mHeight = 0;
		Bitmap result = null;
		
		public ShareTask setContext(Context context) {
			this.mContext = context;
			return this;
		}
		
		public ShareTask setComId(String comId) {
			this.mComId = comId;
			return this;
		}
		
		public ShareTask setDeviceId(String deviceId) {
			this.mDeviceId = deviceId;
			return this;
		}
		
		public ShareTask setImageSize(int imageWidth, int imageHeight) {
			this.mWidth = imageWidth;
			this.mHeight = imageHeight;
			return this;
		}
		
		@Override
		protected void onPreExecute() {			
			showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
		}

		@Override
		protected String doInBackground(String... params) {
			String filePath = null;
			try {
				// The share uses the image slot of mPager.getCurrentItem() as the image index. The
				// image is downloaded and saved only when no cached file matches the size and time tick.
				int imageIndex = (int) mAdapter.getItemId(mPager.getCurrentItem());
				long timeTicks = WebServiceUtil.getInstance().getItemImageTimeTicks(mComId,mDeviceId,mItemNo,imageIndex);
				boolean isFileExists = ToolKit.isItemImageExists(mItemNo, imageIndex, mWidth, mHeight, timeTicks);
				if(!isFileExists) {
					result = WebServiceUtil.getInstance().getItemBigImage(mComId, mDeviceId, mItemNo,imageIndex, mWidth, mHeight);
					filePath = ToolKit.saveItemImage(result, mItemNo, imageIndex, mWidth, mHeight, timeTicks);
				} else {
					filePath = ToolKit.getItemImageFilePath(mItemNo, imageIndex, mWidth, mHeight, timeTicks);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return filePath;
		}
		
		@Override
		protected void onPostExecute(String result) {			
			try {
				// No file (the download or the save failed): the server-busy alert, no share.
				if (result == null) {
					handler.sendMessage(handler.obtainMessage(Const.MESSAGE_WEB_EXCEPTION));
					return;
				}
				// Sends the saved file as a JPEG through a chooser with an empty title.
				Intent shareCaptionIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareCaptionIntent.setType("image/jpeg");
				shareCaptionIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://"+result));
				startActivity(Intent.createChooser(shareCaptionIntent, ""));
			} finally{
				dismissLoadingDialog();
			}
		}
	}
	
	/**
	 * Draws one marker at mItem's location as it is when the overlay is built;
	 * updateItemInformation makes a new overlay for each item.
	 */
	private class LocationItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
		private Drawable marker = null;
	
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow){
		    super.draw(canvas, mapView, shadow);
		    // Sets the marker's bounds so its bottom centre sits on the map point.
		    boundCenterBottom(marker);
		}
		
		public LocationItemizedOverlay(Drawable defaultMarker) {  
		      super(defaultMarker);
		      marker = defaultMarker;

		      // Marker at the item's location.
		      GeoPoint itemLocation = new GeoPoint(
		              (int)(mItem.latitude*1E6), 
		              (int)(mItem.longitude*1E6));

		      mOverlays.add(new OverlayItem(itemLocation, "", ""));
		      // populate must follow the adds, because the overlay reads size and createItem from
		      // it.
		      populate();
		}
		
		@Override
		protected OverlayItem createItem(int i) {
			return mOverlays.get(i);
		}
		
		@Override
		public int size() {
			return mOverlays.size();
		}
		
		/**
		 * Tapping the small map moves the shared map container (mapContainer) out of the inline
		 * layout and into a popup. A view can only have one parent, so removeAllViews must come before
		 * setContentView. isLoadingLargeMap blocks a second move and tells onBackPressed to put
		 * the view back.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent e, MapView mapView) 
		{ 
			if (e.getAction() == MotionEvent.ACTION_DOWN && !isLoadingLargeMap) {
				isLoadingLargeMap = true;
				
				mLayoutStoreLocation.removeAllViews();
			 	
			 	mPopupImage = new PopupWindow(ItemDetailActivity.this);
				mPopupImage.setWindowLayoutMode(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
				mPopupImage.setFocusable(false);
				mPopupImage.setContentView(mapContainer);
				mPopupImage.showAsDropDown(tvHeader);
			}
			// Returning false lets the map still handle the touch.
			return false; 
		}
	}
	
	/**
	 * Looks up the toolbar, company buttons, campaign lists, banners and the root scroll view, and
	 * makes this activity their click listener. It then hides every toolbar button except back and
	 * share.
	 */
	private void bindLayoutObjects() {
		// Initialize Header Panel.
		tvHeader = (TextView)findViewById(R.id.textViewHeader);
		
		// Initialize Buttons(Toolbar).
		btnHome = (ImageButton)findViewById(R.id.buttonHome);
		btnBack = (ImageButton)findViewById(R.id.buttonBack);
		btnSearch = (ImageButton)findViewById(R.id.buttonSearch);
		btnScan = (ImageButton)findViewById(R.id.buttonScan);
		
		// Initialize Company Buttons.
		ivCompanyMainButton02 = (ImageView)findViewById(R.id.imageViewCompanyMainButton02);
		ivCompanyMainButton04 = (ImageView)findViewById(R.id.imageViewCompanyMainButton04);
		ivShare = (ImageView)findViewById(R.id.imageViewShare);
		ivShoppingBasket = (ImageView)findViewById(R.id.imageViewShoppingBasket);
		noticeLayout = (RelativeLayout)findViewById(R.id.imageViewNoticeLayout);
    	
    	// Initialize Campaign Vote lists.
		mListCampaignDesc = (LinearLayout)findViewById(R.id.campaignDesc);
		mListCampaignVote = (LinearLayout)findViewById(R.id.campaignVote);
		mListCampaign = (LinearLayout)findViewById(R.id.LinearLayout_CampaignList);
		
		// Initialize Top CrazyBanner.
		crazyBanner = (CrazyBanner) findViewById(R.id.crazy_banner);
		
		// Initialize Advertisement Banners.
		bannerAd = (AdvertisementBannerImageView) findViewById(R.id.iv_AdBannerBottom);
		
		// Initialize Root Scroll View.
		largeScrollView = (PullToRefreshScrollView)findViewById(R.id.ScrollView_ItemDetail);
		
		// Layout Objects event binding.
		btnHome.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		btnScan.setOnClickListener(this);
		
		ivCompanyMainButton02.setOnClickListener(this);
		ivCompanyMainButton04.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		ivShoppingBasket.setOnClickListener(this);

		// set image resource of the top-left button.
		((CompanyMainButtonImageView)ivCompanyMainButton02).setImageIndex(1);
		
		// update default items of the Title Bar.
		tvHeader.setTextColor(DataStorage.getInstance().company.applicationCaptionColor);
		
		// update visibles of default buttons.
		btnHome.setVisibility(View.GONE);
		btnBack.setVisibility(View.VISIBLE);
		btnSearch.setVisibility(View.GONE);
		btnScan.setVisibility(View.GONE);
		ivCompanyMainButton02.setVisibility(View.GONE);
		ivCompanyMainButton04.setVisibility(View.GONE);
		noticeLayout.setVisibility(View.GONE);
		ivShoppingBasket.setVisibility(View.GONE);
		ivShare.setVisibility(View.VISIBLE);
		
		// Update Default TextView Title Bar Label.
		tvHeader.setText(null);
	}
}
