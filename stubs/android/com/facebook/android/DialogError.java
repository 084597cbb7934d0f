/*
 * Plain stand-in for the old Facebook Android SDK (com.facebook.android), a sign-in service that
 * can't be had here. An error that kept a dialog from completing.
 */
package com.facebook.android;

public class DialogError extends Throwable
{
	private static final long serialVersionUID = 1L;

	public DialogError(String message)
	{
		super(message);
	}
}
