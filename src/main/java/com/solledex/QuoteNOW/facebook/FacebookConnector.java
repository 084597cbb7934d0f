/*
 * Holds one Facebook session shared app-wide through static fields. Each constructor call replaces
 * those fields: it opens the Facebook app whose ID is in the company profile and restores the
 * access token saved for the given company ID. login, likePhoto and postMessageOnWall then use
 * whichever connector was made last. A successful login saves the token, and the logout listener
 * registered when the class loads deletes it, so the session survives app restarts until logout.
 */
package com.solledex.QuoteNOW.facebook;

import java.io.IOException;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.solledex.QuoteNOW.data.DataStorage;

/**
 * The app's one Facebook session, kept in static fields. A connector is made by each screen that
 * may use Facebook; it opens the company's Facebook app and restores the session saved by the last
 * login, so the session lasts until logout. Login answers on request code 0.
 */
public class FacebookConnector
{
	private static final String[] PERMISSIONS = new String[] { "email", "user_birthday", "publish_stream" };
	/**
	 * Joined with the company ID to name the preferences file, so each company keeps its own
	 * token.
	 */
	private static final String KEY_SESSION = "FacebookSession_";
	private static final String KEY_TOKEN = "access_token";

	public static Facebook facebook;
	public static Activity activity;
	public static AsyncFacebookRunner mAsyncRunner;
	public static Handler mHandler;
	private static SharedPreferences mSession;

	static
	{
		// Registered once, when the class loads, and kept for every later logout.
		SessionEvents.addLogoutListener(new SessionEvents.LogoutListener()
		{
			@Override
			public void onLogoutBegin()
			{
			}

			@Override
			public void onLogoutFinish()
			{
				// Needs a connector to have been made first, so that mSession is set.
				mSession.edit().remove(KEY_TOKEN).commit();
			}
		});
	}

	public FacebookConnector(Activity activity, Context appContext, String appComId)
	{
		FacebookConnector.activity = activity;
		// Needs the company profile to be loaded into DataStorage already.
		facebook = new Facebook(DataStorage.getInstance().company.facebookAppID);
		mSession = appContext.getSharedPreferences(KEY_SESSION + appComId, Context.MODE_PRIVATE);
		// When no token was saved, this passes null.
		facebook.setAccessToken(mSession.getString(KEY_TOKEN, null));
		mAsyncRunner = new AsyncFacebookRunner(facebook);
		mHandler = new Handler();
	}

	public static void login()
	{
		// The answer comes back through the activity's onActivityResult with request code 0.
		facebook.authorize(activity, PERMISSIONS, 0, new Facebook.DialogListener()
		{
			@Override
			public void onComplete(Bundle values)
			{
				// The token is saved before listeners are told, so a listener already finds the
				// stored session.
				mSession.edit().putString(KEY_TOKEN, facebook.getAccessToken()).commit();
				SessionEvents.onLoginSuccess();
			}

			@Override
			public void onFacebookError(FacebookError error)
			{
				SessionEvents.onLoginError(error.getMessage());
			}

			@Override
			public void onError(DialogError error)
			{
				SessionEvents.onLoginError(error.getMessage());
			}

			@Override
			public void onCancel()
			{
				// A cancelled dialog reaches listeners as a login error, not as a separate event.
				SessionEvents.onLoginError("Action Canceled");
			}
		});
	}

	/**
	 * Both requests run on the calling thread and wait for the answer.
	 */
	public static void likePhoto(String objectId) throws IOException
	{
		facebook.request(objectId + "/likes", new Bundle(), "POST");
	}

	public static void postMessageOnWall(String msg) throws IOException
	{
		Bundle parameters = new Bundle();
		parameters.putString("message", msg);
		facebook.request("me/feed", parameters, "POST");
	}
}
