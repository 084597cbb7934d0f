/*
 * Robolectric tests of the notice tab: which tab a launch opens on, the list of promotion notices,
 * and the lists of my reservations and takeaway orders that the tv_Reservation and tv_Takeaway
 * tabs switch between. Reservations and orders are created by calling WebServiceUtil directly.
 * Which tab a launch opens on depends on what changed at the service since the previous visit, so
 * one test runs three launches in order.
 */
package com.solledex.QuoteNOW;

import static com.solledex.QuoteNOW.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solledex.QuoteNOW.beans.Reservation;
import com.solledex.QuoteNOW.beans.Takeaway;
import com.solledex.QuoteNOW.util.WebServiceUtil;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notice page: the promotion notices, my reservations and my takeaway orders. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFragmentTest extends ServiceTest
{
	@Test
	public void newsSinceTheLastVisitOpensTheNoticePageWhoseListsShowNewestFirst() throws Exception
	{
		GridHomeActivity home = AppRun.launchHome();
		// The notice tab's position comes from its tag, not from a fixed index.
		int position = home.pagerAdapter.getPositionByTag(GridHomeActivity.tagNotice);
		assertEquals(position, home.pager.getCurrentItem());
		ListView list = (ListView) home.pagerAdapter.getFragment(position).getView().findViewById(R.id.listView_Notice);
		// Two notices, with the newer one first.
		assertTrue(AppRun.waitFor(() -> list.getChildCount() == 2));
		assertEquals("Our spring menu is here", text(list.getChildAt(0), R.id.textview_tickerText));
		assertEquals("Mong Kok opens late", text(list.getChildAt(1), R.id.textview_tickerText));
		// the spring menu notice comes with its document: a tap opens it
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent[] opened = new Intent[1];
		// A one-element array holds the intent because the lambda can capture only effectively
		// final locals; each poll takes the next started intent, so intents that are not
		// ACTION_VIEW are passed over.
		assertTrue(AppRun.waitFor(() -> (opened[0] = shadowOf(home).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(opened[0].getAction())));
		assertEquals("application/pdf", opened[0].getType());

		// no news since: the next launch opens on the home page (what this one started is left behind)
		while (shadowOf(home).getNextStartedActivity() != null);
		GridHomeActivity again = AppRun.launchHome();
		// Nothing is new since the first visit, so this launch stays on the home screen position.
		assertEquals(again.pagerAdapter.getHomeScreenPosition(), again.pager.getCurrentItem());
		WebServiceUtil ws = WebServiceUtil.getInstance();
		String deviceId = AppConfig.getInstance().getDeviceId();
		// 86400000 ms is one day, so each booking is for this time tomorrow.
		Date tomorrow = new Date(System.currentTimeMillis() + 86400000L);
		// B01 is booked before B02 for both kinds, so B02 appearing first below shows newest-first
		// ordering.
		ws.makeReservation2("REDKITCHEN", deviceId, "B01", "Ann Lee", "91234567", 2, tomorrow, "");
		ws.makeReservation2("REDKITCHEN", deviceId, "B02", "Ann Lee", "91234567", 6, tomorrow, "");
		ws.makeTakeawayOrder2("REDKITCHEN", deviceId, "B01", "Ann Lee", "91234567", "1 Queen's Road Central", tomorrow, "", "N001|1|48.0");
		ws.makeTakeawayOrder2("REDKITCHEN", deviceId, "B02", "Ann Lee", "91234567", "1 Queen's Road Central", tomorrow, "", "D001|2|18.0");
		again.pager.setCurrentItem(position);
		View page = again.pagerAdapter.getFragment(position).getView();
		ListView mine = (ListView) page.findViewById(R.id.listView_Notice);
		page.findViewById(R.id.tv_Reservation).performClick();
		// Waiting for Reservation items, and not just two rows, keeps the earlier notice rows from
		// satisfying the check.
		assertTrue(AppRun.waitFor(() -> mine.getAdapter().getCount() == 2 && mine.getAdapter().getItem(0) instanceof Reservation));
		assertEquals("B02", ((Reservation) mine.getAdapter().getItem(0)).branchNo);
		// Kept so that this reservation's status can be changed below.
		String reservationNo = ((Reservation) mine.getAdapter().getItem(0)).reservationNo;
		page.findViewById(R.id.tv_Takeaway).performClick();
		assertTrue(AppRun.waitFor(() -> mine.getAdapter().getCount() == 2 && mine.getAdapter().getItem(0) instanceof Takeaway));
		assertEquals("B02", ((Takeaway) mine.getAdapter().getItem(0)).branchNo);

		// since this visit only a reservation has changed: the next launch opens the notice page on my reservations
		ws.changeReservationStatus2("REDKITCHEN", deviceId, reservationNo, 0, -2, "");
		while (shadowOf(again).getNextStartedActivity() != null);
		// Only a reservation changed, so the third launch opens on the notice tab and its list
		// holds reservations.
		GridHomeActivity third = AppRun.launchHome();
		assertEquals(position, third.pager.getCurrentItem());
		ListView news = (ListView) third.pagerAdapter.getFragment(position).getView().findViewById(R.id.listView_Notice);
		assertTrue(AppRun.waitFor(() -> news.getAdapter().getCount() == 2 && news.getAdapter().getItem(0) instanceof Reservation));
	}

	@Test
	public void aBranchListTheServiceFailsLeavesMyReservationsListedWithoutTheirBranch() throws Exception
	{
		// Only the branch list call fails; the reservation itself is still made and listed.
		service.fail("GetBranchList");
		GridHomeActivity home = AppRun.launchHome();
		WebServiceUtil.getInstance().makeReservation2("REDKITCHEN", AppConfig.getInstance().getDeviceId(), "B01", "Ann Lee", "91234567", 2,
				new Date(System.currentTimeMillis() + 86400000L), "");
		int position = home.pagerAdapter.getPositionByTag(GridHomeActivity.tagNotice);
		home.pager.setCurrentItem(position);
		View page = home.pagerAdapter.getFragment(position).getView();
		ListView mine = (ListView) page.findViewById(R.id.listView_Notice);
		page.findViewById(R.id.tv_Reservation).performClick();
		assertTrue(AppRun.waitFor(() -> mine.getChildCount() == 1 && mine.getAdapter().getItem(0) instanceof Reservation));
		assertEquals("Ann Lee", text(mine.getChildAt(0), R.id.textView_contactPerson));
		// Without a branch list the row's branch text stays empty, while the contact person still
		// shows.
		assertEquals("", text(mine.getChildAt(0), R.id.textView_branch));
	}
}
