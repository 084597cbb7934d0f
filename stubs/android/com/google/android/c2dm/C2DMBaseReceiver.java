/*
 * Plain stand-in for the C2DM push client (com.google.android.c2dm), a push service that can't be
 * had here. The app's push handler: an IntentService that turns a REGISTRATION intent (extra
 * "registration_id", "unregistered" or "error") into onRegistered, onUnregistered or onError, and
 * a RECEIVE intent (the pushed message, its data in the extras) into onMessage. Whoever plays the
 * push service sends it those intents.
 */
package com.google.android.c2dm;

import java.io.IOException;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class C2DMBaseReceiver extends IntentService
{
	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	public C2DMBaseReceiver(String senderId)
	{
		super(senderId);
	}

	public abstract void onRegistered(Context context, String registrationId) throws IOException;

	public abstract void onUnregistered(Context context);

	public abstract void onError(Context context, String errorId);

	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (REGISTRATION.equals(intent.getAction()))
		{
			String error = intent.getStringExtra("error");
			if (error != null)
				onError(this, error);
			else if (intent.getStringExtra("unregistered") != null)
				onUnregistered(this);
			else
			{
				try
				{
					onRegistered(this, intent.getStringExtra("registration_id"));
				}
				catch (IOException e)
				{
					Log.e("C2DMBaseReceiver", "onRegistered", e);
				}
			}
		}
		else if (RECEIVE.equals(intent.getAction()))
			onMessage(this, intent);
	}
}
