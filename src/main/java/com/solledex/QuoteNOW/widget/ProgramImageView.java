/*
 * Shows a program's picture in a frame that stacks an image view, CENTER_INSIDE by default, under
 * a centered, indeterminate spinner. Loading is driven by onSizeChanged once a program code is
 * set. When Wi-Fi is not connected, the requested size is halved. The view first shows any bitmap
 * from ToolKit.getProgramImage at that size. It then cancels any earlier
 * WebServiceUtil.getProgramImageTask and starts a new one, which is given the spinner and runs
 * with the image view as its argument.
 */
package com.solledex.QuoteNOW.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solledex.QuoteNOW.AppConfig;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;

public class ProgramImageView extends FrameLayout {
	private Context mContext = null;
	private String mProgramCode = null;
	private ProgressBar mSpinner = null;
	private ImageView mImage = null;
	private boolean mIsThumbnailLoaded = false;
	
	/**
	 * Latest download task; replaced and the old one cancelled on every qualifying size change.
	 */
	private WebServiceUtil.getProgramImageTask mGetImageTask = null;

	/**
	 * Spinner side length, converted with ToolKit.dip2px before use.
	 */
	private static int PROGRESSBAR_SIZE = 30;

	public ProgramImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		setDefaultBitmap();
	}

	public ProgramImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setDefaultBitmap();
	}

	public ProgramImageView(Context context) {
		super(context);
		mContext = context;

		setDefaultBitmap();
	}

	/**
	 * The image is added before the spinner, so the spinner draws on top of it in the frame.
	 */
	private void setDefaultBitmap() {
		mImage = new ImageView(mContext);
		mImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LayoutParams lp = (LayoutParams) mImage.getLayoutParams();
		lp.gravity = Gravity.CENTER;

		mSpinner = new ProgressBar(mContext);
		mSpinner.setLayoutParams(new FrameLayout.LayoutParams(ToolKit.dip2px(mContext, PROGRESSBAR_SIZE),
				ToolKit.dip2px(mContext, PROGRESSBAR_SIZE)));
		mSpinner.setIndeterminate(true);
		lp = (LayoutParams) mSpinner.getLayoutParams();
		lp.gravity = Gravity.CENTER;

		addView(mImage);
		addView(mSpinner);
	}

	/**
	 * Only stores the code; it must be set before layout, since nothing loads until onSizeChanged
	 * runs with a code present.
	 */
	public ProgramImageView setProgramCode(String programCode) {
		this.mProgramCode = programCode;
		return this;
	}
		
	/**
	 * Applies at once to the image view, replacing the CENTER_INSIDE default; the chained return
	 * lets it follow setProgramCode.
	 */
	public ProgramImageView setCenterCrop() {
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return this;
	}
	
	/**
	 * Applies at once to the image view, replacing the CENTER_INSIDE default or an earlier
	 * setCenterCrop.
	 */
	public ProgramImageView setFitCenter() {
		mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return this;
	}
	
	/**
	 * Returns true only when Wi-Fi info exists, is available and is in the CONNECTED state; the
	 * result depends on the Wi-Fi info alone.
	 */
	private boolean isWifiConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// a device without Wi-Fi has no Wi-Fi network info
		if ( wifi != null && wifi.isAvailable() == true && wifi.getDetailedState() == NetworkInfo.DetailedState.CONNECTED )
			return true;
		else
			return false;
	}
	
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);

		if ( mProgramCode == null )
			return;

		int imageWidth = this.getWidth();
		int imageHeight = this.getHeight();
	
		// load at half size when not on Wi-Fi
		if ( !isWifiConnected() ) {
			// For a 600x400 view off Wi-Fi the request becomes 300x200. Integer division rounds
			// down, so a 1-pixel side becomes 0 and the check below then skips loading.
			imageWidth = this.getWidth() / 2;
			imageHeight = this.getHeight() / 2;			
		}
		

		if ( imageWidth == 0 || imageHeight == 0 )
			return;

		String appComId = AppConfig.getInstance().getAppComId();
		String deviceId = AppConfig.getInstance().getDeviceId();

		Bitmap image = null;

		//
		// show thumbnail if exists
		image = ToolKit.getProgramImage(mProgramCode, imageWidth, imageHeight, -1L);
		// A cached bitmap hides the spinner at once; otherwise the spinner is shown while the
		// download runs.
		if ( image != null ) {
			mSpinner.setVisibility(View.GONE);
			mImage.setImageBitmap(image);

		} else {
			mSpinner.setVisibility(View.VISIBLE);
		}

		
		//
		// get image from web server
		if ( mGetImageTask != null )
			mGetImageTask.cancel(true);
			
		// Both sides, halved or full, go to the download, so the cached lookup and the download
		// use the same size.
		mGetImageTask = new WebServiceUtil.getProgramImageTask()
					.setContext(mContext)
					.setComId(appComId)
					.setDeviceId(deviceId)
					.setProgramCode(mProgramCode)
					.setImageSize(imageWidth, imageHeight)
					.setProgressBar(mSpinner);
		mGetImageTask.execute(mImage);
	}
}
