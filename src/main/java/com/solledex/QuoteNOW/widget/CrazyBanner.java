package com.solledex.QuoteNOW.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solledex.QuoteNOW.data.AdData;
import com.solledex.QuoteNOW.util.ToolKit;

/**
 * Pops up the second advert image (index 1) of an ad type over the page for a time. setImageData
 * must be called before init(). show() pops it up once per init, forceShow() every time.
 */
public class CrazyBanner extends RelativeLayout {

	public boolean isShowing = false;

	private Context mContext = null;
	private ImageView mImage = null;
	private AdData.AdType mAdType = null;
	private String mContentLink = null;
	private int mCounter = 0;
	private boolean isShown = false;
	private Handler mHandler = new Handler();
	private Runnable hideBanner = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	public CrazyBanner(Context context) {
		super(context);
		mContext = context;
	}
	public CrazyBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * The counter gives the seconds the banner stays up, with its sign ignored as in the top
	 * banner; 0 keeps it up until it is tapped.
	 */
	public void setImageData(AdData.AdType type, String contentLink, int counter) {
		mAdType = type;
		mContentLink = contentLink;
		mCounter = counter;
	}

	/**
	 * Returns false for an unknown type or when image 1 of the type is not on disk. Otherwise the
	 * banner is ready and hidden.
	 */
	public boolean init() {
		String fileName = null;
		if (mAdType == AdData.AdType.TOP) {
			fileName = AdData.FILE_NAME_TOP;
		} else if (mAdType == AdData.AdType.MAINPAGE) {
			fileName = AdData.FILE_NAME_MAIN_PAGE;
		} else if (mAdType == AdData.AdType.RUNPAGE) {
			fileName = AdData.FILE_NAME_RUN_PAGE;
		} else if (mAdType == AdData.AdType.SECONDPAGE) {
			fileName = AdData.FILE_NAME_SECOND_PAGE;
		} else if (mAdType == AdData.AdType.THIRDPAGE) {
			fileName = AdData.FILE_NAME_THIRD_PAGE;
		} else {
			return false;
		}
		
		dismiss();
		removeAllViews();
		mImage = null;
		isShown = false;
		if (!ToolKit.isBannerAdvertisingImageExists(fileName + "_1")) {
			return false;
		}
		
		mImage = new ImageView(mContext);
		mImage.setImageBitmap(ToolKit.getBannerAdvertisingImage(fileName + "_1"));
		mImage.setAdjustViewBounds(true);
		LayoutParams lp = new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mImage.setLayoutParams(lp);
		addView(mImage);
		
		// A tap opens the advert's link, when it has one, and takes the banner down.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (!mContentLink.trim().equals("")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mContentLink.trim()));
					mContext.startActivity(intent);
				}
			}
		});
		return true;
	}
	
	public void show() {
		if (!isShown) {
			forceShow();
		}
	}
	
	public void forceShow() {
		if (mImage == null || isShowing) {
			return;
		}
		isShown = true;
		isShowing = true;
		setVisibility(View.VISIBLE);
		
		// It fades in wherever the layout places it.
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(500);
		startAnimation(anim);
		
		if (mCounter != 0) {
			mHandler.postDelayed(hideBanner, Math.abs(mCounter) * 1000);
		}
	}
	
	public void dismiss() {
		mHandler.removeCallbacks(hideBanner);
		clearAnimation();
		setVisibility(View.GONE);
		isShowing = false;
	}
}
