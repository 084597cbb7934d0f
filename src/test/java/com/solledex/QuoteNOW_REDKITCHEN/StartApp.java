/*
 * Drives the app end to end under Robolectric: AppRun starts the web-service replacement first, so
 * the home activity it launches afterwards talks to it, and the service is stopped only after the
 * screen has been read and drawn.
 */
package com.solledex.QuoteNOW_REDKITCHEN;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.solledex.QuoteNOW.AppRun;
import com.solledex.QuoteNOW.GridHomeActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import webservice.WebServiceReplacement;

/**
 * The start (README): runs the launcher AppMain as the phone would, against the web-service replacement,
 * until the home screen shows; prints what it shows and saves a screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		WebServiceReplacement service = AppRun.startService();
		System.out.println("Web-service replacement at " + service.address());
		GridHomeActivity home = AppRun.launchHome();
		long imagesLoaded = System.currentTimeMillis() + 3000;
		// The deadline is fixed before the wait, so waitFor polls a predicate that turns true only
		// three seconds from here, whatever the screen shows.
		AppRun.waitFor(() -> System.currentTimeMillis() > imagesLoaded);
		System.out.println("Header caption: " + ((TextView) home.findViewById(R.id.textViewHeader)).getText());
		for (int i = 0; i < home.pagerAdapter.getCount(); i++)
			System.out.println("Tab " + (i + 1) + ": " + home.pagerAdapter.getCaption(i));
		View screen = home.getWindow().getDecorView();
		// At the configured xhdpi density of 2, a window filling the w360dp-h640dp screen gives a
		// bitmap of 720 by 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png"))
		{
			// PNG is lossless, so the quality of 100 has no effect on the file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
		service.stop();
	}
}
