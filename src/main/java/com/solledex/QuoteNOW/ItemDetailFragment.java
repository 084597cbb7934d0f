/*
 * Shows one catalogue item, loaded by item number from the fragment arguments, with its image
 * pager, price, description, dial button, store map, document buttons and campaign votes.
 * onCreateView binds the views, initView reads the arguments and builds the handlers and
 * listeners, and RefreshItemDetailTask then fetches the item off the main thread; the fetch
 * reports to the main-thread handler, which caches the item, fills the views and rebuilds the
 * pager, and the task's onPostExecute then wires the pager and starts the campaign list load. The
 * loaded item, its list of image slots and the single popup slot are fields shared by the
 * handlers, the adapters and the background threads. onPause writes the current item back to the
 * basket or quotation table it came from, and onDestroyView gives the map views back to the
 * activity.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

/**
 * Shows one item's images, price, description, store map, documents and campaigns. Network work
 * runs off the main thread and reports back to `handler` by message code: 201 item loaded, 202
 * rebuild pager, 109 server busy, 303 file not found, 304 I/O error.
 */
public class ItemDetailFragment extends MyFragment implements OnClickListener, OnTouchListener, OnGestureListener {

    private static final int FLING_MIN_DISTANCE = 100;
    private static final int FLING_MIN_VELOCITY = 200;

    private static ArrayList<Activity> mActivityList = new ArrayList<Activity>();

    protected ProgressDialog loading;
    private View v;
    private ViewPager mPager;
    private MyViewPagerAdapter mAdapter;
    private PageIndicator mIndicator;

    /**
     * Local item cache; the handler writes each successfully loaded item into it, opening and
     * closing the database around the single insert.
     */
    private ItemData itemData;
    /**
     * Basket and quotation tables; onPause writes the current item back to one of them, chosen by
     * the entry type.
     */
    private EBasketData ebDatabase;
    private QuotationItemsData itemsDatabase;

    private ImageButton btnHome = null;
    private ImageButton btnBack = null;

    private ImageButton btnSearch = null;
    private ImageButton btnScan = null;
    private ImageButton like;
    private ImageView shareButton;

    private TextView mTextViewItemName;
    private TextView mTextViewSellingPrice;
    private TextView itemDescription;

    private ImageView ivCompanyMainButton02 = null;

    private ImageView ivCompanyMainButton04 = null;

    private ImageView ivNotice = null;
    private ImageView ivShoppingBasket = null;

    private ScrollView sv_ItemDescription;

    private RelativeLayout item_Detail_Manager;

    private RelativeLayout noticeLayout = null;

    /**
     * Position of mItemNo within mItemNoArray, set on every refresh; indexOf gives -1 when the
     * number is not in the array.
     */
    private int mItemIndex = 0;

    /**
     * Item numbers passed in by the caller; the spec and fact sheet downloads take their item
     * number from this list at mItemIndex.
     */
    private ArrayList<String> mItemNoArray;

    /**
     * Search results; the non-first reload path for search entries replaces the current item with
     * the result at mItemIndex.
     */
    private ArrayList<Item> mItemList = null;

    private Item mItem;
    private String mItemNo;
    private String mCategoryCode = null;
    private Bundle data;

    /**
     * Frame paths of the 360 folder, written by the 360 download thread and read on the main
     * thread by show360view after handler360 gets its message.
     */
    private String[] imagePath;

    /**
     * Where the page was opened from, read from the "Key_EnterFrom" argument; it picks the search
     * reload path and the onPause write-back target.
     */
    private int mEntryType;
    private int quotationStatus;

    /**
     * The one popup this page tracks, shared by the 360 viewer, the full-screen image pager and
     * the enlarged map; whoever dismisses it also sets it back to null.
     */
    private PopupWindow mPopupImage = null;

    /**
     * Set while the full-screen image popup is being built, so a click that arrives during that
     * work does not start a second one.
     */
    private boolean isLoadingLargeImage;
    /**
     * Per-image values from the item, in slot order 1 to 4; a positive value means that slot has
     * an image, and both pager adapters count and index only those slots.
     */
    private ArrayList<Long> mImageSizeList = null;

    /**
     * Decoded 360 frames; bitmapRecycle recycles every one and drops the list.
     */
    private ArrayList<Bitmap> mImage360List = null;
    private LinearLayout mIndicatorLayout = null;

    private LinearLayout buttonLayout = null;

    private String PHOTO_ID = "YOUR_PHOTO_ID";

    private GestureDetector mGestureScanner;

    /**
     * Touch tracking for the inline pager: totals of absolute horizontal and vertical movement
     * since ACTION_DOWN, plus the last pointer position.
     */
    private float xDistance, yDistance, lastX, lastY;

    /**
     * Both handlers are made in initView on the main thread, so their handleMessage runs there
     * even when a background thread sends the message.
     */
    private Handler handler;
    private Handler handler360;

    private ImageView dialButton;
    private LinearLayout mLayoutStoreLocation;

    /**
     * The map view and its container belong to the parent activity and are only borrowed here, so
     * they must be detached again when this view is destroyed.
     */
    private MapView mMapViewStoreLocation;

    private View mapContainer;

    /**
     * True while the store map is moved into the full-screen popup; a further touch on the map
     * does nothing until that popup is dismissed.
     */
    private boolean isShowingLargeMap;

    private LinearLayout mListCampaignDesc = null;
    private LinearLayout mListCampaignVote = null;
    private LinearLayout mListCampaign = null;

    private ArrayList<Campaign> mCampaignList = null;

    private PullToRefreshScrollView largeScrollView = null;
    private ScrollView mScrollView = null;

