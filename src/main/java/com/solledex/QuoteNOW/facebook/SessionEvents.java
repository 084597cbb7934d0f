package com.solledex.QuoteNOW.facebook;

import java.util.ArrayList;

/**
 * Tells the screens how a Facebook login or logout went. An auth listener is added right before
 * the login it waits for, so it is told once and then dropped; logout listeners stay.
 */
public class SessionEvents
{
	private static ArrayList<AuthListener> mAuthListeners = new ArrayList<AuthListener>();
	private static ArrayList<LogoutListener> mLogoutListeners = new ArrayList<LogoutListener>();

	public static void addAuthListener(AuthListener listener)
	{
		mAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener)
	{
		mLogoutListeners.add(listener);
	}

	public static void onLoginSuccess()
	{
		for (AuthListener listener : takeAuthListeners())
			listener.onAuthSucceed();
	}

	public static void onLoginError(String error)
	{
		for (AuthListener listener : takeAuthListeners())
			listener.onAuthFail(error);
	}

	private static ArrayList<AuthListener> takeAuthListeners()
	{
		ArrayList<AuthListener> listeners = mAuthListeners;
		mAuthListeners = new ArrayList<AuthListener>();
		return listeners;
	}

	public static void onLogoutBegin()
	{
		for (LogoutListener listener : mLogoutListeners)
			listener.onLogoutBegin();
	}

	public static void onLogoutFinish()
	{
		for (LogoutListener listener : mLogoutListeners)
			listener.onLogoutFinish();
	}

	public static interface AuthListener
	{
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}

	public static interface LogoutListener
	{
		public void onLogoutBegin();

		public void onLogoutFinish();
	}
}
