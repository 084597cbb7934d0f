/*
 * Holds one process-wide settings object that is created on the first getInstance call. initConfig
 * must run before saveConfig or the folder getters, because the preferences file name needs
 * appComId and the folder paths need dataFolder. Settings go to the preferences file as strings,
 * ints, booleans and longs. Dates are stored as milliseconds, and a missing date is stored as -1.
 */
package com.solledex.QuoteNOW;

import android.content.Context;
import android.content.SharedPreferences;

import com.solledex.QuoteNOW.beans.Takeaway;

import java.io.File;
import java.util.Date;
import java.util.UUID;

/**
 * The user's settings, kept between runs in the company's preferences file. initConfig loads
 * them, saveConfig writes them back. The takeaway order is held in memory only.
 */
public class AppConfig
{
	private static final String VERSION = "2";
	private static final String BUILD = "1";

	/**
	 * Created on first use by getInstance and shared by every caller after that.
	 */
	private static AppConfig instance = null;

	/**
	 * Picks the preferences file, so each comId passed to initConfig keeps its own separate
	 * settings.
	 */
	private String appComId;
	private String deviceId;
	/**
	 * Ends with File.separator, so getItemFolder and getProgramFolder can append a name directly.
	 */
	private String dataFolder;

	public String deviceToken = "";
	public String facebookId = "";
	public String GCM_projectID = "";
	public boolean isAfterUpdateLoginData = false;
	public String passcode = "";
	public String userName = "";
	public String email = "";
	public String region = null;
	public int gender = 0;
	public Date birthday = null;
	public boolean isRegister = false;
	public boolean hideInstruction = false;
	public Date noticeReadDate = null;
	public int numberOfStamps = 0;
	public Takeaway takeaway = new Takeaway();

	public static AppConfig getInstance()
	{
		if (instance == null)
		{
			instance = new AppConfig();
		}
		return instance;
	}

	private AppConfig()
	{
	}

	/**
	 * Loads the settings of the company and makes its folders. A device id is made on the first
	 * run and kept from then on.
	 */
	public void initConfig(Context context, String comId)
	{
		appComId = comId;
		SharedPreferences sp = getPreferences(context);
		// A null default lets the check further down tell the first run apart from later ones.
		deviceId = sp.getString("deviceId", null);
		deviceToken = sp.getString("deviceToken", "");
		facebookId = sp.getString("facebookId", "");
		GCM_projectID = sp.getString("GCM_projectID", "");
		isAfterUpdateLoginData = sp.getBoolean("isAfterUpdateLoginData", false);
		passcode = sp.getString("passcode", "");
		userName = sp.getString("userName", "");
		email = sp.getString("email", "");
		region = sp.getString("region", null);
		gender = sp.getInt("gender", 0);
		// getDate turns a stored -1, or a missing key, back into null.
		birthday = getDate(sp, "birthday");
		isRegister = sp.getBoolean("isRegister", false);
		hideInstruction = sp.getBoolean("hideInstruction", false);
		noticeReadDate = getDate(sp, "noticeReadDate");
		numberOfStamps = sp.getInt("numberOfStamps", 0);

		// Falls back to the internal files folder when getExternalFilesDir gives null.
		File folder = context.getExternalFilesDir(null);
		if (folder == null)
		{
			folder = context.getFilesDir();
		}
		dataFolder = folder.getPath() + File.separator;
		// mkdirs creates any missing parents and leaves folders that already exist in place.
		new File(getItemFolder()).mkdirs();
		new File(getProgramFolder()).mkdirs();

		// On the first run the new id is saved at once, so every later run reads the same id back.
		// The other fields are written with the values just loaded.
		if (deviceId == null)
		{
			deviceId = UUID.randomUUID().toString();
			saveConfig(context);
		}
	}

	public void saveConfig(Context context)
	{
		// commit writes the file before it returns, on the calling thread.
		getPreferences(context).edit()
			.putString("deviceId", deviceId)
			.putString("deviceToken", deviceToken)
			.putString("facebookId", facebookId)
			.putString("GCM_projectID", GCM_projectID)
			.putBoolean("isAfterUpdateLoginData", isAfterUpdateLoginData)
			.putString("passcode", passcode)
			.putString("userName", userName)
			.putString("email", email)
			.putString("region", region)
			.putInt("gender", gender)
			.putLong("birthday", birthday == null ? -1 : birthday.getTime())
			.putBoolean("isRegister", isRegister)
			.putBoolean("hideInstruction", hideInstruction)
			.putLong("noticeReadDate", noticeReadDate == null ? -1 : noticeReadDate.getTime())
			.putInt("numberOfStamps", numberOfStamps)
			.commit();
	}

	private SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences("QuoteNOW_" + appComId, Context.MODE_PRIVATE);
	}

	private static Date getDate(SharedPreferences sp, String key)
	{
		// -1 is both the missing-key default and the sentinel saveConfig writes for a null date.
		long time = sp.getLong(key, -1);
		return time == -1 ? null : new Date(time);
	}

	public String getAppComId()
	{
		return appComId;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public String getVersion()
	{
		return VERSION;
	}

	public String getBuild()
	{
		return BUILD;
	}

	/**
	 * The app's files, ending with a separator; an update download is kept here.
	 */
	public String getDataFolder()
	{
		return dataFolder;
	}

	/**
	 * For example, a dataFolder of "/a/files/" gives "/a/files/Item/".
	 */
	public String getItemFolder()
	{
		return dataFolder + "Item" + File.separator;
	}

	public String getProgramFolder()
	{
		return dataFolder + "Program" + File.separator;
	}
}
