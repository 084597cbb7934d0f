/*
 * Runs WebServiceUtil's calls end to end against WebServiceReplacement, which each test starts in
 * setUp and stops in tearDown. Most tests first register the device, because calls tied to a login
 * user expect a registered device. validate turns the first field of the login-validation answer
 * into the status code the tests compare. Expected values come from the replacement's seed data,
 * such as the NOODLES category, items N001 to N003 and D001, branches B01 and B02, and offers O01
 * and O02.
 */
package com.solledex.QuoteNOW.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solledex.QuoteNOW.beans.Campaign;
import com.solledex.QuoteNOW.beans.Company;
import com.solledex.QuoteNOW.beans.Item;
import com.solledex.QuoteNOW.beans.MixedItem;
import com.solledex.QuoteNOW.beans.Notification;
import com.solledex.QuoteNOW.beans.Program;
import com.solledex.QuoteNOW.beans.Reservation;
import com.solledex.QuoteNOW.beans.Takeaway;

import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservice.WebServiceReplacement;

/** WebServiceUtil's calls against the web-service replacement and its seed data (Robolectric for the beans' Android parts). */
@RunWith(RobolectricTestRunner.class)
public class WebServiceUtilTest
{
	/**
	 * These are the company code and device id for most calls. "device2" is used throughout as a
	 * device that never registered.
	 */
	private static final String COM = "REDKITCHEN", DEVICE = "device1";
	/**
	 * One day in milliseconds, used for times a day ahead or behind now.
	 */
	private static final long DAY = 24 * 3600000L;

	private WebServiceReplacement server;
	private WebServiceUtil ws;

