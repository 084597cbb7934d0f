package com.solledex.QuoteNOW.data;

import com.solledex.QuoteNOW.beans.Category;
import com.solledex.QuoteNOW.beans.Company;
import com.solledex.QuoteNOW.beans.Item;
import com.solledex.QuoteNOW.beans.StampOffer;

import java.util.ArrayList;

/**
 * What the screens share while the app runs: the company profile, the stamp offers and the
 * cached category lists, current item and current quotation, which a new start clears.
 */
public class DataStorage
{
	private static DataStorage instance = null;

	public Company company = null;
	/** The valid offers, null until loaded. */
	public ArrayList<StampOffer> stampOfferList = null;
	/** The offer being redeemed. */
	public StampOffer stampOffer = null;

	private ArrayList<Category> categoryList = new ArrayList<Category>();
	private Item item = null;
	private String quotation = null;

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
		categoryList.clear();
	}

	public void setItem(Item item)
	{
		this.item = item;
	}

	public void setQuotaion(String quotation)
	{
		this.quotation = quotation;
	}
}
