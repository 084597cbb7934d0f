package com.solledex.QuoteNOW_REDKITCHEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.solledex.QuoteNOW.AppRun;
import com.solledex.QuoteNOW.GridHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		Activity home = AppRun.follow(Robolectric.buildActivity(AppMain.class).setup().get());
		assertEquals(GridHomeActivity.class, home.getClass());
		ViewPager pager = (ViewPager) home.findViewById(R.id.content_pager);
		assertTrue(AppRun.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
		TextView header = (TextView) home.findViewById(R.id.textViewHeader);
		System.out.println("header: " + header.getText() + ", tabs: " + pager.getAdapter().getCount());
	}
}
