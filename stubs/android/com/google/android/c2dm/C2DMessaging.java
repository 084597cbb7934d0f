/*
 * Plain stand-in for the C2DM push client (com.google.android.c2dm), a push service that can't be
 * had here. Registering makes a registration id on the device and hands it straight to the app's
 * <package>.C2DMReceiver as the REGISTRATION intent the push service would send.
 */
package com.google.android.c2dm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;

public class C2DMessaging
{
	public static void register(Context context, String senderId)
	{
		Intent registration = new Intent(C2DMBaseReceiver.REGISTRATION);
		registration.setClassName(context.getPackageName(), context.getPackageName() + ".C2DMReceiver");
		registration.putExtra("registration_id", senderId + ":" + UUID.randomUUID());
		context.startService(registration);
	}
}
