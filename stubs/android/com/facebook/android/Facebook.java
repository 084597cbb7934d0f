/*
 * Plain stand-in for the old Facebook Android SDK (com.facebook.android), a sign-in service that
 * can't be had here. It signs in one local user whose profile (name, id, email, gender, birthday
 * MM/dd/yyyy) it reads from the JSON file named by the system property "facebook.user", by default
 * stubs/facebook-user.json in the working directory. "me" answers that profile; other requests
 * and the feed dialog are taken as done. Nothing is shown and nothing leaves the device.
 */
package com.facebook.android;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Facebook
{
	public interface DialogListener
	{
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private String accessToken;

	public Facebook(String appId)
	{
		this.appId = appId;
	}

	private static String readProfile() throws IOException
	{
		Scanner in = new Scanner(new File(System.getProperty("facebook.user", "stubs/facebook-user.json")), "UTF-8");
		try
		{
			return in.useDelimiter("\\A").next();
		}
		finally
		{
			in.close();
		}
	}

	private static String userId() throws IOException, JSONException
	{
		return new JSONObject(readProfile()).getString("id");
	}

	/** Signs the local user in at once and completes through the listener. */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener)
	{
		try
		{
			accessToken = appId + "|" + userId();
		}
		catch (Exception e)
		{
			listener.onError(new DialogError(e.getMessage()));
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	/** No sign-in activity was started, so there is no result to take. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data)
	{
	}

	public boolean isSessionValid()
	{
		return accessToken != null;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(String token)
	{
		accessToken = token;
	}

	/** Answers "me" with the local profile, anything else with "true". */
	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException
	{
		if (!isSessionValid())
			throw new FacebookError("No session: sign in first");
		if (graphPath.equals("me"))
			return readProfile();
		return "true";
	}

	public String logout(Context context)
	{
		accessToken = null;
		return "true";
	}

	/** Completes the dialog at once as if the user had posted it. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener)
	{
		Bundle values = new Bundle();
		try
		{
			values.putString("post_id", userId() + "_" + System.currentTimeMillis());
		}
		catch (Exception e)
		{
			listener.onError(new DialogError(e.getMessage()));
			return;
		}
		listener.onComplete(values);
	}
}