	@Before
	public void setUp() throws Exception
	{
		server = WebServiceReplacement.start();
		ws = WebServiceUtil.getInstance();
		// Tests build expected file links from this address by swapping /service.asmx for /files/.
		ws.setServiceAddress(server.address());
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	private void register(String deviceId) throws Exception
	{
		// The answer is compared as the literal string "true", not parsed.
		assertEquals("true", ws.mobileRegistration5(COM, "Amy Chan", "amy@mail.example", deviceId, "token1", "ANDROID", 2, null, "HK", ""));
	}

	private int validate(String deviceId) throws Exception
	{
		// Only the first element, the status code, is used, and it is parsed as an int.
		return Integer.parseInt(ws.mobileLoginValidation6(COM, "2.1.0", deviceId, "", "ANDROID")[0]);
	}

	@Test
	public void registeredDevicePassesLoginValidationUntilItsLoginExpires() throws Exception
	{
		// The status codes traced here are 0 for an unknown device and 1 once registered. With an
		// update, they are 4 plus the version and a file link when it is optional, and -4 when it
		// is forced. The code is -6 once the login has expired.
		assertEquals(0, validate(DEVICE));
		register(DEVICE);
		assertEquals(1, validate(DEVICE));
		assertTrue(ws.getLoginUserExpiryDate(COM, DEVICE).after(new Date()));

		// The boolean marks the update as forced or not, and false gives code 4.
		server.setCurrentVersion("2.2", false);
		String[] update = ws.mobileLoginValidation6(COM, "2.1.0", DEVICE, "", "ANDROID");
		assertEquals("4", update[0]);
		assertEquals("2.2", update[1]);
		assertTrue(update[2].startsWith(server.address().replace("/service.asmx", "/files/")));
		server.setCurrentVersion("2.2", true);
		assertEquals(-4, validate(DEVICE));

		// an expired login stays expired, registering again included
		server.expireLogin(DEVICE);
		register(DEVICE);
		assertEquals(-6, validate(DEVICE));
	}

	@Test
	public void newRegistrationWaitsWhenNewLoginsAreNotActive() throws Exception
	{
		// With new logins inactive, registration still answers "true", but no expiry date is set
		// and validation reports 10.
		server.setNewLoginsActive(false);
		register(DEVICE);
		assertNull(ws.getLoginUserExpiryDate(COM, DEVICE));
		assertEquals(10, validate(DEVICE));
	}

	@Test
	public void companyProfile() throws Exception
	{
		Company company = ws.getCompanyProfile2(COM);
		assertEquals(COM, company.comId);
		assertEquals(0xFFB71C1C, company.menuBackgroundColor);
		assertTrue(company.haveStampFunc && company.isReservationVisible && company.isTakeawayVisible);
		// Banner image links point to files on the same server, and the counter of 5 is seed data.
		assertTrue(company.bannerTopAdvertisingImageLink.get(0).startsWith(server.address().replace("/service.asmx", "/files/")));
		assertEquals(Integer.valueOf(5), company.bannerTopAdvertisingCounter.get(0));
		try
		{
			// An unknown company must fail with its code in the message.
			ws.getCompanyProfile2("OTHER");
			fail();
		}
		catch (WebException e)
		{
			assertTrue(e.getMessage().contains("OTHER"));
		}
	}

	@Test
	public void categoriesItemsAndSearch() throws Exception
	{
		// The main menu starts with the NOODLES category holding two children and ends with a
		// program category.
		ArrayList<MixedItem> mainMenu = ws.getMainMenuItemList2(COM, DEVICE);
		assertEquals("NOODLES", mainMenu.get(0).categoryCode);
		assertEquals(2, mainMenu.get(0).childCount);
		assertEquals(MixedItem.TableType.PROGRAMCATEGORY, mainMenu.get(mainMenu.size() - 1).tableType);
		assertEquals("NOODLESOUP", ws.getItemCategory(COM, DEVICE, "NOODLES").get(0).categoryCode);
		assertEquals(1, ws.getItemByCategory(COM, DEVICE, "DRINKS").size());

		// A keyword search for "wonton" finds only N002.
		ArrayList<Item> found = ws.getItemByKeyword(COM, DEVICE, "wonton");
		assertEquals(1, found.size());
		assertEquals("N002", found.get(0).itemNO);
		Item item = ws.getItemDataByNo(COM, DEVICE, "N001");
		assertEquals(48.0f, item.sellingPrice, 0);
		// The specification array's length must equal itemSpecSize from the item record, and the
		// image ticks for index 1 must equal imageTimeTicks2.
		assertEquals(item.itemSpecSize, ws.getItemSpecification(COM, "N001", DEVICE).length);
		assertEquals(item.imageTimeTicks2, ws.getItemImageTimeTicks(COM, DEVICE, "N001", 1));
	}

	@Test
	public void tabAndPromotionProgramsAndTheirDocuments() throws Exception
	{
		ArrayList<Program> tabs = ws.getProgramByCategory(COM, DEVICE, "TABPAGE");
		assertEquals("func://promotion", tabs.get(0).programLink);
		assertEquals("func://more", tabs.get(tabs.size() - 4).programLink);

		Program pdf = ws.getProgramByCategory(COM, DEVICE, "DEFAULT").get(0);
		assertEquals("PDF", pdf.programType);
		// The document is fetched by programCode. Its length must match programPDFSize, and it
		// must start with the PDF header.
		byte[] document = ws.getProgramDocument(COM, DEVICE, pdf.programCode);
		assertEquals(pdf.programPDFSize, document.length);
		assertEquals("%PDF", new String(document, 0, 4, "US-ASCII"));
	}

	@Test
	public void reservationMadeIsListedAndCanBeCancelled() throws Exception
	{
		register(DEVICE);
		String branchNo = ws.getBranchList(COM, DEVICE).get(0).branchNo;
		// The time is a day ahead, with milliseconds dropped so that the Date read back can
		// compare equal.
		Date time = new Date((System.currentTimeMillis() + DAY) / 1000 * 1000);
		// 0 means accepted, while a time a day in the past gives -3.
		assertEquals(0, ws.makeReservation2(COM, DEVICE, branchNo, "Amy Chan", "21234567", 4, time, "window seat"));
		assertEquals(-3, ws.makeReservation2(COM, DEVICE, branchNo, "Amy Chan", "21234567", 4, new Date(System.currentTimeMillis() - DAY), ""));

		Reservation reservation = ws.getReservationByLoginUser(COM, DEVICE).get(0);
		assertEquals(time, reservation.reservationTime);
		assertEquals(4, reservation.peopleCount);
		assertEquals(0, reservation.reservationStatus);
		// The status changes from 0 to -2 by reservation number. The listing then shows -2, and
		// another device sees no reservations.
		assertTrue(ws.changeReservationStatus2(COM, DEVICE, reservation.reservationNo, 0, -2, ""));
		assertEquals(-2, ws.getReservationByLoginUser(COM, DEVICE).get(0).reservationStatus);
		assertTrue(ws.getReservationByLoginUser(COM, "device2").isEmpty());
	}

	@Test
	public void takeawayOrderMadeIsListedWithItsItems() throws Exception
	{
		register(DEVICE);
		// The Takeaway bean builds the items string sent with the order: 2 x 48 + 1 x 18 = 114,
		// the total listed back.
		Takeaway order = new Takeaway();
		order.branchNo = "B01";
		order.updateItem("N001", "Beef Brisket Noodle Soup", 2, 48f, "bowl");
		order.updateItem("D001", "Milk Tea", 1, 18f, "cup");
		assertTrue(ws.makeTakeawayOrder2(COM, DEVICE, "B01", "Amy Chan", "21234567", "", new Date(), "", order.getItemsString()));

		Takeaway listed = ws.getTakeawayByLoginUser(COM, DEVICE).get(0);
		assertEquals(114f, listed.totalAmount, 0.01);
		assertEquals(2, listed.takeawayItems.size());
		// The items are expected back in the order added, so index 1 is the milk tea.
		assertEquals("Milk Tea", ws.getTakeawayItem(COM, DEVICE, listed.takeawayNo).get(1).itemName);

		// a branch offers the categories holding what it sells: N003, the only fried noodles, is sold at B01 only
		assertEquals(2, ws.getTakeawayItemCategory3(COM, DEVICE, "B01", "NOODLES").size());
		assertEquals(1, ws.getTakeawayItemCategory3(COM, DEVICE, "B02", "NOODLES").size());
		// Once N003 is added, the same order is refused at B02.
		order.updateItem("N003", "Soy Sauce Fried Noodles", 1, 38f, "plate");
		assertFalse(ws.makeTakeawayOrder2(COM, DEVICE, "B02", "Amy Chan", "21234567", "", new Date(), "", order.getItemsString()));
	}

	@Test
	public void noticesAndUnreadCounts() throws Exception
	{
		register(DEVICE);
		// The seed holds two notices for this user. With a read time five days back, one promotion
		// is unread and no reservation is.
		assertEquals(2, ws.getNotificationNoticeByLoginUser(COM, DEVICE).size());
		Date lastRead = new Date(System.currentTimeMillis() - 5 * DAY);
		Notification unread = ws.getNoticeCountByLoginUser(COM, DEVICE, lastRead);
		assertEquals(1, unread.promotion);
		assertEquals(0, unread.reservation);

		// A new reservation counts as an unread reservation notice. A read time one second ahead
		// leaves no promotion unread.
		ws.makeReservation2(COM, DEVICE, "B01", "Amy Chan", "21234567", 2, new Date(System.currentTimeMillis() + DAY), "");
		assertEquals(1, ws.getNoticeCountByLoginUser(COM, DEVICE, lastRead).reservation);
		assertEquals(0, ws.getNoticeCountByLoginUser(COM, DEVICE, new Date(System.currentTimeMillis() + 1000)).promotion);
	}

	@Test
	public void campaignVotes() throws Exception
	{
		register(DEVICE);
		// The campaign is looked up by N002, and canVote 1 means the user may still vote.
		Campaign campaign = ws.getCampaignListByLoginUser(COM, DEVICE, "N002").get(0);
		assertEquals(1, campaign.canVote);
		// The first vote gives 0. After it, N003 gives -4 and D001 gives -3, and the unregistered
		// device2 gets -1.
		assertEquals(0, ws.Vote(COM, DEVICE, campaign.categoryCode, "N002"));
		assertEquals(-4, ws.Vote(COM, DEVICE, campaign.categoryCode, "N003"));
		assertEquals(-3, ws.Vote(COM, DEVICE, campaign.categoryCode, "D001"));
		assertEquals(-1, ws.Vote(COM, "device2", campaign.categoryCode, "N002"));

		// After the vote, the count is 1 and canVote drops to 0.
		campaign = ws.getCampaignListByLoginUser(COM, DEVICE, "N002").get(0);
		assertEquals(1, campaign.voteCount);
		assertEquals(0, campaign.canVote);
	}

	@Test
	public void stampsCollectedAreCountedAndOffersListed() throws Exception
	{
		register(DEVICE);
		// The stamp parameters come back as the strings "1" and "0".
		assertArrayEquals(new String[] { "1", "0" }, ws.getUserStampPara(COM, DEVICE));
		// One collect with REDKITCHEN-STAMP-3 leaves three stamps, as totalStamp shows. A code of
		// another form gives -105, and an unregistered device gives -1.
		assertEquals(0, ws.multipleStampCollectManual(COM, DEVICE, "REDKITCHEN-STAMP-3"));
		assertEquals(-105, ws.multipleStampCollectManual(COM, DEVICE, "SOMETHING-ELSE"));
		assertEquals(-1, ws.multipleStampCollectManual(COM, "device2", "REDKITCHEN-STAMP-1"));

		assertEquals(3, ws.getNumberOfStamps(COM, DEVICE).totalStamp);
		assertEquals(3, ws.getNumberOfStamps(COM, DEVICE).activeStamp);
		assertTrue(ws.getStampDetails(COM, DEVICE, 2).expirationDate.after(new Date()));
		// The first offer needs five stamps.
		assertEquals(5, ws.getStampOfferList(COM, DEVICE).get(0).requireStampNo);
	}

	@Test
	public void offerRedeemedTakesItsStampsOff() throws Exception
	{
		register(DEVICE);
		// Two collects give six stamps, and redeeming O01 with "1111" needs five, leaving one.
		// "2222" gives -107. O02 gives -108, and so does a second O01 once only one stamp is left.
		ws.multipleStampCollectManual(COM, DEVICE, "REDKITCHEN-STAMP-3");
		ws.multipleStampCollectManual(COM, DEVICE, "REDKITCHEN-STAMP-3");
		assertEquals(-107, ws.redeemStampOffer(COM, DEVICE, "O01", "2222"));
		assertEquals(-108, ws.redeemStampOffer(COM, DEVICE, "O02", "2222"));
		assertEquals(0, ws.redeemStampOffer(COM, DEVICE, "O01", "1111"));
		assertEquals(1, ws.getNumberOfStamps(COM, DEVICE).totalStamp);
		assertEquals(-108, ws.redeemStampOffer(COM, DEVICE, "O01", "1111"));
	}

	@Test
	public void deviceTokenAndAdvertisingRequests() throws Exception
	{
		register(DEVICE);
		// The token update is keyed by user name, and the server records the new token against the
		// device.
		assertTrue(ws.updateLoginUserDeviceToken(COM, "Amy Chan", "token2", "ANDROID"));
		assertEquals("token2", server.deviceToken(DEVICE));

		// The link holds a target URL and an image URL split by |. parseAdvertisingLink returns
		// the part before the bar. Both calls are recorded as requests, giving two.
		String link = "http://www.redkitchen.example/noodles|http://www.redkitchen.example/b1.png";
		assertTrue(ws.saveAdvertisingRequest(COM, DEVICE, "B1", link));
		assertEquals("http://www.redkitchen.example/noodles", ws.parseAdvertisingLink(COM, DEVICE, "B1", link));
		assertEquals(2, server.advertisingRequests().size());
	}
}
