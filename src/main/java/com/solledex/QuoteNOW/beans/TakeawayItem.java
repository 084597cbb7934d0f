/*
 * Holds one line of a takeaway order; copy gives a field-by-field copy through Object.clone.
 */
package com.solledex.QuoteNOW.beans;

public class TakeawayItem implements Cloneable
{
	public int lineNo;
	public String itemNo = "";
	public String itemName = "";
	public int quantity;
	public float unitPrice;
	public String salesUnit = "";
	public float lineAmount;

	public TakeawayItem copy()
	{
		try
		{
			return (TakeawayItem) clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot be reached, since the class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
