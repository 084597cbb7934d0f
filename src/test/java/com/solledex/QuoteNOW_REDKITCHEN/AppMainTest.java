package com.solledex.QuoteNOW_REDKITCHEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.solledex.QuoteNOW.AppConfig;
import com.solledex.QuoteNOW.AppRun;
import com.solledex.QuoteNOW.GridHomeActivity;
import com.solledex.QuoteNOW.util.WebServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservice.WebServiceReplacement;

@RunWith(RobolectricTestRunner.class)
public class AppMainTest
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

	@Test
	public void launchRegistersByDefaultAndOpensHomeWithTheCompanyTabs() throws Exception
	{
		GridHomeActivity home = AppRun.launchHome();
		assertEquals(10, home.pagerAdapter.getCount());
		assertEquals("Promotion", home.pagerAdapter.getCaption(3));
		assertEquals("More", home.pagerAdapter.getCaption(9));
		// registered by default: the service now knows the device and its expiry date
		assertNotNull(WebServiceUtil.getInstance().getLoginUserExpiryDate("REDKITCHEN", AppConfig.getInstance().getDeviceId()));
	}
}
