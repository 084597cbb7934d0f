package com.solledex.QuoteNOW.data;

import android.content.Context;

/**
 * Keeps the items of the quotations (QtItems). Only the write-back of an item's latest details
 * from the item screens has a caller; it works as on the basket's rows.
 */
public class QuotationItemsData extends EBasketData
{
	public QuotationItemsData(Context context, String AppCompanyName)
	{
		super(context, AppCompanyName, Table_QtItems);
	}
}
