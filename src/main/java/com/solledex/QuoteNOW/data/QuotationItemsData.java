package com.solledex.QuoteNOW.data;

import android.content.ContentValues;
import android.content.Context;

import com.solledex.QuoteNOW.beans.Item;

import java.util.ArrayList;

/**
 * Keeps the items of the quotations (QtItems). Only the write-back of an item's latest details
 * from the item screens has a caller.
 */
public class QuotationItemsData extends AppDatabase
{
	public QuotationItemsData(Context context, String AppCompanyName)
	{
		super(context, AppCompanyName);
	}

	/**
	 * Writes the item's latest details into its quotation items rows; the quantity chosen stays.
	 */
	@Override
	public void updateRowData(Object rowData)
	{
		Item aItem = (Item) rowData;
		ContentValues values = new ContentValues();
		values.put(Column_ItemName, aItem.itemName);
		values.put(Column_ItemDesc, aItem.itemDescription);
		values.put(Column_ItemUnit, aItem.salesUnit);
		values.put(Column_ItemCurrency, aItem.currency);
		values.put(Column_ItemDimension, aItem.dimension);
		values.put(Column_ItemRemarks, aItem.itemRemarks);
		values.put(Column_ItemPrice, aItem.sellingPrice);
		values.put(Column_ItemDiscountRate, aItem.discountRate);
		values.put(Column_ItemMOQ, aItem.moq);
		db.update(Table_QtItems, values, Column_ItemNo + "=?", new String[]{aItem.itemNO});
	}

	// No caller for the rest.

	@Override
	public void insertOneRow(Object rowData)
	{
	}

	@Override
	public void deleteOneRow(Object rowData)
	{
	}

	@Override
	public boolean isRowDataExists(Object rowData)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Object findRowData(Object rowData)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public ArrayList getAllData()
	{
		throw new UnsupportedOperationException();
	}
}
