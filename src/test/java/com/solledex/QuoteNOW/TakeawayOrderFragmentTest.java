/*
 * Tests the takeaway tab against the service replacement. The tests walk its list pages by tapping
 * rows whose caption matches, then open the basket's order form in the same pager slot. setUp
 * empties the basket kept in AppConfig before launching, so no order carries over between tests.
 * The helpers wait out each page's loading before reading it or going back: row polls the tab's
 * current list page, open taps rows in turn, and openBasket waits for the form's total. submit and
 * placeOrder return the message the app shows, a toast for a failed check and an alert after a
 * confirmed order.
 */
package com.solledex.QuoteNOW;

import static com.solledex.QuoteNOW.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.solledex.QuoteNOW.beans.Takeaway;
import com.solledex.QuoteNOW.util.WebServiceUtil;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The takeaway tab: branch, category and item pages, the basket's order form, the order on the notice page. */
@RunWith(RobolectricTestRunner.class)
public class TakeawayOrderFragmentTest extends ServiceTest
{
	private GridHomeActivity home;
	private int tab;

	@Before
	public void setUp() throws Exception
	{
		// The basket lives in AppConfig and outlives the activity, so it is cleared before launch.
		AppConfig.getInstance().takeaway.clear();
		home = AppRun.launchHome();
		tab = home.pagerAdapter.getPositionByTag(GridHomeActivity.tagTakeawayItemList);
		home.pager.setCurrentItem(tab);
	}

