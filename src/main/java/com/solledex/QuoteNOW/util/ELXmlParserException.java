package com.solledex.QuoteNOW.util;

/** The web service's answer is not the XML the parser expects. */
public class ELXmlParserException extends WebException
{
	private static final long serialVersionUID = 1L;

	public ELXmlParserException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
