/*
 * Plain category record; MixedItem.copyFrom maps its table type onto MixedItem's own enum by the
 * constant's name.
 */
package com.solledex.QuoteNOW.beans;

public class Category
{
	public enum TableType { ITEMCATEGORY, PROGRAMCATEGORY, PRODUCTCATEGORY }

	public String categoryCode = "";
	public String categoryDescription = "";
	public TableType tableType = TableType.ITEMCATEGORY;
	public int childCount;
	public int imageSize;
	public int isCampaignEnabled;
	/**
	 * -1 until set by whoever fills the record.
	 */
	public int pageLayout = -1;

	public String getTableTypeString()
	{
		return tableType.name();
	}
}
