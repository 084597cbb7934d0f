package com.solledex.QuoteNOW.beans;

/** Counts of unread notices of each kind. */
public class Notification
{
	public int promotion;
	public int reservation;
	public int takeaway;
}
