/*
 * Shows a disk-cached advertising banner for one of five placements chosen with setAdType, and
 * reports impressions and clicks to a web service in background tasks. Call init after setAdType.
 * It takes the placement's parallel lists of content links, image links and counters from
 * DataStorage, builds the banner image, and adds a close button for the top banner or a pin for
 * other banners with more than one link. The top banner rotates: a Handler posts changeBanner,
 * which runs loadNewBannerTop, and that method calls startBannerTop again. Other banners use
 * startAnimation to slide away after a delay and reveal mHiddenView. Both start methods wait until
 * the window has focus, using pending flags that onWindowFocusChanged consumes.
 */
package com.solledex.QuoteNOW.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solledex.QuoteNOW.AppConfig;
import com.solledex.QuoteNOW.GridParentActivity;
import com.solledex.QuoteNOW.R;
import com.solledex.QuoteNOW.data.AdData;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;

import java.util.ArrayList;

public class AdvertisementBannerImageView extends RelativeLayout {
	
	private Context mContext = null;
	private ImageView mBanner = null;
	private ImageView mPin = null;
	private ImageView mHiddenView = null;
	private ImageView mClose = null;
	private OnClickListener mAdClickListener = null;
	private OnClickListener mHiddenClickListener = null;
	private OnClickListener mCloseClickListener = null;
	/**
	 * Parallel lists indexed by mBannerTopCurrent; a counter's magnitude is seconds on screen,
	 * zero stops rotation and a negative value marks the image for replay.
	 */
	private ArrayList<String> mImageContentLink = null;
	private ArrayList<String> mImageLink = null;
	private ArrayList<Integer> mImageCounter = null;
	private AdData.AdType mAdType = null;
	private String mAdCode = null;
	private String mFileName = null;
	/**
	 * Index of the image shown; only the top banner changes it, so other banners click through
	 * index 0.
	 */
	private int mBannerTopCurrent = 0;
	private Handler mHandler = null;
	/**
	 * FIFO queue of indices waiting for replay; isLooping stays true once replay has begun, so the
	 * forward pass never resumes.
	 */
	private ArrayList<Integer> mLoopingPosition = null;
	private Boolean isLooping = false;
	private CrazyBanner mCrazyBanner = null;
	/**
	 * "contentLink|imageLink" of the image shown, sent as the ad link in impression and click
	 * requests.
	 */
	private String mJpgNLink = null;
	/**
	 * Set when a start method runs before the window has focus, so that onWindowFocusChanged can
	 * start the timer or slide later.
	 */
	private boolean isPendingAniTop = false;
	private boolean isPendingAniBottom = false;
	private boolean isParentFocused = false;
	/**
	 * Posted by startBannerTop on a Handler created in the thread that called it; the close button
	 * removes it before advancing by hand.
	 */
	private Runnable changeBanner = new Runnable() {
		@Override
		public void run() {
			loadNewBannerTop();
		}
	};
	
	public AdvertisementBannerImageView(Context context) {
		super(context);
		mContext = context;
	}
	public AdvertisementBannerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public AdvertisementBannerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
		
	public void setHiddenView(ImageView hiddenView) {
		mHiddenView = hiddenView;
	}
	
	public void setAdType(AdData.AdType type) {
		mAdType = type;
	}
	
	public void setCrazyBanner(CrazyBanner crazyBanner) {
		mCrazyBanner = crazyBanner;
	}
	
