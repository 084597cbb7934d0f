/*
 * Holds app-wide constants: int codes for Handler messages and results, string keys and values,
 * menu item ids, activity request codes and short aliases for ViewGroup.LayoutParams sizes.
 * Nothing here is computed, and code that matches on these values relies on each one staying as
 * written.
 */
package com.solledex.QuoteNOW.util;

import android.view.ViewGroup;

public class Const {
	/**
	 * Generic outcome codes 0 to 3 that a Handler can switch on through Message.what; the specific
	 * codes below use ranges of their own, such as 101 to 115 and 201 to 205.
	 */
	public final static int MESSAGE_SUCCEED = 0;
	public final static int MESSAGE_EXCEPTION = 1;
	public final static int MESSAGE_EMPTY = 2;
	public final static int MESSAGE_REFRESH = 3;
	public final static int MESSAGE_WEB_EXCEPTION = 109;
	//setting layout is lyount
	public final static int LL_FP = ViewGroup.LayoutParams.FILL_PARENT;
	public final static int LL_WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	
	/**
	 * WRAP_CONTENT (-2) and FILL_PARENT (-1) of ViewGroup.LayoutParams, as for LL_ and VG_.
	 */
	public final static int GY_WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	public final static int GY_FP = ViewGroup.LayoutParams.FILL_PARENT;
	
	//setting position is ViewGroup
	public final static int VG_WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	public final static int VG_FP = ViewGroup.LayoutParams.FILL_PARENT; 
	
	/**
	 * Key strings are matched by exact text, so the code that stores a value and the code that
	 * reads it must use the same constant.
	 */
	public static final String KEY_PAGE_TYPE = "Key_Page_Type";
	
	/**
	 * Item loading results and loading indicator signals share the 200 range.
	 */
	public final static int ITEM_SUCCESS = 201;
	public final static int ITEM_IMAGE_SUCCESS = 202;
	public final static int ITEM_IMAGE_FAIL = 203;
	public final static int SHOW_LOADING = 204;
	public final static int HIDE_LOADING = 205;
	
	/**
	 * Banner and bottom ad results use 101 to 104 as success and fail pairs.
	 */
	public final static int BANNER_SUCCEED = 101;
	public final static int BANNER_FAIL = 102;
	
	public final static int BOTTOMAD_SUCCEED = 103;
	public final static int BOTTOMAD_FAIL = 104;
	
	/**
	 * The two menu caption success codes, 105 and 106, continue the 100 series.
	 */
	public final static int MENUCAPTION_SUCCEED1 = 105;
	public final static int MENUCAPTION_SUCCEED2 = 106;
	
	public final static int MESSAGE_WALLPAPER = 111;
	
	public final static int MESSAGE_DEFAULTITEMLIST_FIND = 107;
	public final static int MESSAGE_DEFAULTITEMLIST_EMPTY = 108;
	public final static int MESSAGE_CATEGORY_EMPTY = 110;
	public final static int MESSAGE_CATEGORY_FIND = 109;
	
	/**
	 * View 360 success and the two file exceptions use 301, 303 and 304.
	 */
	public final static int VIEW360_SUCCEED = 301;
	public final static int EXCEPTION_FILENOTFOUND = 303;
	public final static int EXCEPTION_IOEXCPETION = 304;
	
	public static final String SELECTED_ITEM = "selected_item";
	public static final String SELECTED_SERVICE = "selected_service";
	
	public final static int SERVICEIMAGE_SUCCESS = 701;
	public final static int SERVICEIMAGE_FAIL = 702;
	
	/**
	 * The four company main button codes follow MESSAGE_WALLPAPER as 112 to 115.
	 */
	public final static int COMPANYMAINBUTTON_SUCCEED1 = 112;
	public final static int COMPANYMAINBUTTON_SUCCEED2 = 113;
	public final static int COMPANYMAINBUTTON_SUCCEED3 = 114;
	public final static int COMPANYMAINBUTTON_SUCCEED4 = 115;
	
	/**
	 * String labels for the two category kinds; they are plain strings, not
	 * AsyncMixImageLoader.ImageType values, despite the matching names.
	 */
	public final static String ItemCategory="ITEM_CATEGORY";
	public final static String ProgramCategory="PROGRAM_CATEGORY";
	
