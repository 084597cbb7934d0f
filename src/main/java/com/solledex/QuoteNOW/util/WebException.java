package com.solledex.QuoteNOW.util;

/** The web service could not answer: an HTTP error, a SOAP fault or an answer that cannot be read. */
public class WebException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WebException(String message)
	{
		super(message);
	}

	public WebException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
