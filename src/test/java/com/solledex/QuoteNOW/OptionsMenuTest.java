/*
 * Robolectric test of GridHomeActivity's options menu, driven through onCreatePanelMenu and
 * onMenuItemSelected with a RoboMenu instead of a real panel. It checks the three items in order
 * and that Login setup starts LoginActivity in setup mode. It also checks that About opens
 * AboutScreen with its version text, link and tappable banner, and that confirming Exit kills the
 * process.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solledex.QuoteNOW.util.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowProcess;

/** The home screen's options menu: login setup, About (AboutScreen) and exit. */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest extends ServiceTest
{
	@Test
	public void theMenuOpensLoginSetupAboutAndExit() throws Exception
	{
		GridHomeActivity home = AppRun.launchHome();
		shadowOf(home).getNextStartedActivity(); // the popup advert
		Menu menu = new RoboMenu(home);
		// onCreatePanelMenu fills the RoboMenu the way the options panel would.
		home.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		assertEquals(3, menu.size());
		assertEquals("Login setup", menu.getItem(0).getTitle().toString());
		assertEquals("About", menu.getItem(1).getTitle().toString());
		assertEquals("Exit", menu.getItem(2).getTitle().toString());

		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(Const.Menu_LoginSetup));
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The UpdateLoginData extra makes LoginActivity open as the login setup rather than the
		// registration form.
		assertTrue(login.getBooleanExtra("UpdateLoginData", false));

		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(Const.Menu_About));
		AboutScreen about = (AboutScreen) AppRun.follow(home);
		assertEquals("About", ((TextView) about.findViewById(R.id.textViewHeader)).getText().toString());
		TextView text = (TextView) about.findViewById(R.id.TextView_About);
		assertTrue(text.getText().toString().startsWith("Version 2 Build 1"));
		// The About text carries a URLSpan, so its link can be tapped.
		URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
		assertEquals("http://www.appmaker.example", links[0].getURL());
		ImageView banner = (ImageView) about.findViewById(R.id.ImageView_ItemList_BottomAD);
		// The banner becomes visible only after its image has loaded, so the test polls for it.
		assertTrue(AppRun.waitFor(() -> banner.getVisibility() == View.VISIBLE));
		assertTrue(banner.getDrawable() != null);
		banner.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());

		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(Const.Menu_Exit));
		AlertDialog exit = AppRun.alert();
		assertEquals(home.getString(R.string.Alert_Exit), ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets anything queued by the OK click run before ShadowProcess is
		// checked for the kill of this process's pid.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
