/*
 * Robolectric tests of the reservation tab. openForm launches the app, moves to the tab and waits
 * for the branch spinner's adapter. submit taps Submit and returns the latest toast, which is how
 * the form reports a failed check. A valid form asks for confirmation in an alert, and the outcome
 * of the service call comes in a second alert. The tests then read the stored reservation back
 * through WebServiceUtil and follow it to the notice tab, where it is cancelled.
 */
package com.solledex.QuoteNOW;

import static com.solledex.QuoteNOW.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.solledex.QuoteNOW.beans.Reservation;
import com.solledex.QuoteNOW.util.WebServiceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reservation page of the home tabs: the form, its checks, and the reservation on the notice page. */
@RunWith(RobolectricTestRunner.class)
public class ReservationFragmentTest extends ServiceTest
{
	private GridHomeActivity home;
	private View form;
	private Spinner branches;

	/** Launches the app and opens the reservation page once its branches are in. */
	private void openForm() throws Exception
	{
		home = AppRun.launchHome();
		int position = home.pagerAdapter.getPositionByTag(GridHomeActivity.tagReservation);
		home.pager.setCurrentItem(position);
		form = home.pagerAdapter.getFragment(position).getView();
		branches = (Spinner) form.findViewById(R.id.spinner_branch);
		// Branches arrive asynchronously, and the spinner's adapter is set once they are in; the
		// wait's result is not asserted here.
		AppRun.waitFor(() -> branches.getAdapter() != null);
	}

	@Test
	public void aReservationMadeInTheFormIsListedOnTheNoticePageAndCancelledThere() throws Exception
	{
		openForm();
		// Spinner position 1 is the Mong Kok branch, which the service records below as B02.
		assertEquals("Red Kitchen Mong Kok", branches.getItemAtPosition(1));
		branches.setSelection(1);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		AppRun.pickDate(form, day);
		// a minute past a quarter moves the picker on to the next quarter
		form.findViewById(R.id.button_timeOfReservationTime).performClick();
		AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 19:16 is one minute past 19:15, so confirming shows 07:30 PM.
		picker.updateTime(19, 16);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("07:30 PM", text(form, R.id.button_timeOfReservationTime));
		((EditText) form.findViewById(R.id.editText_peopleCount)).setText("4");
		((EditText) form.findViewById(R.id.editText_contactPerson)).setText("Ann Lee");
		((EditText) form.findViewById(R.id.editText_contactTelephone)).setText("91234567");
		form.findViewById(R.id.button_submit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.Alert_ConfirmMakeReservation), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// alertAfter is given the confirm dialog, so the alert returned is the one shown after it.
		assertEquals(home.getString(R.string.Alert_MakeReservationSuccessful), shadowOf(AppRun.alertAfter(confirm)).getMessage().toString());
		assertEquals("", text(form, R.id.editText_peopleCount));
		// A successful booking clears the form: the people count is empty and the spinner is back
		// at position 0.
		assertEquals(0, branches.getSelectedItemPosition());
		Reservation made = WebServiceUtil.getInstance().getReservationByLoginUser("REDKITCHEN", AppConfig.getInstance().getDeviceId()).get(0);
		assertEquals("B02", made.branchNo);
		day.set(Calendar.HOUR_OF_DAY, 19);
		day.set(Calendar.MINUTE, 30);
		// Times are compared to the minute, since the stored time and day may differ in seconds.
		SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertEquals(minutes.format(day.getTime()), minutes.format(made.reservationTime));

		int noticePage = home.pagerAdapter.getPositionByTag(GridHomeActivity.tagNotice);
		home.pager.setCurrentItem(noticePage);
		View page = home.pagerAdapter.getFragment(noticePage).getView();
		page.findViewById(R.id.tv_Reservation).performClick();
		ListView list = (ListView) page.findViewById(R.id.listView_Notice);
		// The reservationNo view check makes sure the row is a reservation row and not one of the
		// rows the list showed before.
		assertTrue(AppRun.waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.textView_reservationNo) != null));
		assertEquals("Red Kitchen Mong Kok", text(list.getChildAt(0), R.id.textView_branch));
		// A new reservation is shown as pending.
		assertEquals(home.getString(R.string.pending), text(list.getChildAt(0), R.id.textView_reservationStatus));
		list.getChildAt(0).findViewById(R.id.button_cancel).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.Alert_ConfirmReservationCancellation), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(home.getString(R.string.Alert_CancellationSentSuccessful), shadowOf(AppRun.alertAfter(ask)).getMessage().toString());
		// The status updates asynchronously after the cancellation is sent; once it shows
		// cancelled, the cancel button is hidden.
		assertTrue(AppRun.waitFor(() -> text(list.getChildAt(0), R.id.textView_reservationStatus).equals(home.getString(R.string.cancelled))));
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.button_cancel).getVisibility());
		// The service stores a cancelled reservation with status -2.
		assertEquals(-2, WebServiceUtil.getInstance().getReservationByLoginUser("REDKITCHEN", AppConfig.getInstance().getDeviceId()).get(0).reservationStatus);
	}

	@Test
	public void eachCheckOfTheFormShowsItsMessage() throws Exception
	{
		openForm();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		// A date in the past fails first, before any other field is checked.
		AppRun.pickDate(form, day);
		assertEquals(home.getString(R.string.Alert_InvalidReservationTime), submit());
		// Yesterday plus 2 days is tomorrow, a valid date.
		day.add(Calendar.DAY_OF_MONTH, 2);
		AppRun.pickDate(form, day);
		assertEquals(home.getString(R.string.Alert_InputPeopleCount), submit());
		((EditText) form.findViewById(R.id.editText_peopleCount)).setText("0");
		// A count of 0 passes the empty check but fails the count check.
		assertEquals(home.getString(R.string.Alert_InvalidPeopleCount), submit());
		((EditText) form.findViewById(R.id.editText_peopleCount)).setText("4");
		assertEquals(home.getString(R.string.Alert_InputContactPerson), submit());
		((EditText) form.findViewById(R.id.editText_contactPerson)).setText("Ann Lee");
		assertEquals(home.getString(R.string.Alert_InputContactTelephone), submit());
		((EditText) form.findViewById(R.id.editText_contactTelephone)).setText("123456");
		// The six-digit number is rejected, while the eight-digit 91234567 is accepted elsewhere
		// in these tests.
		assertEquals(home.getString(R.string.Alert_InvalidContactTelephone), submit());
		// None of the failed checks reached the service.
		assertTrue(WebServiceUtil.getInstance().getReservationByLoginUser("REDKITCHEN", AppConfig.getInstance().getDeviceId()).isEmpty());
		// good input the service cannot take is reported as failed
		((EditText) form.findViewById(R.id.editText_contactTelephone)).setText("91234567");
		// The service is stopped only after the form is valid, so the failure comes from the
		// booking call and shows in an alert, not a toast.
		service.stop();
		form.findViewById(R.id.button_submit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(home.getString(R.string.Alert_MakeReservationFailed), shadowOf(AppRun.alertAfter(confirm)).getMessage().toString());
	}

	@Test
	public void withNoBranchTakingReservationsTheFormAsksToChooseOne() throws Exception
	{
		// With both branches closed, the spinner has no entries.
		service.closeBranch("B01");
		service.closeBranch("B02");
		openForm();
		assertEquals(0, branches.getCount());
		assertEquals(home.getString(R.string.Alert_ChooseBranch), submit());
	}

	private String submit()
	{
		// ShadowToast keeps the latest toast, so a check that showed no toast would return the
		// previous message; each check above expects a different message, so that case fails its
		// assert.
		form.findViewById(R.id.button_submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}
}
