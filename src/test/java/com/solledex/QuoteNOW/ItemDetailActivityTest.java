/*
 * Robolectric tests of the item page, opened from the hot item row as a user opens it. The open
 * and tap helpers launch home, tap a hot item and build the page from the intent that home
 * started, and they set the shared home, page and detail fields that later helpers read. The tests
 * cover images, documents, 360° view, map, social like and share, voting and its result messages,
 * fling navigation, and the server-busy path. Every test that moves the service address does so
 * after open, so the first load succeeds.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solledex.QuoteNOW.facebook.FacebookConnector;
import com.solledex.QuoteNOW.util.WebServiceUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The item page, opened from the hot items (N001, N003, R001) as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class ItemDetailActivityTest extends ServiceTest
{
	/**
	 * Set by tap() and read by every helper.
	 */
	private GridHomeActivity home;
	/**
	 * Kept so a test can drive the lifecycle, for example pause then resume.
	 */
	private ActivityController<ItemDetailActivity> page;
	private ItemDetailActivity detail;

	@Test
	public void theItemShowsWithItsImagesDocuments360ViewMapAndFacebook() throws Exception
	{
		// Hot item 0 is N001, whose 360 folder is checked below.
		open(0);
		assertEquals("HK$48", text(R.id.TextView_SellingPrice));
		assertEquals("Slow-braised beef brisket on egg noodles in a clear beef broth.", text(R.id.TextView_ItemDescription));
		// The page's image pager holds three images, and the popup opened from its first image
		// must hold the same three.
		assertEquals(3, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
		((ViewPager) detail.findViewById(R.id.pager)).getChildAt(0).performClick();
		assertEquals(3, ((ViewPager) popup().getContentView().findViewById(R.id.pager)).getAdapter().getCount());
		detail.onBackPressed();
		// the documents are fetched into the item folder and opened; the 360° zip is unpacked and shown
		assertEquals(new File("stubs/webservice/files/spec.pdf").length(), new File(opened(R.id.Button_ItemSpec).getData().getPath()).length());
		assertEquals(new File("stubs/webservice/files/factsheet.pdf").length(), new File(opened(R.id.Button_ItemFactSheet).getData().getPath()).length());
		detail.findViewById(R.id.Button_Item360view).performClick();
		AppRun.waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.ProductImageView) != null);
		assertTrue(((ImageView) popup().getContentView().findViewById(R.id.ProductImageView)).getDrawable() != null);
		// the screen turns off and on: the frames the popup shows are not freed under it
		page.pause().resume();
		assertFalse(((BitmapDrawable) ((ImageView) popup().getContentView().findViewById(R.id.ProductImageView)).getDrawable()).getBitmap().isRecycled());
		// The unpacked 360 folder for N001 holds three files.
		assertEquals(3, new File(AppConfig.getInstance().getItemFolder() + "N001_360").list().length);
		detail.onBackPressed();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.Layout_StoreLocation).getVisibility());
		// Exactly one overlay sits on the map, and the map has been laid out with a height greater
		// than zero.
		assertEquals(1, detail.mMapView.getOverlays().size());
		assertTrue(detail.mMapView.getHeight() > 0);
		// Facebook: without a session the like asks to sign in first; signed in, like and share complete
		detail.findViewById(R.id.likeButton).performClick();
		// Positive on the sign-in prompt starts the login screen with UpdateLoginData set to true.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.started(detail, LoginActivity.class.getName()).getBooleanExtra("UpdateLoginData", false));
		FacebookConnector.login();
		detail.findViewById(R.id.likeButton).performClick();
		AppRun.waitFor(() -> "You Like This Photo".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.shareButton).performClick();
		AppRun.waitFor(() -> "Shared".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Shared", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aVoteIsCountedAndAFlingShowsTheNextOrPreviousItem() throws Exception
	{
		open(1);
		AppRun.waitFor(() -> voteCount() != null);
		assertEquals("Votes: 0", voteCount());
		// Starts at 0 votes and ends at 1 once the success alert has shown and the count has
		// refreshed.
		vote();
		assertEquals(detail.getString(R.string.Alert_ConfirmVoteSuccessful), message());
		AppRun.waitFor(() -> "Votes: 1".equals(voteCount()));
		assertEquals("Votes: 1", voteCount());
		// a fling to the left shows the next hot item, two to the right wrap round to the previous
		fling(-300);
		AppRun.waitFor(() -> text(R.id.TextView_ItemName).equals("Char Siu Rice"));
		fling(300);
		fling(300);
		AppRun.waitFor(() -> text(R.id.TextView_ItemName).equals("Beef Brisket Noodle Soup"));
		assertEquals("Beef Brisket Noodle Soup", text(R.id.TextView_ItemName));
	}

	@Test
	public void theVoteResultCodesGiveTheirMessages() throws Exception
	{
		open(1);
		String device = AppConfig.getInstance().getDeviceId();
		// Registers this device with "no address" as its e-mail, so the vote is refused with the
		// invalid e-mail message.
		WebServiceUtil.getInstance().mobileRegistration5("REDKITCHEN", "Ann", "no address", device, "", "ANDROID", 0, null, null, "");
		vote();
		assertEquals(detail.getString(R.string.Alert_InvalidEmail), message());
		// the same device votes elsewhere first
		WebServiceUtil.getInstance().mobileRegistration5("REDKITCHEN", "Ann", "ann@example.com", device, "", "ANDROID", 0, null, null, "");
		// A vote from this device in the CHEFCHOICE campaign for N002 comes first, so the vote on
		// this page gets the already-voted message.
		WebServiceUtil.getInstance().Vote("REDKITCHEN", device, "CHEFCHOICE", "N002");
		vote();
		assertEquals(detail.getString(R.string.Alert_AlreadyVote), message());
	}

	@Test
	public void aVoteTheServiceNeverAnswersIsNotTakenForASuccess() throws Exception
	{
		open(1);
		AppRun.waitFor(() -> voteCount() != null);
		// Port 1 on the loopback address has nothing listening, so the vote call fails outright
		// instead of answering.
		WebServiceUtil.getInstance().setServiceAddress("http://127.0.0.1:1/service.asmx");
		vote();
		assertEquals(detail.getString(R.string.Alert_ServerBusy), message());
	}

	@Test
	public void aServiceThatFailsGivesTheServerBusyAlertNotAShareOfNothingOrAnEmptyItem() throws Exception
	{
		open(0);
		WebServiceUtil.getInstance().setServiceAddress("http://127.0.0.1:1/service.asmx");
		// The latest dialog is noted, so alertAfter can wait for a newer one.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		detail.findViewById(R.id.imageViewShare).performClick();
		// The assignment inside the call moves shown on to this alert, so the next alertAfter
		// waits for yet another dialog.
		assertEquals(detail.getString(R.string.Alert_ServerBusy), shadowOf(shown = AppRun.alertAfter(shown)).getMessage().toString());
		// the item opened again, the service still down
		tap(0);
		assertEquals(detail.getString(R.string.Alert_ServerBusy), shadowOf(AppRun.alertAfter(shown)).getMessage().toString());
		assertEquals("", text(R.id.TextView_ItemName));
	}

	/** Opens that hot item's page and waits for it to load. */
	private void open(int hotItem) throws Exception
	{
		home = AppRun.launchHome();
		tap(hotItem);
		// Both the name and the image pager's adapter must be set, because they come from separate
		// loads.
		AppRun.waitFor(() -> text(R.id.TextView_ItemName).length() > 0 && ((ViewPager) detail.findViewById(R.id.pager)).getAdapter() != null);
	}

	/** Taps that hot item on the home screen and starts its page. */
	private void tap(int hotItem) throws Exception
	{
		LinearLayout hotItems = (LinearLayout) home.pagerAdapter.getFragment(home.pagerAdapter.getPositionByTag("tagHotItem"))
				.getView().findViewById(R.id.ll_hotItem);
		AppRun.waitFor(() -> hotItems.getChildCount() == 3);
		hotItems.getChildAt(hotItem).performClick();
		// Builds the item activity from the intent that home recorded for the click, then keeps
		// its controller and instance in the fields.
		page = Robolectric.buildActivity(ItemDetailActivity.class, AppRun.started(home)).setup();
		detail = page.get();
	}

	private String text(int id)
	{
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private Intent opened(int button) throws Exception
	{
		detail.findViewById(button).performClick();
		return AppRun.started(detail, Intent.ACTION_VIEW);
	}

	private PopupWindow popup()
	{
		// Gives null when no popup exists or the latest one is closed, so callers can wait on
		// popup() != null.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	private String voteCount()
	{
		// The first row of the campaign area, or null before any campaign has loaded; its second
		// child holds the vote text, for example "Votes: 0".
		LinearLayout campaign = (LinearLayout) ((LinearLayout) detail.findViewById(R.id.campaignDesc)).getChildAt(0);
		return campaign == null ? null : ((TextView) campaign.getChildAt(1)).getText().toString();
	}

	/** Taps the first campaign's vote button and confirms. */
	private void vote() throws Exception
	{
		AppRun.waitFor(() -> ((LinearLayout) detail.findViewById(R.id.campaignVote)).getChildCount() > 0);
		// The dialog shown before the click is noted, so the wait below does not take it, the
		// confirm dialog or a progress dialog for the result.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		((LinearLayout) detail.findViewById(R.id.campaignVote)).getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm && ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
	}

	private String message()
	{
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A quick sideways swipe across the item's name. */
	private void fling(int dx)
	{
		View name = detail.findViewById(R.id.TextView_ItemName);
		int[] at = new int[2];
		name.getLocationInWindow(at);
		// The stroke starts dx/2 from the centre, so it is centred on the name; for dx = -300 it
		// runs from centre + 150 to centre - 150 in steps of 75 px.
		float x = at[0] + name.getWidth() / 2 - dx / 2, y = at[1] + name.getHeight() / 2;
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i <= 4; i++)
		{
			// Five events, one down, three moves and one up, 10 ms apart, so the stroke is quick
			// enough to count as a fling.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			detail.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, action, x + dx * i / 4, y, 0));
		}
	}
}