	@Test
	public void anOrderPlacedFromTheItemPagesIsListedWithItsItemsOnTheNoticePageAndCancelledThere() throws Exception
	{
		open("Red Kitchen Central", "Noodles", "Noodle Soups");
		// Plus, plus on the first item and plus, plus, minus on the second leave quantities of 2
		// and 1.
		row("Beef Brisket Noodle Soup").findViewById(R.id.imageView_buttonPlus).performClick();
		row("Beef Brisket Noodle Soup").findViewById(R.id.imageView_buttonPlus).performClick();
		row("Shrimp Wonton Noodle Soup").findViewById(R.id.imageView_buttonPlus).performClick();
		row("Shrimp Wonton Noodle Soup").findViewById(R.id.imageView_buttonPlus).performClick();
		row("Shrimp Wonton Noodle Soup").findViewById(R.id.imageView_buttonMinus).performClick();
		assertEquals("2", text(row("Beef Brisket Noodle Soup"), R.id.textView_quantity));
		assertEquals("1", text(row("Shrimp Wonton Noodle Soup"), R.id.textView_quantity));
		View form = openBasket();
		assertEquals(2, ((ViewGroup) form.findViewById(R.id.linearLayout_takeawayItems)).getChildCount());
		// HK$138.0 is the total the form computes for these 2 + 1 items at the service's prices.
		assertEquals("HK$138.0", text(form, R.id.textView_totalAmount));
		assertEquals(home.getString(R.string.Alert_MakeTakeawayOrderSuccessful), placeOrder(form));
		// A placed order empties the form's item list.
		assertEquals(0, ((ViewGroup) form.findViewById(R.id.linearLayout_takeawayItems)).getChildCount());
		// The service's own record confirms the branch and the total.
		Takeaway placed = WebServiceUtil.getInstance().getTakeawayByLoginUser("REDKITCHEN", AppConfig.getInstance().getDeviceId()).get(0);
		assertEquals("B01", placed.branchNo);
		assertEquals(138.0, placed.totalAmount, 0.001);

		int noticePage = home.pagerAdapter.getPositionByTag(GridHomeActivity.tagNotice);
		home.pager.setCurrentItem(noticePage);
		View page = home.pagerAdapter.getFragment(noticePage).getView();
		// The takeaway filter on the notice page loads the orders. The wait covers the order row
		// and both of its item rows filling in.
		page.findViewById(R.id.tv_Takeaway).performClick();
		ListView notices = (ListView) page.findViewById(R.id.listView_Notice);
		assertTrue(AppRun.waitFor(() -> notices.getChildCount() == 1 && notices.getChildAt(0).findViewById(R.id.linearLayout_takeawayItems) != null
				&& ((ViewGroup) notices.getChildAt(0).findViewById(R.id.linearLayout_takeawayItems)).getChildCount() == 2));
		View order = notices.getChildAt(0);
		assertEquals("Red Kitchen Central", text(order, R.id.textView_branch));
		assertEquals("HK$138.0", text(order, R.id.textView_totalAmount));
		assertEquals("Beef Brisket Noodle Soup", text(((ViewGroup) order.findViewById(R.id.linearLayout_takeawayItems)).getChildAt(0), R.id.textView_itemName));
		order.findViewById(R.id.button_cancel).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.Alert_ConfirmTakeawayCancellation), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The answer to the cancellation arrives in a second alert, after the confirmation dialog.
		assertEquals(home.getString(R.string.Alert_CancellationSentSuccessful), shadowOf(AppRun.alertAfter(ask)).getMessage().toString());
		assertTrue(AppRun.waitFor(() -> text(notices.getChildAt(0), R.id.textView_takeawayStatus).equals(home.getString(R.string.cancelled))));
		// The stored order carries status -2 once it has been cancelled.
		assertEquals(-2, WebServiceUtil.getInstance().getTakeawayByLoginUser("REDKITCHEN", AppConfig.getInstance().getDeviceId()).get(0).takeawayStatus);
	}

	@Test
	public void anotherBranchAsksToClearTheOrderAndEachCheckOfTheFormShowsItsMessage() throws Exception
	{
		View form = openBasket();
		// An empty basket is refused before any other check.
		assertEquals(home.getString(R.string.Alert_emptyTakeawayItem), submit(form));
		back();
		// After an item from another branch is added, two backs return to the branch list.
		// Choosing a different branch then asks whether to clear the basket.
		open("Red Kitchen Mong Kok", "Drinks");
		row("Milk Tea").findViewById(R.id.imageView_buttonPlus).performClick();
		back();
		back();
		open("Red Kitchen Central");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.Alert_clearTakeawayOrder), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The basket's items are cleared asynchronously after the answer.
		assertTrue(AppRun.waitFor(() -> AppConfig.getInstance().takeaway.takeawayItems.isEmpty()));
		// Only the category is given because the chosen branch's page is already showing.
		open("Drinks");
		row("Milk Tea").findViewById(R.id.imageView_buttonPlus).performClick();
		form = openBasket();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		// Yesterday fails the date check. The checks that follow come in form order: contact,
		// telephone, address, then the telephone's format.
		AppRun.pickDate(form, day);
		assertEquals(home.getString(R.string.Alert_InvalidTakeawayTime), submit(form));
		// −1 + 2 moves the date to tomorrow.
		day.add(Calendar.DAY_OF_MONTH, 2);
		AppRun.pickDate(form, day);
		assertEquals(home.getString(R.string.Alert_InputContactPerson), submit(form));
		((EditText) form.findViewById(R.id.editText_contactPerson)).setText("Ann Lee");
		assertEquals(home.getString(R.string.Alert_InputContactTelephone), submit(form));
		((EditText) form.findViewById(R.id.editText_contactTelephone)).setText("123456");
		assertEquals(home.getString(R.string.Alert_InputDeliveryAddress), submit(form));
		((EditText) form.findViewById(R.id.editText_deliveryAddress)).setText("1 Queen's Road Central");
		// With every field filled, this six-digit number fails the telephone check, while
		// placeOrder's eight-digit number passes it.
		assertEquals(home.getString(R.string.Alert_InvalidContactTelephone), submit(form));

		// the branch closes: the form opened again has no branch to offer
		service.closeBranch("B01");
		// Going back leaves the form, so openBasket builds a new one.
		back();
		form = openBasket();
		assertEquals(home.getString(R.string.Alert_ChooseBranch), submit(form));
	}

	@Test
	public void theBranchTypedOnTheFormIsTheBranchTheOrderGoesTo() throws Exception
	{
		open("Red Kitchen Central", "Drinks");
		row("Milk Tea").findViewById(R.id.imageView_buttonPlus).performClick();
		View form = openBasket();
		// The form starts with the branch the items were picked from.
		assertEquals("Red Kitchen Central", text(form, R.id.editText_branch));
		((EditText) form.findViewById(R.id.editText_branch)).setText("Red Kitchen Mong Kok");
		assertEquals(home.getString(R.string.Alert_MakeTakeawayOrderSuccessful), placeOrder(form));
		// The order goes to B02, the branch whose name was typed, not the one the items came from.
		assertEquals("B02", WebServiceUtil.getInstance().getTakeawayByLoginUser("REDKITCHEN", AppConfig.getInstance().getDeviceId()).get(0).branchNo);
	}

	@Test
	public void categoriesTheServiceFailsToListShowTheServerBusyAlertOnAnEmptyPage() throws Exception
	{
		service.fail("GetTakeawayItemCategoryByBranch");
		open("Red Kitchen Central");
		assertEquals(home.getString(R.string.Alert_ServerBusy), shadowOf(AppRun.alert()).getMessage().toString());
		// settle lets the failed load finish, so the list's adapter is in place, with no rows.
		AppRun.settle();
		assertEquals(0, ((ListView) home.pagerAdapter.getFragment(tab).getView().findViewById(R.id.listView_mixed)).getAdapter().getCount());
		back();
		// Going back after the failure still reaches the branch list, whose row this waits for.
		row("Red Kitchen Mong Kok");
	}

	/** Back, once the page has loaded (while its loading dialog shows, back does nothing). */
	private void back() throws Exception
	{
		// Without settling, the back press could land while the loading dialog is still up and be
		// ignored.
		AppRun.settle();
		home.onBackPressed();
	}

	/** Taps the rows with these captions, each on the page the one before opens. */
	private void open(String... captions) throws Exception
	{
		for (String caption : captions)
		{
			View row = row(caption);
			ListView list = (ListView) row.getParent();
			// performItemClick takes the adapter position: the child's index plus the first
			// visible position, since the list only holds views for visible rows.
			list.performItemClick(row, list.getFirstVisiblePosition() + list.indexOfChild(row), 0);
		}
	}

	/** Waits for the row with this caption on the tab's list page, its loading done, as a user waits for the loading dialog to go. */
	private View row(String caption) throws Exception
	{
		AppRun.settle();
		// A one-slot array carries the found row out of the lambda.
		View[] row = new View[1];
		assertTrue(caption, AppRun.waitFor(() -> (row[0] = find(caption)) != null));
		return row[0];
	}

	private View find(String caption)
	{
		View page = home.pagerAdapter.getFragment(tab).getView();
		// Between pages the slot's fragment may have no view yet, or be a page without this list.
		// Either case gives null, and the wait tries again.
		ListView list = page == null ? null : (ListView) page.findViewById(R.id.listView_mixed);
		for (int i = 0; list != null && i < list.getChildCount(); i++)
		{
			if (text(list.getChildAt(i), R.id.textView_caption).equals(caption))
				return list.getChildAt(i);
		}
		return null;
	}

	/** The basket icon opens the order form in the tab; the form is ready when it shows the total with the currency. */
	private View openBasket() throws Exception
	{
		home.findViewById(R.id.imageViewShoppingBasket).performClick();
		View[] form = new View[1];
		// The basket click replaces the tab's fragment. Wait until the slot holds the form and its
		// total shows the currency.
		assertTrue(AppRun.waitFor(() -> home.pagerAdapter.getFragment(tab) instanceof TakeawayOrderFragment
				&& (form[0] = home.pagerAdapter.getFragment(tab).getView()) != null && text(form[0], R.id.textView_totalAmount).startsWith("HK$")));
		return form[0];
	}

	private String submit(View form)
	{
		form.findViewById(R.id.button_submit).performClick();
		// A failed check shows a toast, so the latest toast's text is that check's answer.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Fills the form for tomorrow with a contact and an address, submits and confirms it; returns the answer's message. */
	private String placeOrder(View form) throws Exception
	{
		Calendar day = Calendar.getInstance();
		// Tomorrow passes the date check that refuses yesterday.
		day.add(Calendar.DAY_OF_MONTH, 1);
		AppRun.pickDate(form, day);
		((EditText) form.findViewById(R.id.editText_contactPerson)).setText("Ann Lee");
		((EditText) form.findViewById(R.id.editText_contactTelephone)).setText("91234567");
		((EditText) form.findViewById(R.id.editText_deliveryAddress)).setText("1 Queen's Road Central");
		form.findViewById(R.id.button_submit).performClick();
		// A valid form asks for confirmation before the order is sent.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.Alert_ConfirmMakeTakeawayOrder), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return shadowOf(AppRun.alertAfter(confirm)).getMessage().toString();
	}
}
