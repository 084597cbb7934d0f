/*
 * Holds a stamp offer's id, name, required stamp count and start and end dates.
 */
package com.solledex.QuoteNOW.beans;

import java.util.Date;

public class StampOffer
{
	public String id = "";
	public String name = "";
	public int requireStampNo;
	public Date startDate;
	public Date endDate;
}
