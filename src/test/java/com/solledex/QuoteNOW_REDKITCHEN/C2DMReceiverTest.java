/*
 * Tests C2DMReceiver's two roles. A registration id received for the push project replaces the
 * token the service holds for the device and is saved in AppConfig. A received message is posted
 * as a notification that opens AppMain. The first test starts the web-service replacement itself,
 * so it stops it in finally, even on failure. AppRun.runServices runs the queued service work
 * before results are checked.
 */
package com.solledex.QuoteNOW_REDKITCHEN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.google.android.c2dm.C2DMessaging;
import com.solledex.QuoteNOW.AppConfig;
import com.solledex.QuoteNOW.AppRun;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.WebServiceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webservice.WebServiceReplacement;

@RunWith(RobolectricTestRunner.class)
public class C2DMReceiverTest
{
	private Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aNewRegistrationIdIsSentInPlaceOfTheEarlierTokenAndSaved() throws Exception
	{
		WebServiceReplacement service = AppRun.startService();
		try
		{
			// a registered user whose device had a push token before
			AppConfig config = AppConfig.getInstance();
			// AppConfig is initialised for the company before its device id and fields are used.
			config.initConfig(app, "REDKITCHEN");
			config.userName = "Chan Tai Man";
			config.deviceToken = "earlier-token";
			WebServiceUtil.getInstance().mobileRegistration5("REDKITCHEN", config.userName, "taiman@example.com", config.getDeviceId(),
					config.deviceToken, "ANDROID", 0, null, "HK", "");
			// The company profile supplies the push project id passed to register.
			DataStorage.getInstance().company = WebServiceUtil.getInstance().getCompanyProfile2("REDKITCHEN");

			// The test expects the registration id to be sent to the service in place of the
			// earlier token.
			C2DMessaging.register(app, DataStorage.getInstance().company.GCM_Project_ID);
			AppRun.runServices();
			String token = service.deviceToken(config.getDeviceId());
			assertTrue(token.startsWith("100000000001:"));
			// Reinitialising reloads the saved config, which shows the new token was stored and
			// not only set on the object.
			config.initConfig(app, "REDKITCHEN");
			assertEquals(token, config.deviceToken);
		}
		finally
		{
			service.stop();
		}
	}

	@Test
	public void aPushMessageIsShownAsANotificationThatOpensTheApp() throws Exception
	{
		// A message intent with the ticker and content extras is delivered straight to the
		// receiver service.
		app.startService(new Intent(C2DMBaseReceiver.RECEIVE).setClassName(app, C2DMReceiver.class.getName())
				.putExtra("ticker_text", "New offer").putExtra("content_text", "Two dishes for one this week"));
		AppRun.runServices();

		// The notification is looked up by the content text's hashCode, the id it is expected
		// under.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification("Two dishes for one this week".hashCode());
		assertEquals("New offer", notification.tickerText.toString());
		assertEquals("Red Kitchen", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Two dishes for one this week", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Sending the notification's content intent must start AppMain.
		notification.contentIntent.send();
		assertEquals(AppMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
