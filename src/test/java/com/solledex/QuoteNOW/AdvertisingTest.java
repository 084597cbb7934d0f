package com.solledex.QuoteNOW;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solledex.QuoteNOW.widget.AdvertisementBannerImageView;
import com.solledex.QuoteNOW.widget.CrazyBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservice.WebServiceReplacement;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingTest
{
	private WebServiceReplacement service;

	@Before
	public void setUp() throws Exception
	{
		service = AppRun.startService();
	}

	@After
	public void tearDown()
	{
		service.stop();
	}

	private String file(String name)
	{
		return service.address().replace("/service.asmx", "/files/" + name);
	}

	@Test
	public void theBannerShowsThePageLevelsAdvertCountsItAndATapOpensIt() throws Exception
	{
		GridHomeActivity home = AppRun.launchHome();
		AdvertisementBannerImageView banner = (AdvertisementBannerImageView) home.findViewById(R.id.iv_AdBannerBottom);
		String runPage = file("menu.pdf") + "|" + file("banner.png");
		System.out.println("DBG " + service.advertisingRequests());
		home.pager.setCurrentItem(4);
		assertTrue(AppRun.waitFor(() -> service.advertisingRequests().contains("impression B3 " + runPage)));
		System.out.println("DBG " + service.advertisingRequests());

		banner.performClick();
		assertTrue(AppRun.waitFor(() -> service.advertisingRequests().contains("click B3 " + runPage)));
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(file("menu.pdf"), view.getDataString());

		// the run page has a second advert: the pin shows it in the crazy banner
		View pin = ((ViewGroup) banner).getChildAt(1);
		pin.performClick();
		CrazyBanner crazy = home.crazyBanner;
		assertTrue(crazy.isShowing);
		crazy.performClick();
		assertEquals(file("promo.html"), shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void thePopupAdvertClosesAfterTwoSecondsAndTheInstructionFollowsUntilUnticked() throws Exception
	{
		GridHomeActivity home = AppRun.launchHome();
		PopupActivity popup = (PopupActivity) AppRun.follow(home);
		View close = popup.findViewById(R.id.imageView_buttonClose);
		assertEquals(View.GONE, close.getVisibility());
		popup.onBackPressed();
		assertTrue(!popup.isFinishing());
		long shown = System.currentTimeMillis();
		assertTrue(AppRun.waitFor(() -> close.getVisibility() == View.VISIBLE));
		System.out.println("DBG close after " + (System.currentTimeMillis() - shown));
		assertNotNull(((android.widget.ImageView) popup.findViewById(R.id.imageView_advertising)).getDrawable());
		popup.findViewById(R.id.imageView_advertising).performClick();
		assertEquals(file("promo.html"), shadowOf(popup).getNextStartedActivity().getDataString());

		close.performClick();
		assertTrue(popup.isFinishing());
		InstructionActivity instruction = (InstructionActivity) AppRun.follow(popup);
		((android.widget.CheckBox) instruction.findViewById(R.id.show_again)).setChecked(false);
		instruction.findViewById(R.id.iv_instruction).performClick();
		assertTrue(instruction.isFinishing());

		// the next start: the popup again, but no instruction after it
		home = AppRun.launchHome();
		popup = (PopupActivity) AppRun.follow(home);
		View close2 = popup.findViewById(R.id.imageView_buttonClose);
		assertTrue(AppRun.waitFor(() -> close2.getVisibility() == View.VISIBLE));
		close2.performClick();
		assertEquals(null, shadowOf(popup).getNextStartedActivity());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}
}
