/*
 * Plain reservation record; its status code is turned into localised text through getStatusString.
 */
package com.solledex.QuoteNOW.beans;

import android.content.Context;

import com.solledex.QuoteNOW.R;

import java.util.Date;

public class Reservation
{
	public String reservationNo = "";
	public String branchNo = "";
	public Date reservationTime;
	public int peopleCount;
	public String contactPerson = "";
	public String contactTelephone = "";
	public String remark = "";
	public String responseMessage = "";
	// 0 pending, 1 accepted, -1 rejected, -2 cancelled
	public int reservationStatus;

	public String getReservationStatusString(Context context)
	{
		return getStatusString(context, reservationStatus);
	}

	/**
	 * Package-private and static, so other beans can map a status code too; an unknown code gives
	 * empty text.
	 */
	static String getStatusString(Context context, int status)
	{
		switch (status)
		{
			case 0:		return context.getString(R.string.pending);
			case 1:		return context.getString(R.string.accepted);
			case -1:	return context.getString(R.string.rejected);
			case -2:	return context.getString(R.string.cancelled);
			default:	return "";
		}
	}
}
