/*
 * A FrameLayout that stacks an ImageView under a centered, indeterminate spinner, and loads a
 * category image once it has a size. Category code and table type must be set through the chained
 * setters before layout. On each size change it shows a cached bitmap from ToolKit if one exists,
 * or else shows the spinner. It then cancels the previous download task and starts a
 * getCategoryImageTask that targets mImage and is given the spinner. Off Wi-Fi it requests half
 * the view's dimensions.
 */
package com.solledex.QuoteNOW.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solledex.QuoteNOW.AppConfig;
import com.solledex.QuoteNOW.beans.Category;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;

public class CategoryImageView extends FrameLayout {
	
	/**
	 * Width and height of the spinner, in dp.
	 */
	private static int PROGRESSBAR_SIZE = 30;
	private Context mContext = null;
	private ImageView mImage;
	private ProgressBar mSpinner;
	private String mCategoryCode = null;
	private Category.TableType mTableType = null;
	private boolean mIsThumbnailLoaded = false;
	private WebServiceUtil.getCategoryImageTask mGetImageTask = null;

	public CategoryImageView(Context context) {
		// This constructor sets mContext directly, because setDefaultBitmap needs it to build the
		// children.
		super(context);
		mContext = context;
		setDefaultBitmap();
	}

	public CategoryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context, attrs);
		setDefaultBitmap();
	}

	public CategoryImageView(
            Context context,
            AttributeSet attrs,
            int defStyle) {
		super(context, attrs, defStyle);
		this.init(context, attrs);
		setDefaultBitmap();
    }
	
	private void init(
			Context context,
            AttributeSet attrs) {
		mContext = context;
	}
	
	/**
	 * Runs from every constructor. The image is added before the spinner, so the spinner draws on
	 * top of it.
	 */
	private void setDefaultBitmap() {
		
		mImage = new ImageView(mContext);
		mImage.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		// Gravity is set through the params already attached to each child, so both children are
		// centered.
		FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams)mImage.getLayoutParams();		
		imageLayoutParams.gravity = android.view.Gravity.CENTER;
		
    	mSpinner = new ProgressBar(mContext);
    	mSpinner.setLayoutParams(new FrameLayout.LayoutParams(
				ToolKit.dip2px(mContext, PROGRESSBAR_SIZE),
				ToolKit.dip2px(mContext, PROGRESSBAR_SIZE)));
    	mSpinner.setIndeterminate(true);
		
		FrameLayout.LayoutParams spinnerLayoutParams = (FrameLayout.LayoutParams)mSpinner.getLayoutParams();		
		spinnerLayoutParams.gravity = android.view.Gravity.CENTER;
    	
		addView(mImage);
		addView(mSpinner);
	}

	/**
	 * Returns this for chaining. onSizeChanged loads nothing until both the code and the table
	 * type are set.
	 */
	public CategoryImageView setCategoryCode(String categoryCode) {
		
		mCategoryCode = categoryCode;
		return this;
	}

	public CategoryImageView setTableType(Category.TableType tableType) {
		
		mTableType = tableType;
		return this;
	}
	
	public CategoryImageView setCenterCrop() {
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return this;
	}
	
	/**
	 * True only when Wi-Fi is available and fully connected.
	 */
	private boolean isWifiConnected() {
		
		ConnectivityManager connMgr =
	            (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi connectivity status
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// mobile data connectivity status (result unused)
		connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		// a device without Wi-Fi has no Wi-Fi network info
		return wifi != null && wifi.isAvailable() && wifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED;
	}
    
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		
		if (mCategoryCode == null || mTableType == null) {
			return;
		}
		
		int imageWidth = getWidth();
		int imageHeight = getHeight();

		// reset to half size when not on Wi-Fi
		if (!isWifiConnected()) {
			// A 300x200 view requests 150x100.
			imageWidth = getWidth() / 2;
			imageHeight = getHeight() / 2;
		}
		
		// Don't waste time when dimension is not legal
		if (imageWidth == 0 || imageHeight == 0) {
			return;
		}

        // Retrieve the COMPANY_ID and DEVICE_ID
    	String appComId = AppConfig.getInstance().getAppComId(); 
    	String deviceId = AppConfig.getInstance().getDeviceId();
    	
    	// Try to retrieve an existing bitmap
    	Bitmap image = ToolKit.getCategoryImage(mTableType, mCategoryCode, imageWidth, imageHeight, -1);
    	if (image != null) {
    		mSpinner.setVisibility(GONE);
    		mImage.setImageBitmap(image);
    	} else {
    		mSpinner.setVisibility(VISIBLE);
    	}   	
    	
    	// cancel the previous task
    	if (mGetImageTask != null) {
    		mGetImageTask.cancel(true);
    	}
    	
    	// retrieve the image, using background task.
    	mGetImageTask = new WebServiceUtil.getCategoryImageTask()
            	.setContext(mContext)
        		.setComId(appComId)
        		.setDeviceId(deviceId)
        		.setCategoryCode(mCategoryCode)
        		.setTableType(mTableType)
        		.setImageSize(imageWidth, imageHeight)
        		.setProgressBar(mSpinner);
    	mGetImageTask.execute(mImage);
	}
	
}
