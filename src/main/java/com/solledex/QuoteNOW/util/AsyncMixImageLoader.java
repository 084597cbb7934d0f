/*
 * Fetches item or program category images from the web service on a shared background pool. Each
 * result goes to ImageCallback on the calling thread, tagged with the category code and table
 * type. No local copy is checked first, so loadBitmap always returns null. Successful downloads
 * are saved to the category store along with the category's image size.
 */
package com.solledex.QuoteNOW.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.solledex.QuoteNOW.beans.Category;
import com.solledex.QuoteNOW.beans.Category.TableType;
import com.solledex.QuoteNOW.data.CategoryData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * item and program category image
 */
public class AsyncMixImageLoader {
	
	private CategoryData catData;
	// one pool for all loads, sized by the first call
	private static ExecutorService executorService;
	
	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String categoryCode, Category.TableType tableType);
	}

	public enum ImageType {
		ItemCategory, ProgramCategory
	}
		
	/**
	 * Opens the category database at construction; every later save goes through this one store.
	 */
	public AsyncMixImageLoader(Context con, CategoryData cataBase) {
		catData = cataBase;
		catData.openDatabase();
	}
	
	/**
	 * imageType picks the web service call, while the category's own tableType is what keys the
	 * stored image and the callback.
	 */
	public Bitmap loadBitmap(int noOfThreads,ImageType imageType, 
			final Category aCategory, final int imageWidth, final int imageHeight,
			final ImageCallback imageCallback, final String AppCostemer, final String LoginID) {
					
		final String categoryCode = aCategory.categoryCode;
		final TableType tableType = aCategory.tableType;

		//handler for message result from thread
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                imageCallback.imageLoaded((Bitmap) msg.obj, categoryCode, tableType);
            }
        };
		
		//start thread
        if (executorService == null)
        	executorService = Executors.newFixedThreadPool(noOfThreads);
		// The pool is created by the first call across all instances, so later noOfThreads values
		// are ignored; the Handler, bound to the caller's Looper, runs the callback with the
		// bitmap or null.
		executorService.submit(new Runnable() {
			public void run() {
				Bitmap image = loadImageFromWS(imageType, categoryCode, tableType, aCategory, imageWidth, imageHeight, AppCostemer, LoginID);
				Message message = handler.obtainMessage(0, image);
                handler.sendMessage(message);
			}
		});
        				
		return null;
	}
	
	
	private Bitmap loadImageFromWS(ImageType imageType, String categoryCode, TableType tableType,
			Object object, int imageWidth, int imageHeight, String AppCostemer, String LoginID) {
		try {
			Bitmap bitmap = null;
			
			if (imageType.equals(ImageType.ItemCategory)) {				
				bitmap = WebServiceUtil.getInstance().getItemCategoryImage(
						AppCostemer, LoginID, categoryCode, imageWidth, imageHeight);				
				// Only a non-null download is stored, so a failed fetch leaves any earlier stored
				// image and size unchanged.
				if (bitmap != null) {
					catData.saveImageByNO(categoryCode, tableType, bitmap);					
					catData.updateImageSize(categoryCode, tableType, ((Category) object).imageSize);
				}
			} else if (imageType.equals(ImageType.ProgramCategory)) {				
				bitmap = WebServiceUtil.getInstance().getProgramCategoryImage(
						AppCostemer, LoginID, categoryCode, imageWidth, imageHeight);				
				if (bitmap != null) {
					catData.saveImageByNO(categoryCode, tableType, bitmap);					
					catData.updateImageSize(categoryCode, tableType, ((Category) object).imageSize);
				}
			}
            
			return bitmap;
			
		} catch (Exception ex) {
			// Exceptions, including the NullPointerException from a null imageType, end here and
			// give the callback a null bitmap.
			ex.printStackTrace();
			return null;
		}
	}
}
