/*
 * Builds a SOAP 1.1 request from a method name and the name/value pairs added in order, posts it
 * over HttpURLConnection with any added headers, and keeps the raw reply body for getResponse. The
 * caller adds parameters and headers, may set the timeout, then calls execute; getResponse stays
 * null until an execute succeeds. A reply other than HTTP 200 becomes an exception: the text of
 * the SOAP faultstring when one is found, otherwise the method name and the HTTP code.
 */
package com.solledex.QuoteNOW.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/** One SOAP 1.1 call of an ASMX web service (namespace http://tempuri.org/). */
public class WebServiceClient
{
	public enum RequestMethod { POST }

	private static final String NAMESPACE = "http://tempuri.org/";

	private final String url;
	private final String methodName;
	private final ArrayList<String[]> params = new ArrayList<String[]>();
	private final ArrayList<String[]> headers = new ArrayList<String[]>();
	/**
	 * Milliseconds, applied separately to connecting and to each read, so one call can take longer
	 * than this in total.
	 */
	private int timeOut = 30000;
	private String response;

	public WebServiceClient(String url, String methodName)
	{
		this.url = url;
		this.methodName = methodName;
	}

	public void addParameter(String name, String value)
	{
		params.add(new String[] { name, value });
	}

	public void addHeader(String name, String value)
	{
		headers.add(new String[] { name, value });
	}

	public void setTimeOut(int timeOut)
	{
		this.timeOut = timeOut;
	}

	public String getResponse()
	{
		return response;
	}

	public void execute(RequestMethod method) throws WebException, IOException
	{
		// Parameters become child elements of the method element in the order they were added;
		// escape turns a null value into an empty element.
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		body.append('<').append(methodName).append(" xmlns=\"").append(NAMESPACE).append("\">");
		for (String[] param : params)
			body.append('<').append(param[0]).append('>').append(escape(param[1])).append("</").append(param[0]).append('>');
		body.append("</").append(methodName).append("></soap:Body></soap:Envelope>");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);
			conn.setRequestMethod(method.name());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// SOAP 1.1 carries the action as a quoted header value; here it is the namespace
			// followed by the method name.
			conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + methodName + "\"");
			for (String[] header : headers)
				conn.setRequestProperty(header[0], header[1]);
			// All request properties must be set before getOutputStream, because that call opens
			// the connection.
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
			{
				String error = read(conn.getErrorStream());
				// Only the first faultstring is used; a body with no fault, or an empty one from a
				// null error stream, falls through to the plain HTTP code message.
				int start = error.indexOf("<faultstring>");
				int end = error.indexOf("</faultstring>");
				if (start >= 0 && end > start)
					throw new ELWebSoapException(unescape(error.substring(start + "<faultstring>".length(), end)));
				throw new WebException(methodName + ": HTTP " + code);
			}
			response = read(conn.getInputStream());
		}
		finally
		{
			// Runs after success and after any exception, so the connection is released either
			// way.
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException
	{
		// getErrorStream can return null, for example when the error reply has no body, so an
		// empty string lets the fault search simply find nothing.
		if (in == null)
			return "";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ToolKit.copy(in, bytes);
		in.close();
		return bytes.toString("UTF-8");
	}

	private static String escape(String value)
	{
		return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String value)
	{
		// &amp; is replaced last so that "&amp;lt;" ends as the text "&lt;" instead of being
		// turned into "<".
		return value.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}
}
