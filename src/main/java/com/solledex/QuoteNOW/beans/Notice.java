/*
 * Plain holder of a notice's texts, program code, PDF size and sent time.
 */
package com.solledex.QuoteNOW.beans;

import java.util.Date;

public class Notice
{
	public String programCode = "";
	public int programPDFSize;
	public String tickerText = "";
	public String contentText = "";
	public Date sentTime;
}
