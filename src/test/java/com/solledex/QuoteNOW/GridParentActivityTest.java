/*
 * Robolectric tests of the alerts that the home screen shows for a lost connection and for a slow
 * answer. The first test sends the no-connectivity broadcast and expects an alert whose OK kills
 * the process. The second test slows the service, reloads the notices and moves the main looper's
 * clock to reach the loading timeout twice. One run answers Wait and the other answers Exit. The
 * message helper reads the text that each dialog shows.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The alerts every screen shares: the lost connection, and a loading dialog past its timeout. */
@RunWith(RobolectricTestRunner.class)
public class GridParentActivityTest extends ServiceTest
{
	/**
	 * Reads the dialog's message view directly, so the text is compared as shown on screen.
	 */
	private static String message(AlertDialog alert)
	{
		return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void losingTheConnectionShowsTheAlertWhoseOkQuits() throws Exception
	{
		GridHomeActivity home = AppRun.launchHome();
		// The connectivity broadcast carries EXTRA_NO_CONNECTIVITY set to true, which is the case
		// of no network at all.
		home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		AlertDialog alert = AppRun.alert();
		assertEquals(home.getString(R.string.Alert_NetUnusableAndQuit), message(alert));
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void aLoadingDialogPastItsTimeoutAsksToWaitAgainOrExit() throws Exception
	{
		GridHomeActivity home = AppRun.launchHome();
		// Each service answer is held back, so the refresh below is still loading when the looper
		// clock runs on.
		service.setAnswerDelay(5000);
		// the notice page reloads its notices from a slow service
		home.pagerAdapter.getFragment(1).getView().findViewById(R.id.imageView_Refresh).performClick();
		// Thirty seconds of looper time pass, which brings up the timeout alert.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		AlertDialog alert = AppRun.alert();
		assertEquals(home.getString(R.string.Alert_ConnectionTimeOut), message(alert));
		// Positive means wait again; 29 more seconds must not bring the alert back.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertFalse(alert.isShowing());

		// One more second, 30 in all after Wait, shows the alert again, so each wait restarts a
		// full 30-second timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		alert = AppRun.alert();
		assertEquals(home.getString(R.string.Alert_ConnectionTimeOut), message(alert));
		// Negative means exit and kills the process.
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
