/*
 * One row of a mixed list that can stand for a category, an item or a program. tableType tells
 * which group of fields applies. Each copyFrom fills only its own group and leaves the other
 * fields as they were. extractItem and extractProgram rebuild a bean from that group.
 */
package com.solledex.QuoteNOW.beans;

public class MixedItem
{
	public enum TableType { ITEMCATEGORY, PROGRAMCATEGORY, PRODUCTCATEGORY, ITEM, PROGRAM, PRODUCT }

	/**
	 * Null until one of the copyFrom methods sets it.
	 */
	public TableType tableType;

	public String categoryCode = "";
	public String categoryDescription = "";
	public int childCount;
	public int categoryImageSize;
	public int isCampaignEnabled;
	public int pageLayout = -1;

	public String itemNo = "";
	public String itemName = "";
	public float sellingPrice;
	public int itemImageSize;
	public int countOfVote;
	public int isNonVotingItem;

	public String programCode = "";
	public String programDescription = "";
	public String programType = "";
	public String programLink = "";
	public int programPDFSize;
	public int programImageSize;

	public void copyFrom(Category category)
	{
		// Maps by constant name, so PROGRAMCATEGORY becomes PROGRAMCATEGORY; only the first three
		// constants can come from a Category.
		tableType = TableType.valueOf(category.tableType.name());
		categoryCode = category.categoryCode;
		categoryDescription = category.categoryDescription;
		childCount = category.childCount;
		categoryImageSize = category.imageSize;
		isCampaignEnabled = category.isCampaignEnabled;
		pageLayout = category.pageLayout;
	}

	public void copyFrom(Item item)
	{
		tableType = TableType.ITEM;
		itemNo = item.itemNO;
		itemName = item.itemName;
		sellingPrice = item.sellingPrice;
		itemImageSize = item.mainImageSize;
	}

	public void copyFrom(Program program)
	{
		tableType = TableType.PROGRAM;
		programCode = program.programCode;
		programDescription = program.programDesc;
		programType = program.programType;
		programLink = program.programLink;
		programPDFSize = program.programPDFSize;
		programImageSize = program.imageSize;
	}

	public String getTableTypeString()
	{
		return tableType.name();
	}

	/**
	 * The Item carries only its number, name, price and image size; its other fields keep their
	 * defaults.
	 */
	public Item extractItem()
	{
		Item item = new Item();
		item.itemNO = itemNo;
		item.itemName = itemName;
		item.sellingPrice = sellingPrice;
		item.mainImageSize = itemImageSize;
		return item;
	}

	public Program extractProgram()
	{
		Program program = new Program();
		program.programCode = programCode;
		program.programDesc = programDescription;
		program.programType = programType;
		program.programLink = programLink;
		program.programPDFSize = programPDFSize;
		program.imageSize = programImageSize;
		return program;
	}
}
