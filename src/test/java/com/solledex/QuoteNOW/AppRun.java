package com.solledex.QuoteNOW;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solledex.QuoteNOW.util.WebServiceUtil;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;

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

	/** Lets the app's queued tasks finish, then stops the replacement, so that none runs on into the next test. */
	public static void stopService(WebServiceReplacement service) throws InterruptedException
	{
		settle();
		service.stop();
	}

	/**
	 * Lets the AsyncTasks the app has queued so far finish, the service still up, so that none runs on into
	 * the next test (they run one after another; those that the finished ones queue get two more rounds).
	 */
	public static void settle() throws InterruptedException
	{
		for (int round = 0; round < 3; round++)
		{
			boolean[] done = new boolean[1];
			new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... nothing)
				{
					return null;
				}

				@Override
				protected void onPostExecute(Void nothing)
				{
					done[0] = true;
				}
			}.execute();
			waitFor(() -> done[0]);
		}
	}

	/** Launches AppMain as the launcher does and follows it to the home screen, its tab pages built and loaded. */
	public static GridHomeActivity launchHome() throws InterruptedException
	{
		// a new process: the flags of the popup advert and the instruction start unset
		GridParentActivity.popupAdFinished = false;
		GridParentActivity.promotionReady = false;
		GridHomeActivity home = (GridHomeActivity) follow(Robolectric.buildActivity(com.solledex.QuoteNOW_REDKITCHEN.AppMain.class).setup().get());
		if (!waitFor(() -> home.pagerAdapter != null && home.pagerAdapter.getCount() > 0))
			throw new AssertionError("the home screen built no tab pages");
		// the pages' first loads done, as a user waits for the loading dialog to close
		settle();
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

	/** Waits for the activity to start another, and returns the intent it started. */
	public static Intent started(Activity from) throws InterruptedException
	{
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (next[0] == null)
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		return next[0];
	}

	/** Waits for the activity to start another, and starts that one as the system would. */
	public static Activity follow(Activity from) throws InterruptedException
	{
		Intent next = started(from);
		try
		{
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(type, next).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Waits for an alert other than the one shown before (loading dialogs aside) and returns it. */
	public static AlertDialog alertAfter(AlertDialog shown) throws InterruptedException
	{
		AlertDialog[] alert = new AlertDialog[1];
		waitFor(() -> (alert[0] = ShadowAlertDialog.getLatestAlertDialog()) != shown && !(alert[0] instanceof ProgressDialog));
		return alert[0];
	}

	/** Picks the day on a form's date button: its calendar popup, the day (the calendar tells the form as a tap would), Done. */
	public static void pickDate(View form, Calendar day)
	{
		form.findViewById(R.id.button_dateOfReservationTime).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((CalendarView) popup.getContentView().findViewById(R.id.calender)).setDate(day.getTimeInMillis());
		popup.getContentView().findViewById(R.id.done).performClick();
	}

	public static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits for an alert (not a loading dialog) to show, and returns the latest one showing. */
	public static AlertDialog alert() throws InterruptedException
	{
		AlertDialog[] shown = new AlertDialog[1];
		waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs())
				if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing())
					shown[0] = (AlertDialog) dialog;
			return shown[0] != null;
		});
		if (shown[0] == null)
			throw new AssertionError("no alert showed");
		return shown[0];
	}

	/** Runs the services the app started (the push receiver), as the system would. */
	@SuppressWarnings("unchecked")
	public static void runServices() throws ClassNotFoundException
	{
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			Robolectric.buildIntentService((Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName()), intent).create().handleIntent();
	}
}
