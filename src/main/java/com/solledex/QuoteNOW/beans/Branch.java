/*
 * Plain holder of a branch's number, name and two service flags.
 */
package com.solledex.QuoteNOW.beans;

public class Branch
{
	public String branchNo = "";
	public String branchName = "";
	public boolean isReservationEnabled;
	public boolean isTakeawayEnabled;
}
