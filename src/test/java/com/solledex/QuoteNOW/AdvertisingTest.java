/*
 * Exercises the advert flow end to end against the replacement web service, which logs each
 * advertising request as a line such as "impression B3 link|image". The tests cover the bottom
 * banner's impression and click records, its pin that pops up the crazy banner, and the map from a
 * page's ad level to an advert type. They also cover the popup advert's delayed close button, the
 * instruction page that follows it, and its show-again box.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.solledex.QuoteNOW.data.AdData;
import com.solledex.QuoteNOW.widget.AdvertisementBannerImageView;
import com.solledex.QuoteNOW.widget.CrazyBanner;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adverts: the bottom and crazy banners by the page's ad level, the popup advert and the instruction after it. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest extends ServiceTest
{
	/**
	 * Turns the service address into the address of a served file, so file("menu.pdf") on a
	 * service at host/service.asmx gives host/files/menu.pdf.
	 */
	private String file(String name)
	{
		return service.address().replace("/service.asmx", "/files/" + name);
	}

	@Test
	public void theBannerShowsThePageLevelsAdvertCountsItAndATapOpensIt() throws Exception
	{
		GridHomeActivity home = AppRun.launchHome();
		AdvertisementBannerImageView banner = (AdvertisementBannerImageView) home.findViewById(R.id.iv_AdBannerBottom);
		// The log records an advert as its link and image joined by a bar, so this is the run
		// page's advert as the service reports it.
		String runPage = file("menu.pdf") + "|" + file("banner.png");
		// Switching to tab page 4 must change the banner to that page's level, and the service
		// then logs an impression with the B3 code.
		home.pager.setCurrentItem(4);
		assertTrue(AppRun.waitFor(() -> service.advertisingRequests().contains("impression B3 " + runPage)));

		banner.performClick();
		assertTrue(AppRun.waitFor(() -> service.advertisingRequests().contains("click B3 " + runPage)));
		// The click must also open the advert's link through a plain ACTION_VIEW intent, not only
		// report the click.
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(file("menu.pdf"), view.getDataString());

		// the run page has a second advert: the pin shows it in the crazy banner
		View pin = ((ViewGroup) banner).getChildAt(1);
		pin.performClick();
		CrazyBanner crazy = home.crazyBanner;
		// The pin's tap shows the crazy banner at once, with no delay before isShowing turns true.
		assertTrue(crazy.isShowing);
		// A tap on the crazy banner opens its own link, the promotion page, rather than the bottom
		// advert's link.
		crazy.performClick();
		assertEquals(file("promo.html"), shadowOf(home).getNextStartedActivity().getDataString());

		// the promotion page is at level 0: the main page's advert
		home.pager.setCurrentItem(3);
		assertTrue(AppRun.waitFor(() -> service.advertisingRequests().contains("impression B2 " + file("promo.html") + "|" + file("ad_banner.png"))));
	}

	@Test
	public void theBannerShowsOnEachLaunchAlsoWhenAnAdvertTypeHasNoImages() throws Exception
	{
		// Blanking the third page's image link leaves one advert type with no images; the banner
		// must still fill, and on a second launch too, when files from the first run are on disk.
		service.setCompanyField("thirdPageAdvertisingImageLink", "");
		for (int launch = 0; launch < 2; launch++)
		{
			GridHomeActivity home = AppRun.launchHome();
			AdvertisementBannerImageView banner = (AdvertisementBannerImageView) home.findViewById(R.id.iv_AdBannerBottom);
			assertTrue(AppRun.waitFor(() -> banner.getChildCount() > 0));
			// the popup advert and the instruction are left unopened
			while (shadowOf(home).getNextStartedActivity() != null);
		}
	}

	@Test
	public void theAdLevelPicksTheAdvertType() throws Exception
	{
		// Only built and created, so the level mapping is checked without a launch or service
		// traffic.
		GridParentActivity activity = Robolectric.buildActivity(GridParentActivity.class).create().get();
		// Levels below 0 fall back to the main page, and levels above 3 stay on the third page.
		assertEquals(AdData.AdType.MAINPAGE, activity.getAdTypeByLevel(-1));
		assertEquals(AdData.AdType.MAINPAGE, activity.getAdTypeByLevel(0));
		assertEquals(AdData.AdType.RUNPAGE, activity.getAdTypeByLevel(1));
		assertEquals(AdData.AdType.SECONDPAGE, activity.getAdTypeByLevel(2));
		assertEquals(AdData.AdType.THIRDPAGE, activity.getAdTypeByLevel(3));
		assertEquals(AdData.AdType.THIRDPAGE, activity.getAdTypeByLevel(5));
	}

	@Test
	public void thePopupCanBeClosedWhileItsImageIsStillLoading() throws Exception
	{
		// a server that takes the image request and never answers
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			service.setCompanyField("popupAdvertisingImageLink", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + silent.getLocalPort() + "/ad_popup.png");
			PopupActivity popup = (PopupActivity) AppRun.follow(AppRun.launchHome());
			View close = popup.findViewById(R.id.imageView_buttonClose);
			assertTrue(AppRun.waitFor(() -> close.getVisibility() == View.VISIBLE));
			close.performClick();
			assertTrue(popup.isFinishing());
		}
	}

	@Test
	public void thePopupAdvertClosesAfterTwoSecondsAndTheInstructionFollowsUntilUnticked() throws Exception
	{
		GridHomeActivity home = AppRun.launchHome();
		PopupActivity popup = (PopupActivity) AppRun.follow(home);
		View close = popup.findViewById(R.id.imageView_buttonClose);
		// At first the close button is hidden, and back is ignored, so the popup can't be
		// dismissed before the close button appears.
		assertEquals(View.GONE, close.getVisibility());
		popup.onBackPressed();
		assertFalse(popup.isFinishing());
		assertTrue(AppRun.waitFor(() -> close.getVisibility() == View.VISIBLE));
		assertNotNull(((ImageView) popup.findViewById(R.id.imageView_advertising)).getDrawable());
		popup.findViewById(R.id.imageView_advertising).performClick();
		assertEquals(file("promo.html"), shadowOf(popup).getNextStartedActivity().getDataString());

		close.performClick();
		assertTrue(popup.isFinishing());
		InstructionActivity instruction = (InstructionActivity) AppRun.follow(popup);
		((CheckBox) instruction.findViewById(R.id.show_again)).setChecked(false);
		instruction.findViewById(R.id.iv_instruction).performClick();
		assertTrue(instruction.isFinishing());

		// the next start: the popup again, but no instruction after it
		home = AppRun.launchHome();
		popup = (PopupActivity) AppRun.follow(home);
		View close2 = popup.findViewById(R.id.imageView_buttonClose);
		assertTrue(AppRun.waitFor(() -> close2.getVisibility() == View.VISIBLE));
		close2.performClick();
		// Neither the popup nor home starts anything after the close, which proves the unticked
		// box held.
		assertNull(shadowOf(popup).getNextStartedActivity());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