    private LinearLayout layoutItemDescription;

    private Button item360view;
    private Button itemFactSheet;
    private Button itemSpec;

    /**
     * Set by the pull-to-refresh listener and cleared by RefreshItemDetailTask once it has told
     * the pull view the refresh is done.
     */
    private boolean isPulltoRefresh = false;

    private MapController mMapController = null;

    /**
     * The constructor is private, so callers must come through here; the switch listener is
     * attached before the fragment is used for back navigation.
     */
    public static ItemDetailFragment newInstance(GridFragmentPagerAdapter.SwitchFragmentListener mListener, String tag, String caption) {
        ItemDetailFragment itemDetailFragment = new ItemDetailFragment(tag, caption);
        itemDetailFragment.setListener(mListener);
        return itemDetailFragment;
    }

    private ItemDetailFragment(String tag, String caption) {
        this.tag = tag;
        this.caption = caption;
    }

    @Override
    public void setListener(GridFragmentPagerAdapter.SwitchFragmentListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The host activity must be a GridHomeActivity, or the cast throws ClassCastException.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParent = (GridHomeActivity) getActivity();
        mContext = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindLayoutObjects has to run before initView because initView attaches listeners to the
        // views found there; the refresh task starts last because its onPreExecute reads the
        // arguments that initView stores in data.
        v = inflater.inflate(R.layout.fragment_item_detail, container, false);
        bindLayoutObjects(v);
        initView();

        // The cast makes null a single varargs element; doInBackground ignores its parameters.
        new RefreshItemDetailTask().execute((String) null);

        return v;
    }

    /**
     * Only request code 0 is handled, and it is handed to the Facebook authorization callback;
     * other results are ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                FacebookConnector.facebook.authorizeCallback(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The frames of a 360 popup still showing are kept.
        if (mPopupImage == null || !mPopupImage.isShowing())
            bitmapRecycle();    // 為了記憶體(memory leak)，一回到詳細頁面就要 recycle all bitmap
    }

    @Override
    public void onPause() {
        super.onPause();

        // The item is saved back to the basket table for basket entries and to the quotation table
        // for quotation entries only while quotationStatus is 0; other entry types save nothing
        // here.
        if (mEntryType == Const.From_EBasket) {
            ebDatabase.openDatabase();
            ebDatabase.updateRowData(mItem);
            ebDatabase.closeDatabase();
        } else if (mEntryType == Const.From_Quotation && quotationStatus == 0) {
            itemsDatabase.openDatabase();
            itemsDatabase.updateRowData(mItem);
            itemsDatabase.closeDatabase();
        }

        itemData.closeDatabase();
    }

    /**
     * Goes back to the parent fragment when the listener knows one; with no listener or no parent
     * tag the whole app is quit.
     */
    @Override
    public void onBackPressed() {
        if (mListener != null) {
            if (mListener.getParentTag() != null) {
                mListener.onReturnFragment();
            } else {
                mParent.quitApp();
            }
        } else {
            mParent.quitApp();
        }
    }

    /**
     * A view can have only one parent, so the borrowed store layout and map container are removed
     * from their parents here; otherwise the next page's addView of the same container would throw
     * IllegalStateException.
     */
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

    /**
     * GestureDetector sends later events of a gesture, such as onSingleTapUp, only after onDown
     * has returned true.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * A single tap anywhere on the detail page closes whichever popup is open; returning false
     * leaves the tap for other handlers.
     */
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
     * Runs the full load again, both on request and from pull-to-refresh.
     */
    public void refreshData() {
        new RefreshItemDetailTask().execute((String) null);
    }

    /**
     * A null item number sends no message at all, so on a first load mImageSizeList stays null and
     * onPostExecute stops before building the pager.
     */
    private void requestItemInformation(String itemNo, int entryType, boolean isFirst) {
        if (itemNo != null) {
            loadingItemFromWeb(itemNo, entryType, isFirst);
        }
    }

