/*
 * Plain holder of a company's settings: texts, int colour values, page layout, feature flags,
 * stamp settings and advertising links. Each advertising place (banner top, main, run, second and
 * third page) has three lists: image links, content links and counters. Only the field defaults
 * are set here, so every value comes from whoever fills the object.
 */
package com.solledex.QuoteNOW.beans;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Company
{
	/**
	 * Defaults to GRIDVIEW through the pageLayout field.
	 */
	public enum PageLayout { GRIDVIEW, LISTVIEW }

	public String comId = "";
	public String currency = "";
	public String facebookAppID = "";
	public String GCM_Project_ID = "";
	public String GCM_API_Key = "";
	public String termsAndConditions = "";
	public String menuCaptionText01 = "";
	public String menuCaptionText02 = "";
	public String mainButtonLink02 = "";
	public String mainButtonLink04 = "";
	public String popupAdvertisingImageLink = "";
	public String popupAdvertisingContentLink = "";

	/**
	 * Colours are held as plain int values.
	 */
	public int applicationCaptionColor;
	public int menuBackgroundColor;
	public int menuTextColor;
	public int itemCaptionColor;
	public int itemPriceColor;
	public int itemDescriptionColor;
	public int itemBackgroundColor;
	public int noticeBarColor;
	public int noticeBarTextColor;
	public int noticeBarSelectedColor;
	public int noticeBarSelectedTextColor;

	public PageLayout pageLayout = PageLayout.GRIDVIEW;
	public boolean canImportDocument;
	public boolean isReservationVisible;
	public boolean isTakeawayVisible;

	// stamp settings: set by GridHomeActivity from getUserStampPara; the stamp image by StampMainFragment
	public boolean haveStampFunc;
	public boolean isManual;
	public int effectiveAfter;
	/**
	 * Null until StampMainFragment sets it.
	 */
	public Bitmap stampBitmap;

	/**
	 * Starts empty; each list is created with the object, so none of them is null.
	 */
	public ArrayList<String> bannerTopAdvertisingImageLink = new ArrayList<String>();
	public ArrayList<String> mainPageAdvertisingImageLink = new ArrayList<String>();
	public ArrayList<String> runPageAdvertisingImageLink = new ArrayList<String>();
	public ArrayList<String> secondPageAdvertisingImageLink = new ArrayList<String>();
	public ArrayList<String> thirdPageAdvertisingImageLink = new ArrayList<String>();
	public ArrayList<String> bannerTopAdvertisingContentLink = new ArrayList<String>();
	public ArrayList<String> mainPageAdvertisingContentLink = new ArrayList<String>();
	public ArrayList<String> runPageAdvertisingContentLink = new ArrayList<String>();
	public ArrayList<String> secondPageAdvertisingContentLink = new ArrayList<String>();
	public ArrayList<String> thirdPageAdvertisingContentLink = new ArrayList<String>();
	public ArrayList<Integer> bannerTopAdvertisingCounter = new ArrayList<Integer>();
	public ArrayList<Integer> mainPageAdvertisingCounter = new ArrayList<Integer>();
	public ArrayList<Integer> runPageAdvertisingCounter = new ArrayList<Integer>();
	public ArrayList<Integer> secondPageAdvertisingCounter = new ArrayList<Integer>();
	public ArrayList<Integer> thirdPageAdvertisingCounter = new ArrayList<Integer>();
}