	public static final String KEY_ITEM_NO = "Key_ItemNO";
	
	public static final String KEY_PAGE_CODE = "Key_Page_Code";
	public static final String KEY_PAGE_DESCRIPTION = "Key_Page_Description";
	public static final String KEY_PAGE_LAYOUT = "Key_Page_Layout";
	
	public static final String KEY_PRODUCT_CODE = "Key_Product_Code";
	public static final String KEY_QUOTATION_STATUS = "Key_QuotationStatus";
	public static final String KEY_Quotation_ID = "Key_QuotationID";
	public static final String KEY_CATEGORY_CODE = "Key_Category_CODE";
	public static final String KEY_CATEGORY_DESCRIPTION = "Key_Category_Description";
	public static final String KEY_Search_Subtype = "Key_Search_Subtype";
	public static final String KEY_PRODUCT_CATEGORY = "Key_Product_Category";

	public static final String KEY_TAG_NAME = "Key_Tag_Name";
	public static final String KEY_PARENT_TAG = "Key_Parent_Tag";
	public static final String KEY_CATEGORY_CHILD_COUNT = "Key_Category_Child_Count";
	public static final String KEY_AD_LEVEL = "Key_Ad_Level";		//campaign ad level
	public static final String KEY_IS_CAMPAIGN_ENABLED = "Key_Is_Campaign_Enabled";
	public static final String KEY_LAST_PAGE_CODE = "Key_Last_Page_Code";
	public static final String KEY_TITLE_TEXT = "Key_TItle_Text";
	public static final String KEY_ITEM_NO_ARRAY = "Key_ItemNo_Array";	
	
	public static final String KEY_ENTER_FROM = "Key_EnterFrom";
	/**
	 * The From_ codes use 501 to 506, a range no other code here uses, so one cannot be taken for
	 * another.
	 */
	public static final int From_SearchItem = 501;
	public static final int From_EBasket = 502;
	public static final int From_Quotation = 503;
	public static final int From_Search = 504;
	public static final int From_ItemList = 505;
	public static final int From_ItemDetail = 506;
	public static final String KEY_ITEM = "Key_Item";
	
	public static final String KEY_ACTIVE_STAMP = "Key_Active_Stamp";
	public static final String KEY_STAMP_PROCESS = "Key_Stamp_Process";
	/**
	 * StampCollect and StampRedeem are upper-case words, so any check with equals needs the same
	 * case.
	 */
	public static final String StampCollect = "COLLECT";
	public static final String StampRedeem = "REDEEM";
	
	public static final String SEARCH_KEY = "Search_Key";
		
	//Menu item ids
	public static final int Menu_Remove = 1;
	/**
	 * Ids run from 1 to 17 without gaps; a new menu entry should take 18 to keep every id unique.
	 */
	public static final int Menu_RemoveAll = 2;
	public static final int Menu_AddItem2EBasket = 3;
	public static final int Menu_AddItem2Quotation = 4;
	public static final int Menu_AddItem = 5;
	public static final int Menu_CreateQuotation = 6;
	public static final int Menu_UploadQuotation = 7;
	public static final int Menu_Sort = 8;
	public static final int Menu_RemoveSelected = 9;
	public static final int Menu_Edit = 10;
	public static final int Menu_Home = 11;
	public static final int Menu_EBasket = 12;
	public static final int Menu_Quotation = 13;
	public static final int Menu_LoginSetup = 14;
	public static final int Menu_RemoveFavourite = 15;
	public static final int Menu_Exit = 16;
	public static final int Menu_About = 17;
	
	/**
	 * Item type codes sit in the 600 range, apart from the 700 service image codes.
	 */
	public static final int ItemType_ItemDetail = 601;
	public static final int ItemType_ItemDocument = 602;
	
	/**
	 * The two request codes, 1010 and 1011, differ, so the result of each request can be told
	 * apart by its code.
	 */
	public static final int BarcodeScannerRequestCode = 1010;
	
	public static final int StampRequestCode = 1011;
}
