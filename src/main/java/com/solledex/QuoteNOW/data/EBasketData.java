package com.solledex.QuoteNOW.data;

import android.content.ContentValues;
import android.content.Context;

import com.solledex.QuoteNOW.beans.Item;

import java.util.ArrayList;

/**
 * Keeps the basket (EBasket). Only the write-back of an item's latest details
 * from the item screens has a caller.
 */
public class EBasketData extends AppDatabase
{
	private final String table;

	public EBasketData(Context context, String AppCompanyName)
	{
		this(context, AppCompanyName, Table_EBasket);
	}

	/** For another table of item rows (QuotationItemsData). */
	protected EBasketData(Context context, String AppCompanyName, String table)
	{
		super(context, AppCompanyName);
		this.table = table;
	}

	/**
	 * Writes the item's latest details into its rows; the quantity chosen stays.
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
		db.update(table, values, Column_ItemNo + "=?", new String[]{aItem.itemNO});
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
