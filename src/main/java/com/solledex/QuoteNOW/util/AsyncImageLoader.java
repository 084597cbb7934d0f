/*
 * Supplies item or program gallery bitmaps. loadBitmap returns a locally stored copy at once when
 * it is current and big enough. Otherwise it returns null, downloads the image on a shared pool,
 * saves it to the local store and hands it to ImageCallback on the calling thread. The constructor
 * picks the image type and opens the matching store, so it must run before any load.
 */
package com.solledex.QuoteNOW.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.solledex.QuoteNOW.beans.Item;
import com.solledex.QuoteNOW.beans.Program;
import com.solledex.QuoteNOW.data.ItemData;
import com.solledex.QuoteNOW.data.ProgramData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * item and program Gallery image
 */
public class AsyncImageLoader {
	private ImageType imageType;			
	private ItemData itemData;
	private ProgramData programData;
	// one pool for all loads, sized by the first call
	private static ExecutorService executorService;
	
	/**
	 * Called on the Handler's thread with the downloaded bitmap, or with null when the download
	 * threw, plus the item number or program code it belongs to.
	 */
	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, String imageNO);
	}

	public enum ImageType {
		Item, Program
	}
		
	/**
	 * dataBase must be an ItemData for Item or a ProgramData for Program, or the cast throws
	 * ClassCastException; its database is opened here and never closed by this class.
	 */
	public AsyncImageLoader(Context con, ImageType type, Object dataBase) {
		imageType = type;
		
		if (imageType.equals(ImageType.Item)) {
			itemData = (ItemData) dataBase;
			itemData.openDatabase();
		} else if (imageType.equals(ImageType.Program)) {
			programData = (ProgramData) dataBase;
			programData.openDatabase();
		}
	}
	
	public Bitmap loadBitmap(int noOfThreads, final Object object,					             
		final int imageWidth, final int imageHeight, final ImageCallback imageCallback, final String AppCostemer, final String LoginID) {
						
		String imageID = "";
				
		//check image, get bigest image to show		
		if (imageType.equals(ImageType.Item) ) {
			Item aItem = (Item) object;
			imageID = aItem.itemNO;
			
			int main_image_size=itemData.getItemMainImageSize(imageID);
			
			// A stored main image size that differs from the item's marks the cached image as
			// stale; this branch does nothing, so control goes on to a fresh download.
			if (main_image_size != aItem.mainImageSize) {
				
			} else if (itemData.getImageByNO(imageID) != null) {
				Bitmap bitmapLocal = itemData.getImageByNO(imageID);
				Integer bitmapSize = new Integer(bitmapLocal.getHeight() * bitmapLocal.getWidth());
				Integer cellSize = new Integer(imageWidth*imageHeight);
				// The cached bitmap is kept only if it has at least 80% of the cell's pixels. For
				// a 200x200 cell the limit is 32000, so a 150x200 bitmap (30000) is fetched again
				// while a 180x180 one (32400) is returned.
				if (new Float(bitmapSize.floatValue()) < new Float(cellSize.floatValue())*0.8){
					
				}
				else
				{
					return bitmapLocal;
				} 
			}
		} else {
			Program aProgram = (Program) object;
			imageID = aProgram.programCode;

			if (programData.getImageByNO(imageID) != null) {
				Bitmap bitmapLocal = programData.getImageByNO(imageID);
				Integer bitmapSize = new Integer(bitmapLocal.getHeight() * bitmapLocal.getWidth());
				Integer cellSize = new Integer(imageWidth*imageHeight);
				if (new Float(bitmapSize.floatValue()) < new Float(cellSize.floatValue())*0.8){
					
				}
				else
				{
					return bitmapLocal;
				} 								
			}			
		}
			
		//handler for message result from thread
		final String imageNO = imageID;
		// The no-argument Handler binds to the calling thread's Looper, so loadBitmap must run on
		// a thread that has one, and the callback runs there too.
		final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                imageCallback.imageLoaded((Bitmap) msg.obj, imageNO);
            }
        };
		
		//start thread
        if (executorService == null)
        	executorService = Executors.newFixedThreadPool(noOfThreads);
		// The pool is built on the first call of any instance, so later noOfThreads values have no
		// effect; the task posts its result, null included, back to handler.
		executorService.submit(new Runnable() {
			public void run() {
				Bitmap image;
				if (imageType.equals(ImageType.Item)) {
					Item aItem = (Item) object;
					image = loadImageFromWS(AppCostemer,LoginID,imageType, imageNO, aItem, imageWidth, imageHeight);
				} else {
					Program aProgram = (Program) object;
					image = loadImageFromWS(AppCostemer,LoginID,imageType, imageNO, aProgram, imageWidth, imageHeight);
				}
				Message message = handler.obtainMessage(0, image);
                handler.sendMessage(message);
			}
		});
        				
		return null;
	}
	
	private Bitmap loadImageFromWS(String AppCostemer, String LoginID,
			ImageType imageType, String imageID, Object object,
			int imageWidth, int imageHeight) {
		try {
			Bitmap bitmap = null;
			
			if (imageType.equals(ImageType.Item)) {				
				bitmap = WebServiceUtil.getInstance().getItemBigImage(AppCostemer, LoginID, imageID, 0 ,imageWidth, imageHeight);				
				// Storing the download with the item's time ticks and main image size makes the
				// next size check in loadBitmap match, so the cache is used.
				itemData.saveImageByNO(imageID, ((Item) object).imageTimeTicks1, bitmap);
				itemData.updateItemMainImageSize(imageID, ((Item) object).mainImageSize);
				
			} else if (imageType.equals(ImageType.Program)) {
				bitmap = WebServiceUtil.getInstance().getProgramImage(AppCostemer, LoginID, imageID, imageWidth, imageHeight);				
				programData.saveImageByNO(imageID, bitmap);				
			}
			return bitmap;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
