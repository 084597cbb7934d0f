/*
 * Plain holder of one item's category, vote count and vote flag.
 */
package com.solledex.QuoteNOW.beans;

public class Campaign
{
	public String categoryCode = "";
	public String categoryDesc = "";
	public String itemNo = "";
	public int voteCount;
	public int canVote;
}
