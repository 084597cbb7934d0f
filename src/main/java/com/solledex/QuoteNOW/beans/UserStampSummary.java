/*
 * Holds a user's total and active stamp counts as two plain fields.
 */
package com.solledex.QuoteNOW.beans;

public class UserStampSummary
{
	public int totalStamp;
	public int activeStamp;
}
