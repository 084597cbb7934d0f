package com.solledex.QuoteNOW.facebook;

import java.io.IOException;
import java.net.SocketTimeoutException;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

/**
 * A Facebook request listener whose subclasses need only handle the answer. Errors are logged; a
 * timed-out connection goes to onConnectionTimeOutError, which a screen can override to tell the
 * user.
 */
public abstract class BaseRequestListener implements RequestListener
{
	@Override
	public void onIOException(IOException e, Object state)
	{
		if (e instanceof SocketTimeoutException)
			onConnectionTimeOutError((SocketTimeoutException) e, state);
		else
			Log.e("Facebook", e.getMessage(), e);
	}

	public void onConnectionTimeOutError(SocketTimeoutException e, Object state)
	{
		Log.e("Facebook", e.getMessage(), e);
	}

	@Override
	public void onFacebookError(FacebookError e, Object state)
	{
		Log.e("Facebook", e.getMessage(), e);
	}
}
