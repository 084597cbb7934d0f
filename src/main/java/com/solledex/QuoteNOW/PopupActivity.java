/*
 * Shows a full-screen popup advertisement over the company wallpaper, and marks the popup as
 * finished when closed. onCreate loads a wallpaper sized to the display and starts
 * RefreshPopupAdvertisingImageTask, which replaces the stored ad image and displays it. It also
 * starts SetButtonCloseVisiblyTask, which reveals the close button after 2000 ms. Until that
 * button is visible, back presses are ignored; closing sets popupAdFinished, may start
 * InstructionActivity, and then finishes. Tapping the ad opens its content link when that link
 * isn't blank.
 */
package com.solledex.QuoteNOW;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.ToolKit;

public class PopupActivity extends GridParentActivity implements View.OnClickListener {

	
	private LinearLayout layoutCompanyWallpaper;
	private ProgressBar progressBarLoading;
	
	private ImageView 
		ivButtonClose,
		ivAdvertising;
	
	
	/**
	 * Limits the progress bar to being shown and hidden around the first image load only.
	 */
	private boolean isPopupShown = false;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, so this comes before the layout
		// is loaded.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Load user interface layout
        setContentView(R.layout.activity_popup);		
		
		// Bind layout objects to variables
		bindLayoutObjects();
		
		// Load the wallpaper sized to the screen
		Display display = getWindowManager().getDefaultDisplay();
		int imageWidth = display.getWidth();
		int imageHeight = display.getHeight();
		// Passes the display size so the wallpaper matches the screen; a null result leaves the
		// layout's background unchanged.
		Bitmap image = ToolKit.getWallpaper(imageWidth, imageHeight, -1L);				
		if (image != null) {
			layoutCompanyWallpaper.setBackgroundDrawable(new BitmapDrawable(image));
		}
		
		
		new RefreshPopupAdvertisingImageTask().execute(DataStorage.getInstance().company.popupAdvertisingImageLink);
		
		// Show the close button after a delay (milliseconds), beside the download where tasks run one at a time
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// executeOnExecutor exists only from API 11, so older versions fall back to plain
			// execute.
			new SetButtonCloseVisiblyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 2000);
		} else {
			new SetButtonCloseVisiblyTask().execute(2000);
		}
	
	}
	
	
	
	
	@Override
	public void onClick(View v) {		
		if (v.getId() == R.id.imageView_buttonClose) {
			exit();
		}
		else if (v.getId() == R.id.imageView_advertising) {
			// The link is trimmed, so a link made only of spaces counts as absent and nothing
			// opens.
			String popupAdvertisingContentLink = DataStorage.getInstance().company.popupAdvertisingContentLink.trim();
			if (!popupAdvertisingContentLink.equals("")) {
				ToolKit.openURI(this, popupAdvertisingContentLink);
			}
		}
		else {
			Toast.makeText(getBaseContext(), "Unknown object clicked", Toast.LENGTH_SHORT).show();
		}	
	}
	
    
	
	@Override
	public void onBackPressed() {
		// Back does nothing while the close button is hidden, so the popup can't be left before
		// the delay ends.
		if (ivButtonClose.getVisibility() == View.VISIBLE) {
			exit();
		}	
	}	
	
	private void exit() {
		//关闭广告页，从此首页就可以运行了！
		popupAdFinished = true;
		
		
		// The instructions screen opens only when AppConfig doesn't hide it and the inherited
		// promotionReady flag is set.
		if (!AppConfig.getInstance().hideInstruction && promotionReady) {
			Intent intent = new Intent(this, InstructionActivity.class);
			startActivity(intent);
		}
		
		finish();
	}
    
    
	private void bindLayoutObjects() {
		layoutCompanyWallpaper = (LinearLayout)findViewById(R.id.layout_companyWallpaper);
		progressBarLoading = (ProgressBar)findViewById(R.id.progressBar_loading);
		
		ivButtonClose = (ImageView)findViewById(R.id.imageView_buttonClose);
		ivAdvertising = (ImageView)findViewById(R.id.imageView_advertising);
		
		ivButtonClose.setOnClickListener(this);
		ivAdvertising.setOnClickListener(this);
		
		// Hidden here; only SetButtonCloseVisiblyTask makes it visible.
		ivButtonClose.setVisibility(View.GONE);
	}	
	
	
	private class SetButtonCloseVisiblyTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... param) {
			int milliseconds = param[0];
			try {
				// If the sleep is interrupted, the stack trace is printed and VISIBLE is still
				// returned, so the button appears early.
				Thread.sleep(milliseconds);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			return View.VISIBLE;
		}
		
		@Override
		protected void onPostExecute(Integer visibly) {
			ivButtonClose.setVisibility(visibly);
		}
		
	}
	
	/*
	 * Async Task: Refresh Popup Advertising Image
	 */
	private class RefreshPopupAdvertisingImageTask extends AsyncTask<String, Integer, Bitmap> {
		
		@Override
		protected void onPreExecute() {
			// The stored image is deleted on the UI thread before the download starts, so no
			// earlier image can be shown if the update leaves no file.
			ToolKit.deletePopupAdvertisingImage();
			
			// Show loading image
			if (!isPopupShown) {
				progressBarLoading.setVisibility(View.VISIBLE);
			}

		}
		
		@Override
		protected Bitmap doInBackground(String... param) {
			String advertisingImageLink = param[0];
			
			ToolKit.updatePopupAdvertisingImage(advertisingImageLink);
			
			Bitmap popupImage;
		
			// If the update leaves no file, null is returned, and setImageBitmap(null) leaves the
			// ad view without an image.
			if (ToolKit.isPopupAdvertisingImageExists()) {
				popupImage = ToolKit.getPopupAdvertisingImage();
				
			}
			else {
				popupImage = null;
			}	
			
			return popupImage;
		}
		
		@Override
		protected void onPostExecute(Bitmap popupImage) {
			ivAdvertising.setImageBitmap(popupImage);
			
			if (!isPopupShown) {
				progressBarLoading.setVisibility(View.GONE);
				
				// Setting this after the first result keeps later runs from toggling the progress
				// bar.
				isPopupShown = true;
			}
			
		}
		
	}


}