	/**
	 * Each time the window gains focus while this view is visible, an impression for the current
	 * image is reported. Any deferred animation then starts. isParentFocused is set first, so the
	 * start methods do not defer again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		isParentFocused = hasFocus;
		if (hasFocus && getVisibility() == View.VISIBLE) {
			new SaveAdvertisingRequest().execute(new String[][] {
					{mAdCode, mJpgNLink}
				});
			if (isPendingAniTop) {
				isPendingAniTop = false;
				startBannerTop();
			}
			if (isPendingAniBottom) {
				isPendingAniBottom = false;
				startAnimation();
			}
			Log.d("onWindowFocusChanged", String.valueOf(hasFocus) + " " + mAdCode);
		}
	}
	
	/**
	 * Returns false for an unknown type or empty lists. It returns true otherwise, even when the
	 * first image file is missing and the view is hidden.
	 */
	public boolean init() {
		
		// Clear view and views
		removeAllViews();
		clearAnimation();
		
		// Set banner image view
		mBanner = new ImageView(mContext);
		// The close and pin views align right to this id, so it must be set before their rules are
		// added.
		mBanner.setId(2047);
		// Top Banner
		if (mAdType == AdData.AdType.TOP) {

			// The placement code (B1 to B5) is sent with every request, together with mJpgNLink.
			mAdCode = "B1";
			mClose = new ImageView(mContext);
			mLoopingPosition = new ArrayList<Integer>();
			isLooping = false;
			
			// Set Close view
			mClose.setImageResource(R.drawable.fad_close);
			mImageContentLink = DataStorage.getInstance().company.bannerTopAdvertisingContentLink;
			mImageLink = DataStorage.getInstance().company.bannerTopAdvertisingImageLink;
			mImageCounter = DataStorage.getInstance().company.bannerTopAdvertisingCounter;
			mFileName = "top_banner_advertising";
			
		// Main Page Banner	
		} else if (mAdType == AdData.AdType.MAINPAGE) {

			mAdCode = "B2";
			mImageContentLink = DataStorage.getInstance().company.mainPageAdvertisingContentLink;
			mImageLink = DataStorage.getInstance().company.mainPageAdvertisingImageLink;
			mImageCounter = DataStorage.getInstance().company.mainPageAdvertisingCounter;
			mFileName = "main_page_banner_advertising";
		
		// Run Page Banner	
		} else if (mAdType == AdData.AdType.RUNPAGE) {

			mAdCode = "B3";
			mImageContentLink = DataStorage.getInstance().company.runPageAdvertisingContentLink;
			mImageLink = DataStorage.getInstance().company.runPageAdvertisingImageLink;
			mImageCounter = DataStorage.getInstance().company.runPageAdvertisingCounter;
			mFileName = "run_page_banner_advertising";
			
		// Second Page Banner	
		} else if (mAdType == AdData.AdType.SECONDPAGE) {

			mAdCode = "B4";
			mImageContentLink = DataStorage.getInstance().company.secondPageAdvertisingContentLink;
			mImageLink = DataStorage.getInstance().company.secondPageAdvertisingImageLink;
			mImageCounter = DataStorage.getInstance().company.secondPageAdvertisingCounter;
			mFileName = "second_page_banner_advertising";
			
		// Third Page Banner	
		} else if (mAdType == AdData.AdType.THIRDPAGE) {

			mAdCode = "B5";
			mImageContentLink = DataStorage.getInstance().company.thirdPageAdvertisingContentLink;
			mImageLink = DataStorage.getInstance().company.thirdPageAdvertisingImageLink;
			mImageCounter = DataStorage.getInstance().company.thirdPageAdvertisingCounter;
			mFileName = "third_page_banner_advertising";
				
		} else {
			return false;
		}
		
		// Only the file for index 0 is checked here, named "<mFileName>_0", for example
		// "top_banner_advertising_0".
		if (mImageContentLink.isEmpty() || mImageLink.isEmpty()) {			
			return false;
		} else if (ToolKit.isBannerAdvertisingImageExists(mFileName + "_" + String.valueOf(0))) {
			
			// assign the jpgNlink. Each time the banner refreshed, call webservice to update impression count
			mJpgNLink = mImageContentLink.get(0) + "|" + mImageLink.get(0);
			
			/*
			 * Set the image bitmap top
			 */
			mBanner.setImageBitmap(ToolKit.getBannerAdvertisingImage(mFileName + "_" + String.valueOf(0)));
			mBanner.setAdjustViewBounds(true);
			
			LayoutParams mBannerLP = new LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
			mBannerLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mBanner.setLayoutParams(mBannerLP);
			// A tap always reports the click first. It opens a viewer only when the current
			// content link is not blank after trimming.
			mAdClickListener = new OnClickListener() {				
				@Override
				public void onClick(View view) {
					
					// Parse the click action on advertising
					String advertisingContentLink = mImageContentLink.get(mBannerTopCurrent).trim();
					
					new ParseAdvertisingLink().execute(new String[][] {{
											mAdCode,
											mJpgNLink
										}});
					
					if (!advertisingContentLink.equals("")) {
						Uri uri = Uri.parse(mImageContentLink.get(mBannerTopCurrent));
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mContext.startActivity(intent);
					}
				}
			};
			setOnClickListener(mAdClickListener);
			addView(mBanner);
			// The top banner restarts at index 0. Its close button is a square sized in dp from an
			// integer resource, with 3 dp of padding at the top and right.
			if (mAdType == AdData.AdType.TOP) {
				mBannerTopCurrent = 0;
				int mCloseSize = getResources().getInteger(R.integer.advertising_close_height);
				int padding = ToolKit.dip2px(mContext, 3);
				LayoutParams mCloseLP = new LayoutParams(ToolKit.dip2px(mContext, mCloseSize), ToolKit.dip2px(mContext, mCloseSize));
				mCloseLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mCloseLP.addRule(RelativeLayout.ALIGN_RIGHT, mBanner.getId());
				mClose.setLayoutParams(mCloseLP);
				mClose.setPadding(0, padding, padding, 0);
				// Removing the pending changeBanner first keeps the timer from advancing a second
				// time after the manual advance.
				mCloseClickListener = new OnClickListener() {					
					@Override
					public void onClick(View view) {
						if (mHandler != null) {
							mHandler.removeCallbacks(changeBanner);
						}
						loadNewBannerTop();
					}
				};
				mClose.setOnClickListener(mCloseClickListener);
				addView(mClose);
			}
			setVisibility(View.VISIBLE);
			
			// Show pin images if more than 1
			if (mImageContentLink.size() > 1
					&& mAdType != AdData.AdType.TOP) {
				
				startVibrate();
				
				int mPinSize = getResources().getInteger(R.integer.advertising_close_height);
				mPin = new ImageView(mContext);
				
				// Set Pin view
				mPin.setImageResource(R.drawable.fad_pin);
				mPin.setAdjustViewBounds(true);
				LayoutParams mPinLP = new LayoutParams(ToolKit.dip2px(mContext, mPinSize), ToolKit.dip2px(mContext, mPinSize));
				mPinLP.setMargins(0, 0, ToolKit.dip2px(mContext, 2), 0);
				mPinLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mPinLP.addRule(RelativeLayout.ALIGN_RIGHT, mBanner.getId());
				mPin.setLayoutParams(mPinLP);
				mPin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCrazyBanner != null) {
							mCrazyBanner.forceShow();
						}
					}
				});
				addView(mPin);
			}
		} else {
			// A missing first image hides the view but still counts as a successful init.
			setVisibility(View.GONE);
		}
		return true;
	}
	
	/**
	 * The delay is the counter's magnitude in milliseconds: a counter of -3 gives 3000 ms. A zero
	 * counter posts nothing, so the image stays. Each call makes a new Handler, which is the one
	 * the close button cancels on.
	 */
	public void startBannerTop() {
		if (!isParentFocused) {
			isPendingAniTop = true;
		} else {
			if (mImageCounter.size() == 0) return;
			mHandler = new Handler();
			if (mImageCounter.get(mBannerTopCurrent) != 0) {
				mHandler.postDelayed(changeBanner, Math.abs(mImageCounter.get(mBannerTopCurrent)) * 1000);
			}	
		}
	}
	
	/**
	 * A negative counter queues the current index, if its image is on disk, for replay. After the last index, or once
	 * already looping, queued indices are replayed first in, first out; when the queue is empty
	 * the view is hidden. Missing image files are skipped by recursing. With counters {5,-3,4},
	 * the banner shows 0, 1 and 2, then index 1 every 3 s indefinitely, because replaying it
	 * requeues it. Replays report no impression.
	 */
	private void loadNewBannerTop() {
		if (mImageCounter.size() == 0) return;
		if (mImageCounter.get(mBannerTopCurrent) < 0 && ToolKit.isBannerAdvertisingImageExists(mFileName + "_" + String.valueOf(mBannerTopCurrent))) {
			mLoopingPosition.add(mBannerTopCurrent);
		}
		// The last index is size minus 1: with three links, index 2 moves into the replay branch.
		if (isLooping || mBannerTopCurrent >= mImageContentLink.size() - 1) {
			if (mLoopingPosition.size() > 0) {
				isLooping = true;
				mBannerTopCurrent = mLoopingPosition.get(0);
				mLoopingPosition.remove(0);
				if (ToolKit.isBannerAdvertisingImageExists(mFileName + "_" + String.valueOf(mBannerTopCurrent))) {
					mJpgNLink = mImageContentLink.get(mBannerTopCurrent) + "|" + mImageLink.get(mBannerTopCurrent);
					mBanner.setImageBitmap(ToolKit.getBannerAdvertisingImage(mFileName + "_" + String.valueOf(mBannerTopCurrent)));
					startBannerTop();
				} else {
					loadNewBannerTop();
				}
			} else {
				setVisibility(View.GONE);
			}			
		} else {
			// The forward pass alone reports an impression for each newly shown image.
			++mBannerTopCurrent;
			if (ToolKit.isBannerAdvertisingImageExists(mFileName + "_" + String.valueOf(mBannerTopCurrent))) {
				
				// assign the jpgNlink and call webservice to update impression count
				mJpgNLink = mImageContentLink.get(mBannerTopCurrent) + "|" + mImageLink.get(mBannerTopCurrent);
				new SaveAdvertisingRequest().execute(new String[][] {
						{mAdCode, mJpgNLink}
					});
				
				mBanner.setImageBitmap(ToolKit.getBannerAdvertisingImage(mFileName + "_" + String.valueOf(mBannerTopCurrent)));
				startBannerTop();
			} else {
				loadNewBannerTop();
			}
		}
	}
	
	/**
	 * Restores the ad click listener, because the end of the slide swaps it for the hidden-view
	 * listener. The slide moves the banner down by its current height over 1500 ms. It starts
	 * after the first counter's value in seconds: a counter of 5 delays it by 5000 ms. fillAfter
	 * keeps the banner at that offset.
	 */
	public void startAnimation() {
		if (!isParentFocused) {
			isPendingAniBottom = true;
		} else {
			if (mImageCounter.size() == 0) return;
			setOnClickListener(mAdClickListener);
			
			TranslateAnimation anim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0, 
					Animation.RELATIVE_TO_PARENT, 0, 
					Animation.RELATIVE_TO_PARENT, 0, 
					Animation.ABSOLUTE, getHeight());			
			anim.setStartOffset(mImageCounter.get(0) * 1000);
			anim.setDuration(1500);
			anim.setFillAfter(true);			
			anim.setAnimationListener(new Animation.AnimationListener() {				
				@Override
				public void onAnimationStart(Animation arg0) {}				
				@Override
				public void onAnimationRepeat(Animation arg0) {}				
				@Override
				public void onAnimationEnd(Animation arg0) {				
					mHiddenView.setVisibility(View.VISIBLE);
					setOnClickListener(null);
					mHiddenClickListener = new OnClickListener() {						
						@Override
						public void onClick(View view) {
							mHiddenView.setVisibility(View.GONE);
							startAnimation();
						}
					};
					setOnClickListener(mHiddenClickListener);
				}
			});
			setAnimation(anim);
		}
	}
	
	/**
	 * Bobs the banner 5 dp up over 500 ms after a 1 s delay, then back down over 500 ms. The down
	 * animation's end calls this again, so it cycles endlessly. These calls use
	 * View.startAnimation(Animation), not the no-argument method of this class.
	 */
	private void startVibrate() {
		int distance = 5;
		TranslateAnimation mUpAnim = new TranslateAnimation(
				Animation.ABSOLUTE, 0, 
				Animation.ABSOLUTE, 0, 
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, -ToolKit.dip2px(mContext, distance));			
		mUpAnim.setFillAfter(true);
		mUpAnim.setStartOffset(1000);
		mUpAnim.setDuration(500);
		mUpAnim.setAnimationListener(new TranslateAnimation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation arg0) {}			
			@Override
			public void onAnimationRepeat(Animation arg0) {}			
			@Override
			public void onAnimationEnd(Animation arg0) {
				TranslateAnimation mDownAnim = new TranslateAnimation(
						Animation.ABSOLUTE, 0, 
						Animation.ABSOLUTE, 0, 
						Animation.ABSOLUTE, -ToolKit.dip2px(mContext, distance),
						Animation.ABSOLUTE, 0);
				mDownAnim.setDuration(500);
				mDownAnim.setAnimationListener(new TranslateAnimation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {}
					@Override
					public void onAnimationRepeat(Animation arg0) {}
					@Override
					public void onAnimationEnd(Animation arg0) {
						startVibrate();
					}
				});
				startAnimation(mDownAnim);
			}
		});
		startAnimation(mUpAnim);
	}
		
	/**
	 * Reports an impression for the current image, but only when the app layout is HILTONGRID.
	 */
	public void updateImpressionCount() {
		if (GridParentActivity.appLayout == GridParentActivity.AppLayout.HILTONGRID) {
			new SaveAdvertisingRequest().execute(new String[][] {
					{mAdCode, mJpgNLink}
				});
			Log.d("init - ParentActivity.appLayout", mAdCode);
		}
	}
	
	