    /**
     * Runs on the RefreshItemDetailTask background thread and reports only through handler
     * messages. In the item-number branches a failure of getItemDataByNo is caught locally, so the
     * outer catches cover the search call and the AppConfig lookups.
     */
    private void loadingItemFromWeb(String itemNo, int from, boolean isFirst) {
        try {

            String appComId = AppConfig.getInstance().getAppComId();
            String deviceId = AppConfig.getInstance().getDeviceId();

            if (isFirst == false) {
                if (mEntryType == Const.From_Search) {
                    // Entered from search: reload the result list and pick the current item
                    mItemList = WebServiceUtil.getInstance().searchItemByInputString(appComId, mCategoryCode, deviceId);
                    if (mItemList != null && mItemList.size() != 0) {

                        // Picks the result at the position mItemNo holds in the argument array, so
                        // this relies on the search results coming back in that array's order.
                        mItem = mItemList.get(mItemIndex);

                        // The message is queued on the main looper before doInBackground returns,
                        // so it is handled before AsyncTask's own result message and
                        // mImageSizeList is filled by the time onPostExecute runs.
                        Message msg = handler.obtainMessage(Const.ITEM_SUCCESS);
                        handler.sendMessage(msg);
                    }
                } else {
                    try {
                        mItem = WebServiceUtil.getInstance().getItemDataByNo(appComId, deviceId, mItemNo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mItem != null) {
                        Message msg = handler.obtainMessage(Const.ITEM_SUCCESS);
                        handler.sendMessage(msg);
                    }
                }
            } else {
                Item item = null;
                try {
                    item = WebServiceUtil.getInstance().getItemDataByNo(appComId, deviceId, mItemNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On the first load, 201 is sent when an item came back. If the fetch threw or gave
                // no item, mItem keeps what it held and 109 shows the server-busy alert.
                if (item != null)
                    mItem = item;
                Message msg = handler.obtainMessage(item != null ? Const.ITEM_SUCCESS : Const.MESSAGE_WEB_EXCEPTION);
                handler.sendMessage(msg);
            }
        } catch (WebException e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage(Const.MESSAGE_WEB_EXCEPTION);
            handler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage(Const.MESSAGE_EXCEPTION);
            handler.sendMessage(msg);
        }
    }

    private void updateItemInformation() {
        // Each document button stays clickable only when the item reports a positive size for that
        // document; a size of 0 greys the button out with its dim background.
        if (mItem.itemSpecSize > 0) {
            itemSpec.setClickable(true);
        } else {
            itemSpec.setClickable(false);
            itemSpec.setBackgroundResource(R.drawable.button_spec_dim);
        }

        if (mItem.itemFactSize > 0) {
            itemFactSheet.setClickable(true);
        } else {
            itemFactSheet.setClickable(false);
            itemFactSheet.setBackgroundResource(R.drawable.button_factsheet_dim);
        }

        if (mItem.item360Size > 0) {
            item360view.setClickable(true);
        } else {
            item360view.setClickable(false);
            item360view.setBackgroundResource(R.drawable.button_360_dim);
        }

        mTextViewItemName.setText(mItem.itemName);

        // A price of 0 or less hides the price line; otherwise the company currency prefix is
        // joined to the activity's number format, so 1234.5 would appear as the currency text
        // followed by whatever that format makes of 1234.5.
        if (mItem.sellingPrice > 0) {
            mTextViewSellingPrice.setText(DataStorage.getInstance().company.currency + mParent.numberFormat.format(mItem.sellingPrice));
            mTextViewSellingPrice.setVisibility(View.VISIBLE);
        } else {
            mTextViewSellingPrice.setVisibility(View.GONE);
        }

        if (mItem.itemDescription != null && mItem.itemDescription.length() > 0) {
            itemDescription.setText(mItem.itemDescription);
            layoutItemDescription.setVisibility(View.VISIBLE);
        } else {
            layoutItemDescription.setVisibility(View.GONE);
        }

        // Like and share need both a Facebook id on the item and a created Facebook instance.
        if (mItem.facebookID != null && mItem.facebookID.length() > 0 && FacebookConnector.facebook != null) {
            like.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        } else {
            like.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }

        if (mEntryType == Const.From_Quotation) {
        }

        // itemTel must not be null, since equals is called on it; an empty number hides the dial
        // button.
        if (!mItem.itemTel.equals("")) {
            dialButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {

                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call; a failure to start it is only logged.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mItem.itemTel)));

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });
            dialButton.setVisibility(View.VISIBLE);
        } else {
            dialButton.setVisibility(View.GONE);
        }

