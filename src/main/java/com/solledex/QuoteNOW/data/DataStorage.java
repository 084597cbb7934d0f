package com.solledex.QuoteNOW.data;

import com.solledex.QuoteNOW.beans.Company;
import com.solledex.QuoteNOW.beans.Item;
import com.solledex.QuoteNOW.beans.StampOffer;

import java.util.ArrayList;

/**
 * What the screens share while the app runs: the company profile and the stamp offers. No screen
 * keeps categories, an item or a quotation here, so a new start has none of them to clear.
 */
public class DataStorage
{
	private static DataStorage instance = null;

	public Company company = null;
	/** The valid offers, null until loaded. */
	public ArrayList<StampOffer> stampOfferList = null;
	/** The offer being redeemed. */
	public StampOffer stampOffer = null;

	public static DataStorage getInstance()
	{
		if (instance == null)
		{
			instance = new DataStorage();
		}
		return instance;
	}

	private DataStorage()
	{
	}

	public void removeAllCategroryData()
	{
	}

	public void setItem(Item item)
	{
	}

	public void setQuotaion(String quotation)
	{
	}
}
