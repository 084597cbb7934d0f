/*
 * An ImageView that fills itself with the company banner at its current size on every size change.
 * If ToolKit has a cached banner, it is shown at once, any earlier full-size task is cancelled,
 * and a new getCompanyBannerTask downloads the banner at this size. With no cached banner, a
 * thumbnail task runs instead, but only on the first such size change.
 */
package com.solledex.QuoteNOW.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solledex.QuoteNOW.AppConfig;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;

public class CompanyBannerImageView extends ImageView {

	private Context mContext = null;
	private boolean mIsThumbnailLoaded = false;
	private WebServiceUtil.getCompanyBannerTask mGetImageTask = null;

	public CompanyBannerImageView(Context context) {
		super(context);
		mContext = context;
	}

	public CompanyBannerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CompanyBannerImageView(
            Context context,
            AttributeSet attrs,
            int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
    }
    
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		
		int imageWidth = getWidth();
		int imageHeight = getHeight();
		
		// Don't waste time when dimension is not legal
		if (imageWidth == 0 || imageHeight == 0) {
			return;
		}

        // Retrieve the COMPANY_ID and DEVICE_ID
    	String appComId = AppConfig.getInstance().getAppComId(); 
    	String deviceId = AppConfig.getInstance().getDeviceId();
    	
    	// Try to retrieve an existing bitmap
    	Bitmap image = ToolKit.getCompanyBanner(imageWidth, imageHeight, -1);
    	// The full-size download runs only when a cached banner already exists. Without one, only
    	// the thumbnail task runs.
    	if (image != null) {
    		this.setImageBitmap(image);
    		
        	// cancel the previous task
        	if (mGetImageTask != null) {
        		mGetImageTask.cancel(true);
        	}
        	
        	// retrieve the image, using background task.
        	mGetImageTask = new WebServiceUtil.getCompanyBannerTask()
                	.setContext(mContext)
            		.setComId(appComId)
            		.setDeviceId(deviceId)
            		.setImageSize(imageWidth, imageHeight);
        	mGetImageTask.execute(this);
    	} else {
    		if (!mIsThumbnailLoaded) {
    		
    			new WebServiceUtil.getCompanyThumbnailBannerTask() 
    				.setContext(mContext)
    				.setComId(appComId)
    				.setDeviceId(deviceId)
    				.setImageSize(imageWidth, imageHeight)
    				.execute(this);
    		}
    	
    		// Set whether or not a task started, so later size changes without a cached banner
    		// start no further thumbnail tasks.
    		mIsThumbnailLoaded = true;
    	}
	}
}
