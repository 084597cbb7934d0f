/*
 * Plain item record; copy gives a field-by-field duplicate through clone.
 */
package com.solledex.QuoteNOW.beans;

public class Item implements Cloneable
{
	public String itemNO = "";
	public String itemName = "";
	public String itemDescription = "";
	public String salesUnit = "";
	public String currency = "";
	public String dimension = "";
	public String itemRemarks = "";
	public String facebookID = "";
	public String itemTel = "";
	public float sellingPrice;
	public float discountRate;
	public float stockBalance1;
	public float stockBalance2;
	public int itemIndex;
	public int itemType;
	public int moq;
	public int unitCost;
	public int quantity;
	public int mainImageSize;
	public int itemSpecSize;
	public int itemFactSize;
	public int item360Size;
	public double latitude;
	public double longitude;
	public long imageTimeTicks1;
	public long imageTimeTicks2;
	public long imageTimeTicks3;
	public long imageTimeTicks4;

	/**
	 * Every field is a primitive or a String, so the shallow clone shares nothing that can change.
	 */
	public Item copy()
	{
		try
		{
			return (Item) clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot happen, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
