/*
 * Refreshes the stored banner images for five ad types and tells a caller once every type has
 * finished. downloadAdImage builds one AdData per type. For each one, loadAdData picks that type's
 * link list from DataStorage's company and a file-name prefix, then starts a background task that
 * deletes each image under that prefix plus an index and downloads it again. Each finished task
 * posts arg1 = 1 to a static handler, which adds these into mCurrentDone. When the sum reaches
 * mCounter (5), it sends one arg1 = 1 message to the caller's handler. The counter and handler are
 * static, so a new downloadAdImage call resets them for every instance.
 */
package com.solledex.QuoteNOW.data;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.solledex.QuoteNOW.util.ToolKit;

import java.util.ArrayList;

public class AdData {
	
	/**
	 * File-name prefixes; the task appends "_" and the image index, so the first top banner is
	 * stored under "top_banner_advertising_0".
	 */
	public static final String FILE_NAME_MAIN_PAGE = "main_page_banner_advertising";
	public static final String FILE_NAME_RUN_PAGE = "run_page_banner_advertising";
	public static final String FILE_NAME_SECOND_PAGE = "second_page_banner_advertising";
	public static final String FILE_NAME_THIRD_PAGE = "third_page_banner_advertising";
	public static final String FILE_NAME_TOP = "top_banner_advertising";
	
	public static enum AdType {
		TOP, MAINPAGE, RUNPAGE, SECONDPAGE, THIRDPAGE
	}
	
	/**
	 * Shared by every instance's task; assigned in downloadAdImage and read only in onPostExecute,
	 * which runs after that task's background work.
	 */
	private static Handler mHandler = null;
	/**
	 * Number of ad types expected to report; the caller is signalled only when mCurrentDone equals
	 * it exactly.
	 */
	private static int mCounter = 0;
	private static int mCurrentDone = 0;
	
	/**
	 * Per-instance state that the inner task reads later on a background thread.
	 */
	private ArrayList<String> mImageLink = null;
	private AdType mAdType = null;
	private String mFileName = null;
	
	/**
	 * Returns the image-link list held for the type on DataStorage's company; the final null
	 * branch is reached only for a null type, since the enum has exactly these five values.
	 */
	public static ArrayList<String> getImageLinkByType(AdType type) {
		if (type == AdType.TOP)
			return DataStorage.getInstance().company.bannerTopAdvertisingImageLink;
		else if (type == AdType.MAINPAGE)
			return DataStorage.getInstance().company.mainPageAdvertisingImageLink;
		else if (type == AdType.RUNPAGE)
			return DataStorage.getInstance().company.runPageAdvertisingImageLink;
		else if (type == AdType.SECONDPAGE)
			return DataStorage.getInstance().company.secondPageAdvertisingImageLink;
		else if (type == AdType.THIRDPAGE)
			return DataStorage.getInstance().company.thirdPageAdvertisingImageLink;
		else 
			return null;
	}
	
	/**
	 * Same type-to-list mapping as getImageLinkByType, over the content-link lists.
	 */
	public static ArrayList<String> getImageContentLinkByType(AdType type) {
		if (type == AdType.TOP) 
			return DataStorage.getInstance().company.bannerTopAdvertisingContentLink;
		else if (type == AdType.MAINPAGE)
			return DataStorage.getInstance().company.mainPageAdvertisingContentLink;
		else if (type == AdType.RUNPAGE)
			return DataStorage.getInstance().company.runPageAdvertisingContentLink;
		else if (type == AdType.SECONDPAGE)
			return DataStorage.getInstance().company.secondPageAdvertisingContentLink;
		else if (type == AdType.THIRDPAGE)
			return DataStorage.getInstance().company.thirdPageAdvertisingContentLink;
		else 
			return null;
	}
	
	/**
	 * Same mapping again, over the per-type counter lists.
	 */
	public static ArrayList<Integer> getImageCounterByType(AdType type) {
		if (type == AdType.TOP) 
			return DataStorage.getInstance().company.bannerTopAdvertisingCounter;
		else if (type == AdType.MAINPAGE) 
			return DataStorage.getInstance().company.mainPageAdvertisingCounter;
		else if (type == AdType.RUNPAGE) 
			return DataStorage.getInstance().company.runPageAdvertisingCounter;
		else if (type == AdType.SECONDPAGE) 
			return DataStorage.getInstance().company.secondPageAdvertisingCounter;
		else if (type == AdType.THIRDPAGE) 
			return DataStorage.getInstance().company.thirdPageAdvertisingCounter;
		else
			return null;
	}
	