/**
 * Expects one String[] of {ad code, jpgNLink}. It reads the app and device ids on the background
 * thread and yields false if the web call throws.
 */
private class SaveAdvertisingRequest extends AsyncTask<String[], Integer, Boolean> {
		
		@Override
		protected void onPreExecute() {}
		
		@Override
		protected Boolean doInBackground(String[]... datas) {

			boolean isSaved = false;
						
			String advertisingCode = datas[0][0];
			String advertisingLink = datas[0][1];
			
			String appComId = AppConfig.getInstance().getAppComId(); 
	    	String deviceId = AppConfig.getInstance().getDeviceId();
	    	
			try {
				isSaved = WebServiceUtil.getInstance().saveAdvertisingRequest(appComId, deviceId, advertisingCode, advertisingLink);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return isSaved;
		}

		@Override
		protected void onPostExecute(Boolean isSaved) {
			
		}
	}

	/**
	 * Takes the same input as SaveAdvertisingRequest and returns the service's link, or "" if the
	 * call throws.
	 */
	private class ParseAdvertisingLink extends AsyncTask<String[], Integer, String> {
		
		@Override
		protected void onPreExecute(){
			
		}
		
		@Override
		protected String doInBackground(String[]... datas) {
			
			String link = "";
			String advertisingCode = datas[0][0];
			String advertisingLink = datas[0][1];
			
			String appComId = AppConfig.getInstance().getAppComId(); 
	    	String deviceId = AppConfig.getInstance().getDeviceId();
	    	
			try {
				link = WebServiceUtil.getInstance().parseAdvertisingLink(appComId, deviceId, advertisingCode, advertisingLink);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return link;
		}

		@Override
		protected void onPostExecute(String link) {
			
		}

	}

}
