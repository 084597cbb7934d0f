/*
 * Plain stand-in for the old Facebook Android SDK (com.facebook.android), a sign-in service that
 * can't be had here. An error the service answers with.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public FacebookError(String message)
	{
		super(message);
	}
}
