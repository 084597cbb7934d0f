package com.solledex.QuoteNOW;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.solledex.QuoteNOW.util.WebServiceUtil;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import webservice.WebServiceReplacement;

/** Plays the phone for the tests and the start: the web-service replacement, the main looper, started activities. */
public class AppRun
{
	public static WebServiceReplacement startService() throws Exception
	{
		WebServiceReplacement service = WebServiceReplacement.start();
		WebServiceUtil.getInstance().setServiceAddress(service.address());
		return service;
	}

	/** Runs the main looper, while the app's worker threads go on, until the condition holds (at most 20 s). */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20))
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
		}
		return false;
	}

	/** Launches AppMain as the launcher does and follows it to the home screen, its tab pages built. */
	public static GridHomeActivity launchHome() throws InterruptedException
	{
		GridHomeActivity home = (GridHomeActivity) follow(Robolectric.buildActivity(com.solledex.QuoteNOW_REDKITCHEN.AppMain.class).setup().get());
		if (!waitFor(() -> home.pagerAdapter != null && home.pagerAdapter.getCount() > 0))
			throw new AssertionError("the home screen built no tab pages");
		return home;
	}

	/** Waits for the app to start an activity with that action or class, passing over others (the popup advert, say). */
	public static Intent started(Activity from, String what) throws InterruptedException
	{
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
				&& (what.equals(next[0].getAction()) || next[0].getComponent() != null && what.equals(next[0].getComponent().getClassName())));
		return next[0];
	}

	/** Waits for the activity to start another, and starts that one as the system would. */
	public static Activity follow(Activity from) throws InterruptedException
	{
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (next[0] == null)
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		try
		{
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
			return Robolectric.buildActivity(type, next[0]).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}
}
