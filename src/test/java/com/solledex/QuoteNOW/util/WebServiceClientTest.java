/*
 * Tests the error handling of WebServiceUtil's SOAP calls by pointing the singleton at a local
 * HttpServer. The server answers every request with the status and body held in the test's fields.
 * Each test sets status and answer before calling getBranchList, because the handler reads them
 * when the request arrives. The three cases map an HTTP error, a SOAP fault and a cut-off envelope
 * to the exception each must raise.
 */
package com.solledex.QuoteNOW.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The client's error paths, against a tiny server that gives a set answer. */
public class WebServiceClientTest
{
	private HttpServer server;
	private int status;
	private String answer;

	@Before
	public void setUp() throws Exception
	{
		// Port 0 lets the system pick a free port, and the real port is read back when the service
		// address is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The request body is read in full before the reply is sent.
			exchange.getRequestBody().readAllBytes();
			byte[] bytes = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		// The address is given without a scheme and ends in the service path.
		WebServiceUtil.getInstance().setServiceAddress("127.0.0.1:" + server.getAddress().getPort() + "/svc.asmx");
	}

	@After
	public void tearDown()
	{
		// stop(0) closes the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	@Test(expected = WebException.class)
	public void httpErrorGivesWebException() throws Exception
	{
		// a readable answer, but with an error status
		status = 503;
		// The body parses and holds an empty result, so only the 503 status can cause the
		// exception.
		answer = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<GetBranchListResponse xmlns=\"http://tempuri.org/\"><GetBranchListResult/></GetBranchListResponse></soap:Body></soap:Envelope>";
		WebServiceUtil.getInstance().getBranchList("REDKITCHEN", "device1");
	}

	@Test
	public void soapFaultGivesWebExceptionWithTheFaultString() throws Exception
	{
		status = 500;
		answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>No company &amp; no branch</faultstring>"
				+ "</soap:Fault></soap:Body></soap:Envelope>";
		try
		{
			WebServiceUtil.getInstance().getBranchList("REDKITCHEN", "device1");
			fail();
		}
		catch (WebException e)
		{
			// The fault string comes back unescaped: &amp; in the XML becomes a plain &.
			assertEquals("No company & no branch", e.getMessage());
		}
	}

	@Test(expected = ELXmlParserException.class)
	public void malformedAnswerGivesParserException() throws Exception
	{
		status = 200;
		// The envelope is cut off after the response element, so with status 200 the parse itself
		// has to fail.
		answer = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetBranchListResponse>";
		WebServiceUtil.getInstance().getBranchList("REDKITCHEN", "device1");
	}
}