        // Latitude and longitude both exactly 0 count as "no location" and hide the map section.
        if (mItem.latitude == 0 && mItem.longitude == 0) {
            mLayoutStoreLocation.setVisibility(View.GONE);

        } else {
            List<Overlay> listOfOverlays = mMapViewStoreLocation.getOverlays();
            // Overlays are cleared first so that reloading the same page does not stack a second
            // marker on the shared map view.
            listOfOverlays.clear();
            // add the overlay to the map
            listOfOverlays.add(new LocationItemizedOverlay(getResources().getDrawable(R.drawable.location)));

            mMapController = mMapViewStoreLocation.getController();
            mMapController.setZoom(17);
            // GeoPoint takes microdegrees, so 25.0339 degrees becomes 25033900; the int cast drops
            // anything past six decimal places.
            mMapController.animateTo(new GeoPoint((int) (mItem.latitude * 1e6), (int) (mItem.longitude * 1e6)));
            mLayoutStoreLocation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does not load images itself; it queues the message that rebuilds the pager adapter from
     * mImageSizeList.
     */
    private void loadingItemImage() {
        Message msg = handler.obtainMessage(Const.ITEM_IMAGE_SUCCESS);
        handler.sendMessage(msg);
    }

    /**
     * After this runs mImage360List is null; show360view makes a new list before decoding again.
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

    private void initView() {

        // The fragment must have arguments; "Key_EnterFrom" gives 0 when absent.
        data = getArguments();
        mEntryType = data.getInt("Key_EnterFrom");
        AppConfig.getInstance().getAppComId();

        // The three databases are keyed by the activity's static company id.
        itemData = new ItemData(mContext, GridHomeActivity.appComId);
        ebDatabase = new EBasketData(mContext, GridHomeActivity.appComId);
        itemsDatabase = new QuotationItemsData(mContext, GridHomeActivity.appComId);

        // mItem starts as an empty Item so code that reads it before the first load finishes, such
        // as the onPause write-back or the document threads, has an object to use.
        mItem = new Item();
        mItemNo = new String();

        mImage360List = new ArrayList<Bitmap>();
        // The detector uses this fragment as its listener, so a single tap reaches onSingleTapUp
        // and closes any open popup.
        mGestureScanner = new GestureDetector(this);

        item_Detail_Manager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureScanner.onTouchEvent(event);
            }
        });

        // Receives only the 360 thread's success message; it dismisses the loading dialog and
        // opens the frame viewer on the main thread.
        handler360 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == Const.VIEW360_SUCCEED) {
                    mParent.dismissLoadingDialog();

                    show360view();
                }
            }
        };

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // On a loaded item: record the four image slots, cache the item, refresh the text,
                // buttons and map, and queue a pager rebuild.
                if (msg.what == Const.ITEM_SUCCESS) {

                    // A new list each time, so a reload replaces the slots instead of appending to
                    // them; its order fixes the slot index handed to each ItemImageView.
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

                } else if (msg.what == Const.ITEM_IMAGE_SUCCESS) {
                    mAdapter = new MyViewPagerAdapter(mContext);
                    mPager.setAdapter(mAdapter);

                    mPager.setOffscreenPageLimit(4);

                    mIndicator.setViewPager(mPager);
                } else if (msg.what == Const.MESSAGE_WEB_EXCEPTION) {
                    ToolKit.showAlertDialog(mContext, R.string.Alert_Friendly, R.string.Alert_ServerBusy, null, R.string.Menu_OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                } else if (msg.what == Const.EXCEPTION_FILENOTFOUND) {
                    ToolKit.showAlertDialog(mContext, R.string.Alert_Friendly, R.string.Menu_OK, R.string.Alert_FieldNotFound);
                } else if (msg.what == Const.EXCEPTION_IOEXCPETION) {
                    ToolKit.showAlertDialog(mContext, R.string.Alert_Friendly, R.string.Menu_OK, R.string.Alert_IOException);
                }
            }
        };

        // Downloads the spec PDF on a worker thread and hands the bytes to UItoolkit.openFile;
        // network and I/O failures are reported through handler, parser failures are only logged,
        // and the loading dialog is dismissed in every case.
        itemSpec.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
                new Thread() {
                    @Override
                    public void run() {
                        // Spec and fact sheet both use document type Item_Spec; the file names are
                        // itemNO + "_Spec" and itemNO + "_FactSheet" in the item folder.
                        mItem.itemType = Const.ItemType_ItemDocument;

                        try {
                            // The bytes go into the activity's static fileBytes field, which the
                            // fact sheet and 360 downloads also overwrite.
                            GridHomeActivity.fileBytes = WebServiceUtil.getInstance().getItemSpecification(AppConfig.getInstance().getAppComId(), mItemNoArray.get(mItemIndex), AppConfig.getInstance().getDeviceId());
                            UItoolkit.openFile(mContext, mItem, ToolKit.FileType.PDF_File, mItem.itemNO + "_Spec", ToolKit.DocumentType.Item_Spec, GridHomeActivity.fileBytes, AppConfig.getInstance().getItemFolder());

                        } catch (IOException ex) {
                            ex.printStackTrace();
                            Message msg = handler.obtainMessage(Const.EXCEPTION_IOEXCPETION);
                            handler.sendMessage(msg);
                        } catch (WebException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage(Const.MESSAGE_WEB_EXCEPTION);
                            handler.sendMessage(msg);
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } finally {
                            mParent.dismissLoadingDialog();
                        }
                    }
                }.start();
            }
        });

        // Same flow as the spec button, but with the fact sheet request and the "_FactSheet" file
        // name.
        itemFactSheet.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
                new Thread() {
                    @Override
                    public void run() {
                        mItem.itemType = Const.ItemType_ItemDocument;

                        try {
                            GridHomeActivity.fileBytes = WebServiceUtil.getInstance().getItemFactSheet(AppConfig.getInstance().getAppComId(), mItemNoArray.get(mItemIndex), AppConfig.getInstance().getDeviceId());
                            UItoolkit.openFile(mContext, mItem, ToolKit.FileType.PDF_File, mItem.itemNO + "_FactSheet", ToolKit.DocumentType.Item_Spec, GridHomeActivity.fileBytes, AppConfig.getInstance().getItemFolder());
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            Message msg = handler.obtainMessage(Const.EXCEPTION_IOEXCPETION);
                            handler.sendMessage(msg);
                        } catch (WebException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage(Const.MESSAGE_WEB_EXCEPTION);
                            handler.sendMessage(msg);
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } finally {
                            mParent.dismissLoadingDialog();
                        }
                    }
                }.start();
            }
        });

        // Downloads the 360 zip for mItem.itemNO, passes it to UItoolkit.openFile, lists the
        // "_360" folder, and only then signals handler360; any exception on the way skips the
        // viewer and the matching alert goes through handler instead.
        item360view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
                new Thread() {
                    @Override
                    public void run() {
                        try {

                            // Explicit collection requests around the large zip download and its
                            // handling, which hold a whole archive in memory at once.
                            System.gc();

                            GridHomeActivity.fileBytes = WebServiceUtil.getInstance().getItemZip360(AppConfig.getInstance().getAppComId(), mItem.itemNO, AppConfig.getInstance().getDeviceId());

                            System.gc();

                            UItoolkit.openFile(mContext, mItem, ToolKit.FileType.ZIP_File, mItem.itemNO, ToolKit.DocumentType.Item_360, GridHomeActivity.fileBytes, AppConfig.getInstance().getItemFolder());

                            System.gc();

                            imagePath = get360ViewImage(mItem.itemNO);

                            Message msg = handler360.obtainMessage(Const.VIEW360_SUCCEED);
                            handler360.sendMessage(msg);

                        } catch (IOException ex) {
                            ex.printStackTrace();
                            Message msg = handler.obtainMessage(Const.EXCEPTION_IOEXCPETION);
                            handler.sendMessage(msg);
                        } catch (WebException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage(Const.MESSAGE_WEB_EXCEPTION);
                            handler.sendMessage(msg);
                        } catch (XmlPullParserException e) {
                            e.printStackTrace();
                        } finally {
                            mParent.dismissLoadingDialog();
                        }
                    }
                }.start();
            }
        });

        // The document buttons show only when company data is present and allows document import.
        if (DataStorage.getInstance().company != null && DataStorage.getInstance().company.canImportDocument == true) {
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.GONE);
        }

        // The description box scrolls inside the page's outer scroll view. When the text is taller
        // than the box, a press or a move asks the outer view not to take the touch, so the inner
        // box scrolls; lifting the finger gives control back. Returning false lets the inner
        // ScrollView still handle the event.
        sv_ItemDescription.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_MOVE:

                        if (itemDescription.getHeight() > sv_ItemDescription.getHeight()) {

                            mScrollView.requestDisallowInterceptTouchEvent(true);
                        }

                        break;

                    case MotionEvent.ACTION_DOWN:

                        if (itemDescription.getHeight() > sv_ItemDescription.getHeight()) {

                            mScrollView.requestDisallowInterceptTouchEvent(true);
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        mScrollView.requestDisallowInterceptTouchEvent(false);
                        break;

                }

                return false;
            }

        });

        isLoadingLargeImage = false;

        // Moves the activity's shared map container into this page; onDestroyView takes it out
        // again.
        mapContainer = mParent.mMapViewContainer;
        mLayoutStoreLocation.addView(mapContainer);

        mMapViewStoreLocation = mParent.mMapView;
        // Built-in zoom controls are turned off on the shared map; zoom is set in code to 17 when
        // the item is shown.
        mMapViewStoreLocation.setBuiltInZoomControls(false);

        isShowingLargeMap = false;

        mTextViewItemName.setTextColor(DataStorage.getInstance().company.itemCaptionColor);
        mTextViewSellingPrice.setTextColor(DataStorage.getInstance().company.itemPriceColor);

        itemDescription.setTextColor(DataStorage.getInstance().company.itemDescriptionColor);
        // The description layout's background must be a GradientDrawable, or the cast throws; its
        // fill takes the company's item background colour.
        GradientDrawable bgCustomShape = (GradientDrawable) layoutItemDescription.getBackground();
        if (bgCustomShape != null) {
            bgCustomShape.setColor(DataStorage.getInstance().company.itemBackgroundColor);
        }

        // checkSession shows a login prompt and returns false when there is no valid Facebook
        // session, so the like only runs with a session already in place.
        like.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // handle the click here when like button is pressed
                if (checkSession()) {
                    likePhoto();
                }
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkSession()) {
                    share();
                }
            }
        });

        // Pull-to-refresh starts disabled; the listener stays attached for when a mode is set.
        largeScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

        largeScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                isPulltoRefresh = true;
                refreshData();
            }

        });

        // mScrollView is the inner scroll view that the touch listeners ask not to intercept; it
        // is set here, before any touch can reach those listeners.
        mScrollView = largeScrollView.getRefreshableView();
    }

    /**
     * With a valid session the like is sent at once; otherwise an auth listener is registered and
     * a login started, and the like is sent when that login succeeds. A failed login does nothing.
     */
    public void likePhoto() {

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

    /**
     * The like call is made off the main thread; the confirmation toast is posted to the
     * connector's handler, because a toast needs a thread with a looper.
     */
    private void likePhotoInThread() {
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

    final Runnable likePhotoNotification = new Runnable() {
        public void run() {
            Toast.makeText(mContext, "You Like This Photo", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Same session handling as likePhoto, but it posts the fixed text "Hi" to the wall.
     */
    public void postMessage() {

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

    final Runnable mUpdateFacebookNotification = new Runnable() {
        public void run() {
            Toast.makeText(mContext, "Posted", Toast.LENGTH_SHORT).show();
        }
    };

    final Runnable shareNotification = new Runnable() {
        public void run() {
            Toast.makeText(mContext, "Shared", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Opens the Facebook feed dialog filled from the item name and description as currently shown.
     * The toast appears only when the dialog returns a post_id; cancel and error callbacks do
     * nothing.
     */
    private void share() {
        Bundle params = new Bundle();
        params.putString("description", itemDescription.getText().toString());
        params.putString("name", mTextViewItemName.getText().toString());
        params.putString("link", "http://www.facebook.com/YOUR_PHOTO_ID");

        FacebookConnector.facebook.dialog(mContext, "feed", params, new Facebook.DialogListener() {
            @Override
            public void onComplete(Bundle values) {
                final String postId = values.getString("post_id");
                if (postId != null) {
                    FacebookConnector.mHandler.post(shareNotification);
                }
            }

            @Override
            public void onFacebookError(FacebookError error) {
            }

            @Override
            public void onError(DialogError e) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Returns straight away: true with a valid session, otherwise false after showing a yes/no
     * dialog whose yes opens LoginActivity with "UpdateLoginData" set. The action that was asked
     * for is not retried after that login.
     */
    private boolean checkSession() {
        if (FacebookConnector.facebook.isSessionValid()) {
            return true;
        } else {
            new AlertDialog.Builder(mContext).setIcon(R.drawable.about).setTitle(R.string.Alert_Friendly).setMessage(R.string.Alert_FacebookLogin).setNegativeButton(R.string.no, null).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("UpdateLoginData", true);
                    startActivity(intent);
                }
            }).show();
            return false;
        }
    }

    /**
     * The folder path is built by string concatenation, so the item folder must end with a
     * separator: an item folder ending in "items/" and item "A1" give "items/A1_360/". Entries
     * that are not plain files keep a null at their index.
     */
    private String[] get360ViewImage(String ItemNO) throws FileNotFoundException {
        File dir = new File(AppConfig.getInstance().getItemFolder() + ItemNO + "_360" + File.separator);

        File[] files = listSortedFiles(dir);
        // A missing folder throws, which the 360 thread shows as the I/O error alert.
        if (files == null)
            throw new FileNotFoundException(dir.getPath());
        String[] imagePath = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                imagePath[i] = files[i].getPath();
            }
        }
        return imagePath;

    }

    /**
     * Returns null when the path is not a directory; otherwise the entries in the order that
     * FileWrapper's comparison defines, and that order becomes the frame order in the 360 viewer.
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
            return sortedFiles;
        } else {
            return sortedFiles;
        }
    }

    /**
     * Decodes every listed frame, puts them in a full-screen popup below the header, and closes it
     * with a click that also recycles the frames. Any exception shows its message in an alert
     * rather than the viewer.
     */
    private void show360view() {
        try {
            mImage360List = new ArrayList<Bitmap>();
            for (int i = 0; i < imagePath.length; i++) {
                // decode each frame in a memory-saving format
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, so an 800x600 frame
                // takes 960,000 bytes instead of 1,920,000; purgeable, input-shareable bitmaps let
                // the system drop pixel memory under pressure.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                opt.inSampleSize = 1;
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

            // With no decodable frames the viewer opens with no image list set on it.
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
            mPopupImage.showAsDropDown(mParent.tvHeader);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToolKit.showAlertDialog(mContext, R.string.Alert_Friendly, R.string.Menu_OK, ex.getMessage());
        }
    }

    /**
     * Draws one marker at the current item's location and turns a tap on the map into a
     * full-screen map popup.
     */
    private class LocationItemizedOverlay extends ItemizedOverlay<OverlayItem> {
        private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
        private Drawable marker;

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            super.draw(canvas, mapView, shadow);
            // Sets the marker's bounds so its bottom centre sits on the point, the usual anchor
            // for a pin image.
            boundCenterBottom(marker);
        }

        /**
         * The location is read from mItem when the overlay is built, so updateItemInformation
         * makes a new overlay for each item. populate() must follow the add so the base class
         * calls size() and createItem().
         */
        public LocationItemizedOverlay(Drawable defaultMarker) {
            super(defaultMarker);
            marker = defaultMarker;
            //创建一个GeoPoint，包含经纬度信息
            GeoPoint itemLocation = new GeoPoint((int) (mItem.latitude * 1e6), (int) (mItem.longitude * 1e6));
            mOverlays.add(new OverlayItem(itemLocation, "", ""));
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

        @Override
        public boolean onTouchEvent(MotionEvent e, final MapView mapView) {
            // On the first press the container is taken out of the inline layout, since a view can
            // have only one parent, and shown full screen; dismissing the popup puts it back and
            // recentres on the item. Returning false lets the map keep handling the touch.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                if (!isShowingLargeMap) {
                    isShowingLargeMap = true;

                    mLayoutStoreLocation.removeAllViews();

                    mPopupImage = new PopupWindow(mContext);

                    mPopupImage.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            isShowingLargeMap = false;
                            mLayoutStoreLocation.addView(mapContainer);
                            mMapViewStoreLocation.getController().animateTo(new GeoPoint((int) (mItem.latitude * 1e6), (int) (mItem.longitude * 1e6)));
                        }
                    });

                    mPopupImage.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mPopupImage.setFocusable(true);
                    mPopupImage.setContentView(mapContainer);
                    mPopupImage.showAsDropDown(mParent.tvHeader);
                }
            }
            return false;
        }
    }

    /**
     * Pager for the full-screen image popup; it counts and indexes image slots the same way as the
     * inline adapter, and a click on an image closes the popup.
     */
    public class MyLargeViewPagerAdapter extends PagerAdapter {
        private int[] scrollPosition = null;
        private final Context context;

        public MyLargeViewPagerAdapter(Context context, View view) {
            this.context = context;

            // The array is sized from getCount, so mImageSizeList must already hold the item's
            // slots when the adapter is built.
            scrollPosition = new int[getCount()];

            for (int i = 0; i < getCount(); i++) {
                scrollPosition[i] = 0;
            }

            LinearLayout mIndicatorLayout = (LinearLayout) view.findViewById(R.id.ll_indicator);

            // The page dots in the popup show only when there is more than one image.
            if (getCount() > 1) {
                mIndicatorLayout.setVisibility(View.VISIBLE);
            } else {
                mIndicatorLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            // Counts slots with a positive value: for values [5, 0, 7, 0] there are 2 pages.
            int imageCount = 0;
            for (Long imageSize : mImageSizeList) {
                if (imageSize > 0) {
                    imageCount++;
                }
            }

            return imageCount;
        }

        /**
         * Maps a page position to its slot index by skipping empty slots: with [5, 0, 7, 0],
         * position 0 gives slot 0 and position 1 gives slot 2; a position past the last image
         * gives -1.
         */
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

        /**
         * instantiateItem returns the page view itself, so the key and the view are compared
         * directly.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void startUpdate(View view) {
        }

        /**
         * Each page is an ItemImageView given the item number and its slot index, and is added to
         * the pager at child index 0.
         */
        @Override
        public Object instantiateItem(View pager, int position) {
            int imageIndex = (int) getItemId(position);

            ItemImageView itemImageView = new ItemImageView(context).setItemNo(mItemNo).setImageIndex(imageIndex);

            itemImageView.setOnClickListener(new ImageClickListener());

            ((ViewPager) pager).addView(itemImageView, 0);

            return itemImageView;
        }

        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((ItemImageView) view);
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public void restoreState(Parcelable p, ClassLoader c) {
        }

        /**
         * Returning null means no pager state is kept across save and restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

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
     * Inline image pager on the detail page; it shows or hides the page-dot row held in
     * mIndicatorLayout, and a click on an image opens the full-screen pager.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private int[] scrollPosition = null;
        private final Context context;

        public MyViewPagerAdapter(Context context) {
            this.context = context;

            scrollPosition = new int[getCount()];

            for (int i = 0; i < getCount(); i++) {
                scrollPosition[i] = 0;
            }

            if (getCount() > 1) {
                mIndicatorLayout.setVisibility(View.VISIBLE);
            } else {
                mIndicatorLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            int imageCount = 0;
            for (Long imageSize : mImageSizeList) {
                if (imageSize > 0) {
                    imageCount++;
                }
            }

            return imageCount;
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
        public void startUpdate(View view) {
        }

        @Override
        public Object instantiateItem(View pager, int position) {
            int imageIndex = (int) getItemId(position);

            ItemImageView itemImageView = new ItemImageView(context).setItemNo(mItemNo).setImageIndex(imageIndex);

            itemImageView.setOnClickListener(new ImageClickListener());

            ((ViewPager) pager).addView(itemImageView, 0);

            return itemImageView;
        }

        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((ItemImageView) view);
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public void restoreState(Parcelable p, ClassLoader c) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        private class ImageClickListener implements OnClickListener {

            @Override
            public void onClick(View v) {
                // Builds the full-screen popup from the show_image layout, with its own adapter
                // and page dots, and shows it below the header.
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

                    // On API levels 11 to 15 a hint about closing with Back is shown and the popup
                    // gets no click-to-close; on other levels clicking the popup closes it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

                        tvPressBackToClose.setVisibility(View.VISIBLE);
                    } else {

                        largeImageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mPopupImage.dismiss();
                                mPopupImage = null;
                            }
                        });
                        tvPressBackToClose.setVisibility(View.GONE);
                    }

                    tvPressBackToClose.setVisibility(View.VISIBLE);

                    // The popup is shown before its pager gets an adapter, so the pages are
                    // created once the popup's view is on screen.
                    mPopupImage.showAsDropDown(mParent.tvHeader);

                    largePager.setAdapter(largeAdapter);
                    largePager.setOffscreenPageLimit(4);
                    largeIndicator.setViewPager(largePager);

                    isLoadingLargeImage = false;
                }
            }
        }
    }

    /**
     * Reads the arguments again on every run, so a refresh reloads the same item.
     * "Key_ItemNo_Array" must be present or indexOf throws NullPointerException.
     */
    private class RefreshItemDetailTask extends AsyncTask<String, Integer, Item> {

        @Override
        protected void onPreExecute() {
            mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
            mItemNo = data.getString("Key_ItemNO");
            mCategoryCode = data.getString("Key_Category_CODE");
            mItemNoArray = data.getStringArrayList("Key_ItemNo_Array");
            mItemIndex = mItemNoArray.indexOf(mItemNo);
        }

        /**
         * Returns null; the fetched item arrives through the handler messages that
         * requestItemInformation sends.
         */
        @Override
        protected Item doInBackground(String... params) {

            requestItemInformation(mItemNo, mEntryType, true);

            return null;
        }

        @Override
        protected void onPostExecute(Item item) {

            try {

                // A first load that failed (109 instead of 201) left no image list to build on.
                if (mImageSizeList == null)
                    return;
                mAdapter = new MyViewPagerAdapter(mContext);
                mPager.setAdapter(mAdapter);

                mPager.setOffscreenPageLimit(4);

                // Splits touches between the pager and the outer scroll view: the pager claims the
                // press, and while moving whichever direction has covered more total distance
                // wins. For example, 30 px across and 80 px down hand the gesture to the outer
                // view for vertical scrolling. Returning false keeps the pager's own swipe
                // handling.
                mPager.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                yDistance = xDistance = 0f;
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
                                if (yDistance > xDistance) {

                                    mScrollView.requestDisallowInterceptTouchEvent(false);
                                } else {
                                    mScrollView.requestDisallowInterceptTouchEvent(true);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                mScrollView.requestDisallowInterceptTouchEvent(false);
                                break;
                        }

                        return false;
                    }
                });

                mIndicator.setViewPager(mPager);

                // The campaign list loads only after the pager is set up and is never reached on a
                // failed first load.
                new RefreshCampaignListTask().execute((String) null);
            } finally {

                // Runs even after the early return, so the pull indicator and loading dialog are
                // always closed.
                if (isPulltoRefresh) {

                    largeScrollView.onRefreshComplete();
                    isPulltoRefresh = false;
                }

                mParent.dismissLoadingDialog();
            }
        }

    }

    /**
     * Builds two parallel columns, one with a description and vote count for each campaign and one
     * with its vote button, added in the same index order and with the same 5 px vertical margins
     * so each button lines up with its text. A null or empty list hides the whole campaign
     * section.
     */
    private void updateDefaultItemScrollView() {
        mListCampaignDesc.removeAllViews();
        mListCampaignVote.removeAllViews();
        if (mCampaignList != null && mCampaignList.size() != 0) {
            mListCampaign.setVisibility(View.VISIBLE);
            Resources res = getResources();
            LayoutParams tv_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tv_lp.setMargins(0, 5, 0, 5);
            // The vote button size is a dp integer resource turned into pixels, so it looks the
            // same size on every screen density.
            LayoutParams iv_lp = new LayoutParams(ToolKit.dip2px(mContext, res.getInteger(R.integer.campaign_vote_size)), ToolKit.dip2px(mContext, res.getInteger(R.integer.campaign_vote_size)));
            iv_lp.setMargins(0, 5, 0, 5);
            for (int itemIndex = 0; itemIndex < mCampaignList.size(); itemIndex++) {
                final int itemIndexFinal = itemIndex;
                final Campaign campaign = mCampaignList.get(itemIndexFinal);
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
                // valueOf("MARQUEE") gives TruncateAt.MARQUEE, which scrolls long single-line text
                // instead of cutting it.
                campaignDesc.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
                campaignDesc.setTextSize(res.getInteger(R.integer.campaign_desc_textsize));
                campaignDesc.setGravity(Gravity.CENTER_VERTICAL);
                campaignDesc.setLayoutParams(tv_lp);

                campaignVoteCount.setText(res.getString(R.string.vote_count) + " " + campaign.voteCount);
                campaignVoteCount.setTextColor(DataStorage.getInstance().company.menuTextColor);
                campaignVoteCount.setMaxLines(1);
                campaignVoteCount.setHorizontallyScrolling(true);
                campaignVoteCount.setEllipsize(TextUtils.TruncateAt.valueOf("MARQUEE"));
                campaignVoteCount.setTextSize(res.getInteger(R.integer.campaign_desc_textsize));
                campaignVoteCount.setGravity(Gravity.CENTER_VERTICAL);
                campaignVoteCount.setLayoutParams(tv_lp);

                // Only canVote equal to 1 gives a clickable button; any other value shows the dim
                // one.
                if (campaign.canVote == 1) {
                    vote.setImageResource(R.drawable.button_vote_normal);
                    vote.setClickable(true);
                    vote.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The campaign is looked up from the current mCampaignList at click
                            // time, and the vote is sent only after the confirmation dialog's OK.
                            final Campaign campaign = mCampaignList.get(itemIndexFinal);

                            ToolKit.showConfirmDialog(mContext, R.string.Alert_Friendly, R.string.Alert_ConfirmVote, null, R.string.Menu_OK, new DialogInterface.OnClickListener() {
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
            mListCampaignDesc.invalidate();
            mListCampaignVote.invalidate();
        } else {
            mListCampaign.setVisibility(View.GONE);
        }
    }

    /**
     * Loads campaigns for the current item. Any exception leaves the list null, which hides the
     * campaign section instead of showing an error.
     */
    private class RefreshCampaignListTask extends AsyncTask<String, Integer, ArrayList<Campaign>> {

        @Override
        protected void onPreExecute() {
            mParent.showLoadingDialog(mContext, false, getResources().getString(R.string.Alert_DataLoading));
        }

        @Override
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
     * Sends one vote for the campaign's category and item and shows the outcome. -100 is kept when
     * the call throws, and any code not listed below also shows the server-busy text.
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

            // The campaign list is reloaded after every vote, whatever the result, so the counts
            // and vote buttons follow the server.
            new RefreshCampaignListTask().execute((String) null);

            int resultMessage = R.string.Alert_ServerBusy;

            switch (result) {
                // Result codes: 0 success, -1 invalid user, -2 invalid email, -3 item not found,
                // -4 already voted.
                case 0:
                    resultMessage = R.string.Alert_ConfirmVoteSuccessful;
                    break;

                case -3:
                    resultMessage = R.string.Alert_ItemNotFound;
                    break;

                case -4:
                    resultMessage = R.string.Alert_AlreadyVote;
                    break;

                case -2:
                    resultMessage = R.string.Alert_InvalidEmail;
                    break;

                case -1:
                    resultMessage = R.string.Alert_InvalidUser;
                    break;

                case -100:
                    resultMessage = R.string.Alert_ServerBusy;
                    break;
            }

            ToolKit.showAlertDialog(mContext, R.string.Alert_Friendly, resultMessage, null, R.string.Menu_OK, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Must run before initView, which attaches listeners to these views; the indicator view has to
     * be a CirclePageIndicator or the cast fails.
     */
    private void bindLayoutObjects(View v) {
        mListCampaignDesc = (LinearLayout) v.findViewById(R.id.campaignDesc);
        mListCampaignVote = (LinearLayout) v.findViewById(R.id.campaignVote);
        mListCampaign = (LinearLayout) v.findViewById(R.id.LinearLayout_CampaignList);
        largeScrollView = (PullToRefreshScrollView) v.findViewById(R.id.ScrollView_ItemDetail);
        mIndicatorLayout = (LinearLayout) v.findViewById(R.id.ll_indicator);
        like = (ImageButton) v.findViewById(R.id.likeButton);
        shareButton = (ImageView) v.findViewById(R.id.shareButton);
        mLayoutStoreLocation = (LinearLayout) v.findViewById(R.id.Layout_StoreLocation);
        itemDescription = (TextView) v.findViewById(R.id.TextView_ItemDescription);
        sv_ItemDescription = (ScrollView) v.findViewById(R.id.ScrollView_ItemDescription);
        mTextViewItemName = (TextView) v.findViewById(R.id.TextView_ItemName);
        mTextViewSellingPrice = (TextView) v.findViewById(R.id.TextView_SellingPrice);
        buttonLayout = (LinearLayout) v.findViewById(R.id.LinearLayout_4Buttons);
        item360view = (Button) v.findViewById(R.id.Button_Item360view);
        itemFactSheet = (Button) v.findViewById(R.id.Button_ItemFactSheet);
        itemSpec = (Button) v.findViewById(R.id.Button_ItemSpec);
        item_Detail_Manager = (RelativeLayout) v.findViewById(R.id.Item_Detail_Manager);
        layoutItemDescription = (LinearLayout) v.findViewById(R.id.layout_ItemDescription);
        dialButton = (ImageView) v.findViewById(R.id.dialButton);
        mIndicator = (CirclePageIndicator) v.findViewById(R.id.indicator);

        mPager = (ViewPager) v.findViewById(R.id.pager);
    }
}
