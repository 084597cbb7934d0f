package com.solledex.QuoteNOW.beans;

import android.graphics.drawable.Drawable;

/** A page of the home screen's tab pager, made from a TABPAGE program. */
public class TabPage
{
	public enum TabPageType
	{
		PROMOTION, HOTITEM, MAINMENU, ITEMCATEGORY, PROGRAMCATEGORY, SEARCH, NOTICE,
		RESERVATION, TAKEAWAYITEMLIST, STAMPMAIN, STAMPITEMLIST, STAMPPROCESS, MORE
	}

	public String tag;
	public String parentTag;
	public String tabPageProgramCode;
	public String caption;
	public Drawable drawable;
	public boolean visible;
	public TabPageType tabPageType;
	public String link;
	public int adLevel;
	public String categoryCode;
	public String itemNo;
	public int childCount;
}
