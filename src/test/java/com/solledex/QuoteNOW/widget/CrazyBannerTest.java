/*
 * Tests CrazyBanner's one-time display. A PNG written as the main-page advert file lets init
 * succeed for MAINPAGE but not for RUNPAGE. show displays the banner, and a few seconds later it
 * hides again. A second show is skipped unless forceShow is used. AppConfig must be initialised
 * first, because the file path comes from its data folder.
 */
package com.solledex.QuoteNOW.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.solledex.QuoteNOW.AppConfig;
import com.solledex.QuoteNOW.data.AdData;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrazyBannerTest
{
	@Test
	public void theSecondAdvertShowsOnceForItsSecondsAndAgainWhenForced() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		AppConfig.getInstance().initConfig(context, "REDKITCHEN");
		// The file is written into AppConfig's data folder under the main-page name plus "_1".
		FileOutputStream out = new FileOutputStream(AppConfig.getInstance().getDataFolder() + AdData.FILE_NAME_MAIN_PAGE + "_1");
		Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		CrazyBanner banner = new CrazyBanner(context);
		banner.setImageData(AdData.AdType.RUNPAGE, "", -3);
		// Only the main-page file exists, so init fails for RUNPAGE and succeeds for MAINPAGE.
		assertFalse(banner.init());
		banner.setImageData(AdData.AdType.MAINPAGE, "", -3);
		assertTrue(banner.init());
		// init leaves the banner hidden until show is called.
		assertEquals(View.GONE, banner.getVisibility());

		banner.show();
		assertTrue(banner.isShowing);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// Three seconds of main-looper time run the hide the banner scheduled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(banner.isShowing);
		assertEquals(View.GONE, banner.getVisibility());

		banner.show();
		// The advert has already shown once, so a plain show does nothing, while forceShow shows
		// it anyway.
		assertFalse(banner.isShowing);
		banner.forceShow();
		assertTrue(banner.isShowing);
	}
}
