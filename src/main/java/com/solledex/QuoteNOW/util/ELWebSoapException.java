package com.solledex.QuoteNOW.util;

/** The web service answered with a SOAP fault; the message is its faultstring. */
public class ELWebSoapException extends WebException
{
	private static final long serialVersionUID = 1L;

	public ELWebSoapException(String faultString)
	{
		super(faultString);
	}
}
