/*
 * Shows an offer's picture in a frame that stacks an image view under a centered, indeterminate
 * spinner. Loading starts only in onSizeChanged, and only once an offer number is set and both
 * sides are nonzero. It first shows any bitmap that ToolKit.getOfferImage returns. It then starts
 * a WebServiceUtil.getOfferImageTask, which is given the spinner and runs with the image view as
 * its argument. Each size change cancels the previous task before starting another, so
 * mGetImageTask always holds the latest one.
 */
package com.solledex.QuoteNOW.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solledex.QuoteNOW.AppConfig;
import com.solledex.QuoteNOW.R;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;

public class OfferImageView extends FrameLayout {
	private Context mContext = null;
	private String mOfferNo = null;
	private ProgressBar mSpinner = null;
	private ImageView mImage = null;
	private boolean mIsThumbnailLoaded = false;
	private boolean isCenterCrop = false;
	
	/**
	 * Kept so the next size change can cancel the running download before starting another.
	 */
	private WebServiceUtil.getOfferImageTask mGetImageTask = null;

	/**
	 * Side length of the spinner, passed through ToolKit.dip2px before use.
	 */
	private static int PROGRESSBAR_SIZE = 30;

	public OfferImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		setDefaultBitmap();
	}

	public OfferImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);

		setDefaultBitmap();
	}

	public OfferImageView(Context context) {
		super(context);
		mContext = context;

		setDefaultBitmap();
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CompanyMainButtonImageView);

		a.recycle();
	}

	/**
	 * The image is added before the spinner, so the spinner draws on top of it in the frame.
	 */
	private void setDefaultBitmap() {
		mImage = new ImageView(mContext);
		mImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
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
	 * Only stores the number. Call it before layout, because loading begins in onSizeChanged and a
	 * later call starts nothing until the size changes again.
	 */
	public OfferImageView setOfferNo(String offerNo) {
		this.mOfferNo = offerNo;
		return this;
	}
	
	/**
	 * Only stored here. It reaches the download task at the next size change and does not alter an
	 * image already shown.
	 */
	public OfferImageView setCenterCrop(boolean isCenterCrop) {
		this.isCenterCrop = isCenterCrop;
		return this;
	}
	
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);

		if ( mOfferNo == null )
			return;

		int imageWidth = this.getWidth();
		int imageHeight = this.getHeight();

		// Skips loading while either side is 0.
		if ( imageWidth == 0 || imageHeight == 0 )
			return;

		String appComId = AppConfig.getInstance().getAppComId();
		String deviceId = AppConfig.getInstance().getDeviceId();

		Bitmap thumbnail = null;

		//
		// show thumbnail if exists
		thumbnail = ToolKit.getOfferImage(mOfferNo, imageWidth,	imageHeight, -1L);
		// A cached bitmap hides the spinner at once; otherwise the spinner is shown while the
		// download runs.
		if ( thumbnail != null ) {
			mSpinner.setVisibility(View.GONE);
			mImage.setImageBitmap(thumbnail);

		} else {
			mSpinner.setVisibility(View.VISIBLE);
		}

		
		//
		// get image from web server
		if ( mGetImageTask != null )
			mGetImageTask.cancel(true);
			
		// Only the width is sent as the download size, with -1 as the height, while the cached
		// lookup above used both sides.
		mGetImageTask = new WebServiceUtil.getOfferImageTask()
					.setContext(mContext)
					.setComId(appComId)
					.setDeviceId(deviceId)
					.setOfferNo(mOfferNo)
					.setImageSize(imageWidth, -1)
					.setCenterCrop(isCenterCrop)
					.setProgressBar(mSpinner);
		mGetImageTask.execute(mImage);
	}
}
