/*
 * Handles C2DM callbacks. After registration it records which sender was used, reports the new ID
 * to the server when a token was already stored, and saves it as the device token. Each incoming
 * message becomes a notification that reopens AppMain.
 */
package com.solledex.QuoteNOW_REDKITCHEN;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.solledex.QuoteNOW.AppConfig;
import com.solledex.QuoteNOW.beans.Company;
import com.solledex.QuoteNOW.data.DataStorage;
import com.solledex.QuoteNOW.util.WebServiceUtil;

public class C2DMReceiver extends C2DMBaseReceiver {
	
	public C2DMReceiver() {
		super("C2DMReceiver Intent");
	}

	@Override
	public void onRegistered(Context context, String registrationId) {
		
		try{
			// Reads the company stored by AppMain's getCompanyTask. If none is stored, the field
			// access throws, the exception is caught, and GCM_projectID stays unchanged.
			Company company = DataStorage.getInstance().company;
			if(company.GCM_Project_ID!=null&&!company.GCM_Project_ID.equals("")||
				company.GCM_API_Key!=null&&!company.GCM_API_Key.equals("")){
				AppConfig.getInstance().GCM_projectID=company.GCM_Project_ID;
			}else{
				AppConfig.getInstance().GCM_projectID="";
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		// update the device token on the server
		if(AppConfig.getInstance().deviceToken!= null&&!AppConfig.getInstance().deviceToken.equals("")){
			try {
				WebServiceUtil.getInstance().updateLoginUserDeviceToken(AppConfig.getInstance().getAppComId(), 
						AppConfig.getInstance().userName, registrationId, "ANDROID");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		AppConfig.getInstance().deviceToken = registrationId;
		// Saved after the token is set, so the stored config includes the new registrationId.
		AppConfig.getInstance().saveConfig(this);
		Log.w("C2DMReceiver-onRegistered", "registered");
	}

	@Override
	public void onUnregistered(Context context) {
		Log.w("C2DMReceiver-onUnregistered", "got here!");  
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.w("C2DMReceiver-onError", errorId);  
	}

	@Override
	protected void onMessage(Context contxt, Intent intent) {
		
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		int icon = R.drawable.icon;		//图标
		CharSequence tickerText;
		// The ticker and body texts come from the "ticker_text" and "content_text" extras.
		tickerText = intent.getStringExtra("ticker_text");
		
		long when = System.currentTimeMillis();//时间
		Context context = getApplicationContext();
		CharSequence contentTitle = getResources().getString(R.string.app_name);
		CharSequence contentText = intent.getStringExtra("content_text");
		

		Intent notificationIntent = new Intent(this, AppMain.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Tapping brings AppMain forward in a new or existing task and clears the activities above
		// it.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

		// 建立Notification，並設定相關參數
		Notification notification = new Notification(icon, tickerText, when);

		notification.defaults |= Notification.DEFAULT_ALL;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS
				| Notification.FLAG_AUTO_CANCEL;
		
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		// The id is the hash of the content text, so a message with the same text replaces the
		// earlier notification. FLAG_AUTO_CANCEL removes the notification when it is tapped.
		notificationManager.notify(contentText.hashCode(), notification);
		
		Log.w("C2DMReceiver", "finish");
	}

}
