/*
 * Plain stand-in for the old Facebook Android SDK (com.facebook.android), a sign-in service that
 * can't be had here. Runs Facebook requests and logout on a worker thread and reports through the
 * listener from there.
 */
package com.facebook.android;

import java.io.IOException;

import android.content.Context;
import android.os.Bundle;

public class AsyncFacebookRunner
{
	public interface RequestListener
	{
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb)
	{
		this.fb = fb;
	}

	public void request(final String graphPath, final Bundle parameters, final RequestListener listener)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					listener.onComplete(fb.request(graphPath, parameters, "GET"), null);
				}
				catch (IOException e)
				{
					listener.onIOException(e, null);
				}
				catch (FacebookError e)
				{
					listener.onFacebookError(e, null);
				}
			}
		}.start();
	}

	public void logout(final Context context, final RequestListener listener)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				listener.onComplete(fb.logout(context), null);
			}
		}.start();
	}
}