	public static void downloadAdImage(final Handler loadAdHandler) {
		
		// A fresh instance per type keeps each running task's mImageLink and mFileName from being
		// overwritten by the next loadAdData call.
		AdData data = new AdData();
		data.loadAdData(AdType.TOP);

		data = new AdData();
		data.loadAdData(AdType.MAINPAGE);

		data = new AdData();
		data.loadAdData(AdType.RUNPAGE);

		data = new AdData();
		data.loadAdData(AdType.SECONDPAGE);

		data = new AdData();
		data.loadAdData(AdType.THIRDPAGE);

		// Matches the five loadAdData calls above; each of their tasks adds 1, so the caller hears
		// back once, after the fifth finishes.
		mCounter = 5;
		mCurrentDone = 0;
		mHandler =  new Handler() {		
			@Override
			public void handleMessage(Message msg) {
				// A Handler built without a looper uses the creating thread's looper, so messages
				// are summed one at a time on that thread.
				mCurrentDone = mCurrentDone + msg.arg1;
				if (mCurrentDone == mCounter) {
					
					Message msg1 = new Message();
                	msg1.arg1 = 1;
					loadAdHandler.sendMessage(msg1);
				}
			}
		};
	}
	
	/**
	 * Returns false when the type's list is empty; its task then downloads nothing. A null list
	 * throws at isEmpty.
	 */
	private boolean loadAdData(AdType adType) {

		mAdType = adType;
		
		if (mAdType == AdType.TOP) {
			mImageLink = DataStorage.getInstance().company.bannerTopAdvertisingImageLink;
			mFileName = FILE_NAME_TOP;
		} else if (mAdType == AdType.MAINPAGE) {
			mImageLink = DataStorage.getInstance().company.mainPageAdvertisingImageLink;
			mFileName = FILE_NAME_MAIN_PAGE;
		} else if (mAdType == AdType.RUNPAGE) {
			mImageLink = DataStorage.getInstance().company.runPageAdvertisingImageLink;
			mFileName = FILE_NAME_RUN_PAGE;
		} else if (mAdType == AdType.SECONDPAGE) {
			mImageLink = DataStorage.getInstance().company.secondPageAdvertisingImageLink;
			mFileName = FILE_NAME_SECOND_PAGE;
		} else if (mAdType == AdType.THIRDPAGE) {
			mImageLink = DataStorage.getInstance().company.thirdPageAdvertisingImageLink;
			mFileName = FILE_NAME_THIRD_PAGE;
		} else
			return false;
			
		if (!mImageLink.isEmpty()) {
			new RefreshBannerAdvertisingImageTask().execute(mImageLink.size());
			return true;
		} else {
			// A task for no image still counts as done, so that the caller hears of all five types.
			new RefreshBannerAdvertisingImageTask().execute(0);
			return false;
		}	
	}
	
	//deletes and downloads again every banner image of this ad type
	private class RefreshBannerAdvertisingImageTask extends AsyncTask<Integer, Integer, Boolean> {
		
		boolean isAllBannerLoaded = true;
		
		@Override
		protected void onPreExecute() {		
		}

		@Override
		protected Boolean doInBackground(Integer... number){

			// The count passed to execute: the size of mImageLink, or 0 for an empty list, which
			// skips the loop.
			int numberOfBanner = number[0];
					
			for (int i = 0; i < numberOfBanner; i++) {
				
				// For each index the file is removed, fetched again from the link at the same
				// index, then checked; any one missing file turns the result false.
				ToolKit.deleteBannerAdvertisingImage(mFileName + "_" + String.valueOf(i));
				
				ToolKit.updateBannerAdvertisingImage(mImageLink.get(i), mFileName + "_" + String.valueOf(i));
				
				if (!ToolKit.isBannerAdvertisingImageExists(mFileName + "_" + String.valueOf(i))){
					isAllBannerLoaded = false;
				}
			}

			return isAllBannerLoaded;
		}
		
		@Override
		protected void onPostExecute(Boolean isAllBannerLoaded){
			
        	// Adds one to the shared count; the Boolean result does not change the message.
        	Message msg = new Message();
        	msg.arg1 = 1;
			mHandler.sendMessage(msg);
		}
	}
}
