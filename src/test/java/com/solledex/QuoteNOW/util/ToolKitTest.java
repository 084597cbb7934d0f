/*
 * Checks that ToolKit.showAlertDialog, called off the main thread, still gets its dialog shown.
 * The test joins the worker and then runs the main looper before looking for the dialog.
 */
package com.solledex.QuoteNOW.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.solledex.QuoteNOW.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ToolKitTest
{
	@Test
	public void aDialogAskedForFromAWorkerThreadShows() throws Exception
	{
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Thread worker = new Thread()
		{
			public void run()
			{
				// The message is passed as a plain string with a null listener, while the title
				// and button are resource ids.
				ToolKit.showAlertDialog(activity, R.string.app_name, 0, "device 7", android.R.string.ok, null);
			}
		};
		worker.start();
		worker.join();
		// The dialog is expected only after the main looper's pending tasks have run.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("device 7", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}
}
