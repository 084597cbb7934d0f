/*
 * Holds a takeaway order and its lines, and keeps the lines numbered and totalled. updateItem is
 * the one path here that renumbers the lines and recomputes totalAmount. Adding to takeawayItems
 * directly leaves lineNo, lineAmount and totalAmount unchanged until the next updateItem. copy
 * gives an order whose item list and lines can change without touching this one.
 */
package com.solledex.QuoteNOW.beans;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

public class Takeaway
{
	public String takeawayNo = "";
	public String branchNo;
	public Date takeawayTime;
	public String contactPerson = "";
	public String contactTelephone = "";
	public String deliveryAddress = "";
	public String remark = "";
	public String responseMessage = "";
	// 0 pending, 1 accepted, -1 rejected, -2 cancelled
	public int takeawayStatus;
	public float totalAmount;
	public ArrayList<TakeawayItem> takeawayItems = new ArrayList<TakeawayItem>();

	public String getTakeawayStatusString(Context context)
	{
		// Uses the same status-to-text mapping as reservations.
		return Reservation.getStatusString(context, takeawayStatus);
	}

	public void clear()
	{
		// Keeps takeawayNo, responseMessage and takeawayStatus; only the order's entries and total
		// are reset.
		branchNo = null;
		takeawayTime = null;
		contactPerson = "";
		contactTelephone = "";
		deliveryAddress = "";
		remark = "";
		takeawayItems.clear();
		totalAmount = 0;
	}

	public Takeaway copy()
	{
		Takeaway takeaway = new Takeaway();
		takeaway.takeawayNo = takeawayNo;
		takeaway.branchNo = branchNo;
		// The same Date object is referenced by both orders.
		takeaway.takeawayTime = takeawayTime;
		takeaway.contactPerson = contactPerson;
		takeaway.contactTelephone = contactTelephone;
		takeaway.deliveryAddress = deliveryAddress;
		takeaway.remark = remark;
		takeaway.responseMessage = responseMessage;
		takeaway.takeawayStatus = takeawayStatus;
		takeaway.totalAmount = totalAmount;
		// Each line is copied, so editing a copy's lines leaves these alone.
		for (TakeawayItem item : takeawayItems)
			takeaway.takeawayItems.add(item.copy());
		return takeaway;
	}

	/** The order lines for the web service: "itemNo|quantity|unitPrice", separated by ";". */
	public String getItemsString()
	{
		StringBuilder sb = new StringBuilder();
		for (TakeawayItem item : takeawayItems)
		{
			// Example: lines A1 (2 at 3.5) and B2 (1 at 10.0) give "A1|2|3.5;B2|1|10.0"; an order
			// with no lines gives an empty string.
			if (sb.length() > 0)
				sb.append(";");
			sb.append(item.itemNo).append("|").append(item.quantity).append("|").append(item.unitPrice);
		}
		return sb.toString();
	}

	public int getItemQuantity(String itemNo)
	{
		for (TakeawayItem item : takeawayItems)
		{
			if (item.itemNo.equals(itemNo))
				return item.quantity;
		}
		// An item with no line counts as 0; with duplicate item numbers the first line found wins.
		return 0;
	}

	/** Adds, changes or (at quantity 0) removes a line, then numbers the lines and totals them. */
	public void updateItem(String itemNo, String itemName, int quantity, float unitPrice, String salesUnit)
	{
		TakeawayItem line = null;
		for (TakeawayItem item : takeawayItems)
		{
			// With duplicate item numbers, the last matching line is the one changed.
			if (item.itemNo.equals(itemNo))
				line = item;
		}
		// A zero or negative quantity for an item with no line adds nothing.
		if (line == null && quantity > 0)
		{
			line = new TakeawayItem();
			takeawayItems.add(line);
		}
		if (line != null)
		{
			line.itemNo = itemNo;
			line.itemName = itemName;
			line.quantity = quantity;
			line.unitPrice = unitPrice;
			line.salesUnit = salesUnit;
			if (quantity <= 0)
				takeawayItems.remove(line);
		}
		totalAmount = 0;
		for (int i = 0; i < takeawayItems.size(); i++)
		{
			TakeawayItem item = takeawayItems.get(i);
			item.lineNo = i + 1;
			item.lineAmount = item.quantity * item.unitPrice;
			totalAmount += item.lineAmount;
		}
	}
}
