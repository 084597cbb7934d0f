/*
 * Drives the AppMain launch screen through Robolectric against the web-service replacement held in
 * the inherited service field. It covers a normal launch to the home tabs, the service being down,
 * optional and forced updates, and an expired login. Each test sets the service state before
 * launching, then answers the dialog raised using AppRun's helpers. It then checks the activity
 * started or that the screen is finishing, and the exit paths wait for finishing through
 * AppRun.waitFor.
 */
package com.solledex.QuoteNOW_REDKITCHEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.solledex.QuoteNOW.AppConfig;
import com.solledex.QuoteNOW.AppRun;
import com.solledex.QuoteNOW.GridHomeActivity;
import com.solledex.QuoteNOW.LoginActivity;
import com.solledex.QuoteNOW.ServiceTest;
import com.solledex.QuoteNOW.util.WebServiceUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppMainTest extends ServiceTest
{
	private static AppMain launch()
	{
		// Builds and runs AppMain through its full set-up, which starts its launch check.
		return Robolectric.buildActivity(AppMain.class).setup().get();
	}

	@Test
	public void launchRegistersByDefaultAndOpensHomeWithTheCompanyTabs() throws Exception
	{
		// The home screen is opened through AppRun. Its pager has ten tabs, with Promotion fourth
		// and More last.
		GridHomeActivity home = AppRun.launchHome();
		assertEquals(10, home.pagerAdapter.getCount());
		assertEquals("Promotion", home.pagerAdapter.getCaption(3));
		assertEquals("More", home.pagerAdapter.getCaption(9));
		// registered by default: the service now knows the device and its expiry date
		assertNotNull(WebServiceUtil.getInstance().getLoginUserExpiryDate("REDKITCHEN", AppConfig.getInstance().getDeviceId()));
		// and registered for push with the company's sender
		AppRun.runServices();
		// runServices lets the push registration finish, and the stored token must start with the
		// prefix the test expects.
		assertTrue(AppConfig.getInstance().deviceToken.startsWith("100000000001:"));
	}

	@Test
	public void withTheServiceDownTheServerBusyAlertQuits() throws Exception
	{
		// The service is stopped before launch, so the first call AppMain makes fails.
		service.stop();
		AppMain main = launch();
		AlertDialog alert = AppRun.alert();
		assertEquals(main.getString(R.string.Alert_ServerBusyAndExit), shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// OK on the alert ends the activity.
		assertTrue(AppRun.waitFor(main::isFinishing));
	}

	@Test
	public void anOptionalUpdateAsksAndContinueGoesHome() throws Exception
	{
		service.setCurrentVersion("2.2", false);
		AppMain main = launch();
		AlertDialog question = AppRun.alert();
		// The question's text is built from two strings around the version number.
		assertEquals(main.getString(R.string.Alert_NewVersion) + "2.2" + main.getString(R.string.Alert_UpdateVersion), shadowOf(question).getMessage());
		// On an optional update, the negative button continues to the home screen.
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(GridHomeActivity.class.getName(), AppRun.started(main).getComponent().getClassName());
	}

	@Test
	public void aFailedUpdateDownloadGivesTheServerBusyAlertThatQuits() throws Exception
	{
		service.setCurrentVersion("2.2", true);
		AppMain main = launch();
		AlertDialog question = AppRun.alert();
		// The service is stopped after the question shows but before the download is asked for, so
		// only the download fails.
		service.stop();
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog alert = AppRun.alertAfter(question);
		assertEquals(main.getString(R.string.Alert_ServerBusyAndExit), shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(main::isFinishing));
	}

	@Test
	public void aForcedUpdateDownloadsTheFileWithProgressAndAsksToInstallIt() throws Exception
	{
		service.setCurrentVersion("2.2", true);
		AppMain main = launch();
		AlertDialog question = AppRun.alert();
		assertEquals(main.getString(R.string.Alert_NewVersion) + "2.2" + main.getString(R.string.Alert_forceUpdateVersion), shadowOf(question).getMessage());
		// The positive button starts the download, and the install intent is read after it.
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = AppRun.started(main);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The download is saved in the data folder as "QuoteNOW_" plus the version.
		File file = new File(AppConfig.getInstance().getDataFolder(), "QuoteNOW_2.2");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file.getPath(), install.getData().getPath());
		// The size equals the stub update.apk being served, and the progress dialog ends at that
		// full length for both progress and max.
		assertEquals(new File("stubs/webservice/files/update.apk").length(), file.length());
		assertEquals(file.length(), progress.getProgress());
		assertEquals(file.length(), progress.getMax());
	}

	@Test
	public void aForcedUpdateExitQuits() throws Exception
	{
		service.setCurrentVersion("2.2", true);
		AppMain main = launch();
		// On a forced update, the negative button exits.
		AppRun.alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppRun.waitFor(main::isFinishing));
	}

	@Test
	public void anExpiredLoginAsksAndOkOpensTheLoginForm() throws Exception
	{
		AppMain main = expiredLaunch();
		AppRun.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent login = AppRun.started(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// After OK, the login form is started and this screen is finishing at once, without
		// waitFor.
		assertTrue(main.isFinishing());
	}

	@Test
	public void anExpiredLoginAsksAndNoQuits() throws Exception
	{
		AppMain main = expiredLaunch();
		AlertDialog question = AppRun.alert();
		assertEquals(main.getString(R.string.Alert_DateExpiry), shadowOf(question).getMessage());
		// No on the expiry question exits the app.
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(AppRun.waitFor(main::isFinishing));
	}

	/** A launch after the company ended the login that an earlier launch registered. */
	private AppMain expiredLaunch() throws Exception
	{
		// The first launch is run until it starts its next screen, which registers the device by
		// default.
		AppRun.started(launch());
		// Ending the login between the two launches makes the second launch see it expired.
		service.expireLogin(AppConfig.getInstance().getDeviceId());
		return launch();
	}
}
