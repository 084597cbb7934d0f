package com.solledex.QuoteNOW;

import org.junit.After;
import org.junit.Before;

import webservice.WebServiceReplacement;

/** A test of the app against the web-service replacement: it is started before each test, the app pointed at it, and stopped after. */
public abstract class ServiceTest
{
	protected WebServiceReplacement service;

	@Before
	public void startService() throws Exception
	{
		service = AppRun.startService();
	}

	@After
	public void stopService() throws InterruptedException
	{
		AppRun.stopService(service);
	}
}
