/*
 * Robolectric tests that drive the app's launch into LoginActivity, covering registration,
 * Facebook sign-up and the passcode lock, against the web service that ServiceTest provides as
 * `service`. openForm switches new logins off, launches AppMain, accepts its not-registered alert
 * and follows the activity that AppMain starts. fill then supplies the name, email, region and
 * terms that registration demands. The device id and config come from the shared AppConfig
 * singleton. The passcode tests rely on a setting made in one activity deciding where the next
 * launch goes.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.solledex.QuoteNOW_REDKITCHEN.AppMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServiceTest
{
	/**
	 * Builds AppMain and runs it through create, start and resume, so its launch checks have run
	 * before the caller looks for the dialog or intent they produce.
	 */
	private static AppMain launch()
	{
		return Robolectric.buildActivity(AppMain.class).setup().get();
	}

	/** A new device while the company activates logins by hand: the launch says it is not registered, OK opens the form. */
	private LoginActivity openForm() throws Exception
	{
		service.setNewLoginsActive(false);
		AppMain main = launch();
		AlertDialog notRegistered = AppRun.alert();
		// The expected message is the device_id label, then ": ", the device's id, a space and
		// Alert_Login10; a change to that format in the app must be matched here.
		assertEquals(main.getString(R.string.device_id) + ": " + AppConfig.getInstance().getDeviceId() + " " + main.getString(R.string.Alert_Login10),
				shadowOf(notRegistered).getMessage());
		notRegistered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The cast throws ClassCastException if the activity AppMain starts after OK is not a
		// LoginActivity.
		return (LoginActivity) AppRun.follow(main);
	}

	/**
	 * A view id that is not an EditText throws ClassCastException here.
	 */
	private static EditText text(LoginActivity login, int id)
	{
		return (EditText) login.findViewById(id);
	}

	/**
	 * Supplies every input the register button checks: the first test shows that an empty name and
	 * an empty email each get an error, and that an unset region or terms box each get a toast.
	 */
	private static void fill(LoginActivity login)
	{
		text(login, R.id.EditText_UserName).setText("Chan Tai Man");
		text(login, R.id.EditText_LoginEmail).setText("taiman@example.com");
		((RadioButton) login.findViewById(R.id.radio_regionKL)).setChecked(true);
		((CheckBox) login.findViewById(R.id.checkbox_tnc)).setChecked(true);
	}

	@Test
	public void theFormChecksItsFieldsThenRegistersAndWaitsForTheCompanyToActivateIt() throws Exception
	{
		LoginActivity login = openForm();
		View register = login.findViewById(R.id.button_userRegistration);
		// Clicking with the form untouched raises all four complaints together, so the checks run
		// through every field instead of stopping at the first.
		register.performClick();
		assertEquals(login.getString(R.string.Alert_FieldEmpty), text(login, R.id.EditText_UserName).getError().toString());
		assertEquals(login.getString(R.string.Alert_FieldEmpty), text(login, R.id.EditText_LoginEmail).getError().toString());
		assertTrue(ShadowToast.showedToast(login.getString(R.string.Alert_InvalidRegion)));
		assertTrue(ShadowToast.showedToast(login.getString(R.string.Alert_Accept_TnC)));

		fill(login);
		register.performClick();
		AlertDialog registered = AppRun.alert();
		assertEquals(login.getString(R.string.Alert_MobileRegistrationCode_Success), shadowOf(registered).getMessage());
		// The region the service stored for this device comes from the KL radio button that fill
		// checks.
		assertEquals("KL", service.registration(AppConfig.getInstance().getDeviceId()).get("region"));
		registered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With new logins still inactive, accepting the success alert only brings the wait alert.
		assertEquals(login.getString(R.string.Alert_RegistrationWait), shadowOf(AppRun.alert()).getMessage());
	}

	@Test
	public void aRegistrationTheCompanyActivatedGoesHome() throws Exception
	{
		LoginActivity login = openForm();
		fill(login);
		login.findViewById(R.id.button_userRegistration).performClick();
		AlertDialog registered = AppRun.alert();
		// Activating before OK is pressed is what makes OK go home instead of showing the wait
		// alert; swapping these two steps would give the previous test's outcome.
		service.activateLogin(AppConfig.getInstance().getDeviceId());
		registered.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(GridHomeActivity.class.getName(), AppRun.started(login).getComponent().getClassName());
	}

	@Test
	public void aRegistrationTheServiceDoesNotTakeFails() throws Exception
	{
		LoginActivity login = openForm();
		fill(login);
		// Stopping the service only after the form is valid makes the registration call itself the
		// thing that fails.
		service.stop();
		login.findViewById(R.id.button_userRegistration).performClick();
		assertEquals(login.getString(R.string.Alert_MobileRegistrationCode_Fail), shadowOf(AppRun.alert()).getMessage());
	}

	@Test
	public void facebookSignsUpOnceTheTermsAreAcceptedAndItsProfileIsRegisteredAndSaved() throws Exception
	{
		LoginActivity login = openForm();
		View facebook = login.findViewById(R.id.fbLogin);
		assertEquals(View.VISIBLE, facebook.getVisibility());
		facebook.performClick();
		// The terms box also gates Facebook: without it the click only toasts.
		assertTrue(ShadowToast.showedToast(login.getString(R.string.Alert_Accept_TnC)));

		((CheckBox) login.findViewById(R.id.checkbox_tnc)).setChecked(true);
		facebook.performClick();
		assertEquals(login.getString(R.string.Alert_MobileRegistrationCode_FB_Success), shadowOf(AppRun.alert()).getMessage());
		// The name field is filled from the Facebook profile, and the service keeps the profile's
		// id against this device.
		assertEquals("Chan Tai Man", text(login, R.id.EditText_UserName).getText().toString());
		assertEquals("100000000000001", service.registration(AppConfig.getInstance().getDeviceId()).get("facebookId"));
		// initConfig runs again before the email is read, so the profile's address must survive
		// re-initialising the config.
		AppConfig.getInstance().initConfig(login, "REDKITCHEN");
		assertEquals("taiman.chan@example.com", AppConfig.getInstance().email);
	}

	@Test
	public void aPasscodeSetInLoginSetupLocksTheNextLaunchUntilTheRightCode() throws Exception
	{
		AppRun.started(launch());
		// The UpdateLoginData extra opens LoginActivity as the login setup, the same intent that
		// the home menu's Login setup item starts.
		ActivityController<LoginActivity> setup = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("UpdateLoginData", true)).setup();
		// 4702 and 4720 differ, so the confirm click must raise the mismatch alert; that alert is
		// dismissed before the matching 1234 pair is entered.
		text(setup.get(), R.id.EditText_Passcode1).setText("4702");
		text(setup.get(), R.id.EditText_Passcode2).setText("4720");
		setup.get().findViewById(R.id.Button_ComfirmLock).performClick();
		AlertDialog mismatch = AppRun.alert();
		assertEquals(setup.get().getString(R.string.Alert_Passcode_MatchWrong), shadowOf(mismatch).getMessage());
		mismatch.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		text(setup.get(), R.id.EditText_Passcode1).setText("1234");
		text(setup.get(), R.id.EditText_Passcode2).setText("1234");
		setup.get().findViewById(R.id.Button_ComfirmLock).performClick();
		assertEquals(setup.get().getString(R.string.Alert_PasscodeSuccess), shadowOf(AppRun.alert()).getMessage());

		// The next launch now goes to LoginActivity with the unlock panel shown.
		LoginActivity lock = (LoginActivity) AppRun.follow(launch());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.LinearLayout_Unlock).getVisibility());
		// the lock covers the form: a touch where Register shows does not register
		fill(lock);
		ScrollView form = (ScrollView) lock.findViewById(R.id.ScrollView_Login);
		// Scrolling the form to its end brings Register on screen, so the touch below lands where
		// Register is drawn.
		form.scrollTo(0, form.getChildAt(0).getHeight());
		View register = lock.findViewById(R.id.button_userRegistration);
		int[] at = new int[2];
		// Register's position in window coordinates; the touch goes 10 pixels in from its top-left
		// corner.
		register.getLocationInWindow(at);
		Dialog shown = ShadowDialog.getLatestDialog();
		// A down and an up sent through the decor view reach whatever is on top at that point,
		// whereas performClick would skip past the lock panel.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			lock.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10, at[1] + 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog is still the one from before the touch, so the tap did not reach
		// Register.
		assertSame(shown, ShadowDialog.getLatestDialog());
		text(lock, R.id.EditText_Passcode).setText("4321");
		lock.findViewById(R.id.Button_Unlock).performClick();
		// A wrong code sets an error on the passcode field and starts nothing.
		assertEquals(lock.getString(R.string.Alert_Invalid_Passcode), text(lock, R.id.EditText_Passcode).getError().toString());
		text(lock, R.id.EditText_Passcode).setText("1234");
		lock.findViewById(R.id.Button_Unlock).performClick();
		assertEquals(GridHomeActivity.class.getName(), AppRun.started(lock).getComponent().getClassName());
	}

	@Test
	public void removingThePasscodeUnlocksTheLaunchesAfter() throws Exception
	{
		AppConfig.getInstance().initConfig(RuntimeEnvironment.getApplication(), "REDKITCHEN");
		// The passcode is written straight into AppConfig and saved, without going through the
		// setup screen.
		AppConfig.getInstance().passcode = "1234";
		AppConfig.getInstance().saveConfig(RuntimeEnvironment.getApplication());

		// The intent AppMain starts, with its extras, is used to build the lock screen as the
		// launch would.
		ActivityController<LoginActivity> lock = Robolectric.buildActivity(LoginActivity.class, AppRun.started(launch())).setup();
		text(lock.get(), R.id.EditText_Passcode).setText("1234");
		lock.get().findViewById(R.id.Button_RemovePasscode).performClick();
		assertEquals(GridHomeActivity.class.getName(), AppRun.started(lock.get()).getComponent().getClassName());
		// The lock screen is paused, as leaving it for the home screen would do, before the next
		// launch.
		lock.pause();

		// With the passcode removed, the following launch starts GridHomeActivity directly.
		assertEquals(GridHomeActivity.class.getName(), AppRun.started(launch()).getComponent().getClassName());
	}
}
