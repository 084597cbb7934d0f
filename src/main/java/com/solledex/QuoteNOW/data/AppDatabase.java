/*
 * Base class for the app's SQLite storage. It holds the table and column names and opens one
 * database file per company name through a private SQLiteOpenHelper. Row-level insert, delete,
 * update, lookup and listing are left to subclasses through abstract methods. The helper builds
 * the schema directly on a new file; on an older file it runs every numbered upgrade step above
 * the stored version, in order. Subclasses work on the protected db field, which is usable only
 * between openDatabase and closeDatabase; getRowCount opens and closes it itself. GetColumns lets
 * the upgrade steps look at a table's columns before adding one.
 */
package com.solledex.QuoteNOW.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AppDatabase
{
	/**
	 * Set by openDatabase and not usable after closeDatabase, so deleteRowDataAll and subclass
	 * queries need an openDatabase call first.
	 */
	protected SQLiteDatabase db;
	protected Context context;
	/**
	 * Owns the connection; closing the helper closes db as well.
	 */
	private DatabaseHelper dbHelper;

	// Table Names
	public static final String Table_Items = "Items";
	public static final String Table_Programs = "Programs";
	public static final String Table_Categories = "Categories";
	/**
	 * EBasket and QtItems share the item column layout. EBasket keys rows by Item_No, one row per
	 * item; QtItems keys them by an autoincrement Id, so one item can appear in many quotations,
	 * linked through Quotation_ID.
	 */
	public static final String Table_EBasket = "EBasket";
	public static final String Table_QtItems = "QtItems";
	public static final String Table_Quotation = "Quotations";
	public static final String Table_Takeaway = "Takeaway";
	public static final String Table_TakeawayItems = "TakeawayItems";
	
	
	// Common column names
	public static final String Column_ItemId = "Item_Id";
	/**
	 * Some constants share a string: Column_Item_No equals this one, Column_ItemIndex and
	 * Column_ItemCatItemIndex are both "Item_Index", and Column_ItemQuantity equals
	 * Column_Quantity, so either constant names the same column.
	 */
	public static final String Column_ItemNo = "Item_No";
	public static final String Column_ItemName = "Name";
	public static final String Column_ItemDesc = "Description";
	public static final String Column_ItemUnitCost = "Unit_Cost";
	public static final String Column_ItemIndex = "Item_Index";
	public static final String Column_StockBalance1= "Stock_Balance1";
	public static final String Column_StockBalance2 = "Stock_Balance2";
	public static final String Column_ItemDiscountRate = "Discount_Rate";
	public static final String Column_ItemMOQ = "MOQ";
	public static final String Column_ItemUnit = "Sales_Unit";
	public static final String Column_ItemPrice = "Price";
	/**
	 * onCreate declares these four as integer, while the version 2 upgrade path creates them as
	 * text, so the declared type depends on how the Items table was made.
	 */
	public static final String Column_ImageTimeTicks01 = "Image_Time_Ticks_01";
	public static final String Column_ImageTimeTicks02 = "Image_Time_Ticks_02";
	public static final String Column_ImageTimeTicks03 = "Image_Time_Ticks_03";
	public static final String Column_ImageTimeTicks04 = "Image_Time_Ticks_04";
	public static final String Column_ItemCurrency = "Currency";
	public static final String Column_ItemDimension = "Dimension";
	public static final String Column_ItemRemarks = "Remarks";
	public static final String Column_ItemQtyInner = "Qty_Innerbox";
	public static final String Column_ItemQtyOuter = "Qty_Outerbox";
	public static final String Column_ItemQuantity = "Quantity";
	public static final String Column_ItemExchRate = "ExchRate";
	/**
	 * The version 5 upgrade step adds these four size columns to Items when they are missing.
	 */
	public static final String Column_ItemMainImageSize = "Item_Main_Image_Size";
	public static final String Column_Item360Size = "Item_360_Size";
	public static final String Column_ItemSpecSize = "Item_Spec_Size";
	public static final String Column_ItemFactSize = "Item_Fact_Size";
	
	
	// Program Table - column names
	public static final String Column_ProgramCode = "Program_Code";
	public static final String Column_ProgramCategory= "Program_Category";
	public static final String Column_ProgramDesc = "Program_Desc";
	public static final String Column_ProgramDescAlt = "Program_DescAlt";
	public static final String Column_ProgramImage = "Program_Image";
	public static final String Column_ProgramPDFSize = "Program_PDFSize";
	public static final String Column_ImageTimeTicks = "Image_Time_Ticks";
	
	
	// Category Table - column names
	public static final String Column_CategoryCode = "Category_Code";
	/**
	 * Forms the Categories primary key together with Category_Code, so one code may appear once
	 * per table type.
	 */
	public static final String Column_TableType = "Table_Type";
	public static final String Column_CatComId = "Com_ID";
	public static final String Column_ItemCatDescription = "Category_Description";
	public static final String Column_ItemCatDescAlt= "Category_Description_Alt";
	public static final String Column_ItemCatImage = "Category_Image";
	public static final String Column_ItemCatInvisible = "Invisible";
	public static final String Column_ItemCatItemIndex = "Item_Index";
	public static final String Column_ItemCatCreateDate = "Create_Date";
	public static final String Column_ItemCatCreateBy = "Create_By";
	public static final String Column_ItemCatlastupdateDate = "Last_Update_Date";
	public static final String Column_ItemCatlastUpdateBy = "Last_Update_By";
	public static final String Column_ItemCatChildCount = "Child_Count";
	/**
	 * onCreate and the version 9 rebuild declare this column as text; the version 7 step adds it
	 * as Integer to a table that the version 9 step then drops.
	 */
	public static final String Column_ItemCatParentCategory = "Parent_Category";
	public static final String Column_ItemCatImageSize = "Category_Image_Size";
	
	
	// Quotation Table - column names
	public static final String Column_QuotationId = "Quotation_ID";
	public static final String Column_QuotationNo= "Quotation_No";
	public static final String Column_QuotationDesc = "Description";
	public static final String Column_QuotationCompany = "Company";
	public static final String Column_QuotationRemarks = "Remarks";
	public static final String Column_QuotationCustomer = "Customer";
	public static final String Column_QuotationCurrency = "Currency";
	public static final String Column_QuotationExchRate = "ExchRate";
	public static final String Column_QuotationFax = "Fax";
	public static final String Column_QuotationDate= "Date";
	public static final String Column_QuotationEmail = "Email";
	public static final String Column_QuotationUser = "User";
	public static final String Column_QuotationStatus = "Status";
	
	// QtItems Table - column names
	public static final String Column_ItemQtId = "Quotation_ID";
	
	// Item image columns
	public static final String Column_ItemImage0 = "Image_0";	
	/**
	 * onCreate uses only Image_1, as a blob in EBasket and QtItems; Image_0 reaches Items only
	 * through the version 3 upgrade step.
	 */
	public static final String Column_ItemImage1 = "Image_1";	
	public static final String Column_ItemImage2 = "Image_2";	
	public static final String Column_ItemImage3 = "Image_3";	
	public static final String Column_ItemImage4 = "Image_4";

	public static final String Column_Remark = "Remark";
	public static final String Column_Quantity = "Quantity";
	public static final String Column_Unit_Price = "Unit_Price"; 
	public static final String Column_Line_Amount = "Line_Amount";
	public static final String Column_Total_Amount = "Total_Amount";
	public static final String Column_Contact_Person = "Contact_Person";
	public static final String Column_Contact_Tel = "Contact_Tel";
	public static final String Column_Takeaway_Time = "Takeaway_Time";
	public static final String Column_Branch_No = "Branch_No";
	public static final String Column_Delivery_Address = "Delivery_Address";
	public static final String Column_Item_No = "Item_No";
	public static final String Column_Line_No = "Line_No";
	public static final String Column_Item_Name = "Item_Name";
	
	//Database Name and Version
	private static final String DB_NAME = "QuoteNOW_";
	/**
	 * SQLiteOpenHelper stores this in the file. Raising it makes the helper call onUpgrade on
	 * existing files, which then needs an oldVersion < 10 block, while onCreate must build the new
	 * schema for fresh files.
	 */
	private static final int DB_VERSION = 9;

	
	/**
	 * The company name selects the file, so each company gets its own database; nothing is opened
	 * here.
	 */
	public AppDatabase(Context context, String AppCompanyName)
	{
		this.context = context;
		dbHelper = new DatabaseHelper(context, AppCompanyName);
	}


	/**
	 * On the first call, getWritableDatabase creates the file or runs onCreate or onUpgrade, so
	 * schema changes take effect here.
	 */
	public void openDatabase()
	{
		db = dbHelper.getWritableDatabase();
	}


	/**
	 * Closes the helper's database; db still points at it afterwards, so openDatabase must run
	 * again before db is used.
	 */
	public void closeDatabase()
	{
		dbHelper.close();
	}

	/**
	 * Opens the database, counts every row of the table and closes the database in finally, so it
	 * is closed on return even if the caller had opened it before; an empty table gives 0.
	 */
	public int getRowCount(String tableName)
	{
		int recordCount = 0;
		openDatabase();
		Cursor cursor = null;
		try
		{
			// Null columns, selection, grouping and order select all columns of all rows; only the
			// cursor's count is used.
			cursor = db.query(tableName, null, null, null, null, null, null);
			if (cursor != null)
			{
				recordCount = cursor.getCount();
				cursor.deactivate();
				cursor.close();
				cursor = null;
			}
		}
		finally
		{
			closeDatabase();
		}
		return recordCount;
	}

	/**
	 * Static and given a handle so onUpgrade can use it with the database it receives. Returns the
	 * column names of the table, or null when the query throws, for example on a missing table;
	 * the upgrade steps then treat the column as absent.
	 */
	public static List<String> GetColumns(SQLiteDatabase db, String tableName) {
		Cursor cursor = null;
		List<String> columnNames = null;
		try {
			// limit 1 keeps the read to one row at most; the cursor reports the column names even
			// when the table has no rows.
			String query = "select * from " + tableName + " limit 1";
			cursor = db.rawQuery(query, null);
			if (cursor != null) {
				columnNames = new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
			}
		}
		catch (Exception e) {
			// Logs under the table name as tag, so a failing lookup shows which table it was.
			Log.v(tableName, e.getMessage(), e);
			e.printStackTrace();
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return columnNames;
	}

	/**
	 * Uses db directly without opening it, so openDatabase must be called first; the null
	 * where-clause removes every row.
	 */
	public void deleteRowDataAll(String tableName)
	{
		db.delete(tableName, null, null);
	}

	//Abstract method for derived classes to implement
	public abstract void insertOneRow(Object rowData);
	/**
	 * Rows are passed as Object, so each subclass decides which row type it accepts and casts it
	 * itself.
	 */
	public abstract void deleteOneRow(Object rowData); 
	public abstract void updateRowData(Object rowData);

	public abstract boolean isRowDataExists(Object rowData);
	public abstract Object findRowData(Object rowData);
	public abstract ArrayList getAllData();

	/**
	 * Builds the file name from the company name and carries the schema: onCreate for a new file
	 * and onUpgrade for a file with an older stored version.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		public DatabaseHelper(Context context, String AppCompanyName)
		{
			// For example, company name "Shop" opens "QuoteNOW_Shop.db"; the null cursor factory
			// gives the default cursors.
			super(context, DB_NAME + AppCompanyName + ".db", null, DB_VERSION);
		}

		
		/**
		 * Runs only for a file with no schema yet and builds six tables directly; the upgrade
		 * steps never run after it, so a column added in a new step must also be added here.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{	
			// Logged once per new file, since the helper calls onCreate only when the file has no
			// schema.
			Log.d("Create database", "just one time");

			// Item table
			db.execSQL(
					"create table " + Table_Items + " ("
							+ Column_ItemNo + " text not null primary key, "
							+ Column_ItemName + " text, "
							+ Column_ItemDesc + " text, "
							+ Column_ItemUnit + " varchar(20), "
							+ Column_ItemPrice + " float, "
							+ Column_ItemIndex + " integer, "
							+ Column_ItemDiscountRate + " float, "
							+ Column_ItemMOQ + " float, "
							+ Column_ItemUnitCost + " float, "
							+ Column_StockBalance1 + " float, "
							+ Column_StockBalance2 + " float, "
							+ Column_ImageTimeTicks01 + " integer, "
							+ Column_ImageTimeTicks02 + " integer, "
							+ Column_ImageTimeTicks03 + " integer, "
							+ Column_ImageTimeTicks04 + " integer, "
							+ Column_ItemCurrency + " varchar(20), "
							+ Column_ItemDimension + " varchar(20), "
							+ Column_ItemRemarks + " text, "
							+ Column_ItemQtyInner + " integer, "
							+ Column_ItemQtyOuter + " integer, "
							+ Column_ItemQuantity + " integer, "
							+ Column_ItemExchRate + " float, "
							+ Column_ItemMainImageSize + " integer, "
							+ Column_Item360Size + " integer, "
							+ Column_ItemSpecSize + " integer, "
							+ Column_ItemFactSize + " integer"
							+ ");"
			);
			
			// Program table
			db.execSQL(
					"create table " + Table_Programs + " ("
							+ Column_ProgramCode + " text not null primary key, "
							+ Column_ProgramCategory + " text, "
							+ Column_ProgramDesc + " text, "
							+ Column_ProgramDescAlt + " text, "
							+ Column_ImageTimeTicks + " integer, "
							+ Column_ProgramPDFSize + " Integer"
							+ ");"
			);
			
			// Category Table
			db.execSQL(
					"create table " + Table_Categories + " ("
							+ Column_CategoryCode + " text not null, "
							+ Column_TableType + " text not null, "
							+ Column_CatComId + " text, "
							+ Column_ItemCatDescription + " text, "
							+ Column_ItemCatDescAlt + " text, "
							+ Column_ItemCatParentCategory + " text, "
							+ Column_ItemCatCreateBy + " text, "
							+ Column_ItemCatCreateDate + " text, "
							+ Column_ItemCatlastUpdateBy + " text, "
							+ Column_ItemCatlastupdateDate + " text, "
							+ Column_ItemCatInvisible + " integer, "
							+ Column_ItemCatItemIndex + " integer, " 
							+ Column_ItemCatImageSize + " integer, "
							//composite key of category code and table type
							+ " primary key (" + Column_CategoryCode + ", " + Column_TableType + ") "
							+ ");"
			);
			
			// One row per item number, with the item image stored inline as a blob in Image_1;
			// Sale_Lotsize is written out literally and has no constant.
			db.execSQL(
					"create table " + Table_EBasket + " ("
							+ Column_ItemNo + " text not null primary key, "
							+ Column_ItemName + " text, "
							+ Column_ItemImage1 + " blob, "
							+ Column_ItemDesc + " text, "
							+ Column_ItemUnit + " varchar(20), "
							+ Column_ItemCurrency + " varchar(20), "
							+ Column_ItemDimension + " varchar(20), "
							+ Column_ItemRemarks + " text, "
							+ Column_ItemQtyInner + " integer, "
							+ Column_ItemQtyOuter + " integer, "
							+ Column_ItemQuantity + " integer, "
							+ Column_ItemExchRate + " float, "
							+ Column_ItemPrice + " float, "
							+ Column_ItemDiscountRate + " float, "
							+ "Sale_Lotsize integer, "
							+ Column_ItemMOQ + " integer"
							+ ");"
			);
			
			// Quotation table
			db.execSQL(
					"create table " + Table_Quotation + " ("
							+ Column_QuotationId + " varchar(30) primary key, "
							+ Column_QuotationNo + " varchar(30), "
							+ Column_QuotationDesc + " text, "
							+ Column_QuotationCompany + " varchar(50), "
							+ Column_QuotationCustomer + " varchar(50), "
							+ Column_QuotationEmail + " varchar(50), "
							+ Column_QuotationFax + " varchar(20), "
							+ Column_QuotationCurrency + " varchar(20), "
							+ Column_QuotationUser + " varchar(20), "
							+ Column_QuotationRemarks + " text, "
							+ Column_QuotationExchRate + " float, "
							+ Column_QuotationDate + " varchar(20), "
							+ Column_QuotationStatus + " int"
							+ ");"
			);
			
			//Qt Items table
			db.execSQL(
					"create table " + Table_QtItems + " ("
							+ "Id integer primary key autoincrement, "
							+ Column_ItemNo + " text not null, "
							+ Column_ItemName + " text, "
							+ Column_ItemImage1 + " blob, "
							+ Column_ItemDesc + " text, "
							+ Column_ItemUnit + " varchar(20), "
							+ Column_ItemCurrency + " varchar(20), "
							+ Column_ItemDimension + " varchar(20), "
							+ Column_ItemRemarks + " text, "
							+ Column_ItemQtyInner + " integer, "
							+ Column_ItemQtyOuter + " integer, "
							+ Column_ItemQuantity + " integer, "
							+ Column_ItemExchRate + " float, "
							+ Column_ItemPrice + " float, "
							+ Column_ItemDiscountRate + " float, "
							+ "Sale_Lotsize integer, "
							+ Column_ItemMOQ + " integer, "
							+ Column_ItemQtId + " varchar(30)"
							+ ");"
			);
		}

		
		/**
		 * Each block tests oldVersion against a single version, so every step above the stored
		 * version runs in order; for example, stored version 4 runs the 5, 6, 7, 8 and 9 steps.
		 * Most steps check for a table or column before adding it, so one already present is left
		 * alone.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
	        // SQLiteOpenHelper calls onUpgrade only when the new version is higher, so this test
	        // holds on each call.
	        if (oldVersion < newVersion) {
	        	
	        	// A version 1 file may lack the Categories and Items tables; each is looked up in
	        	// sqlite_master and created only if absent, in an older layout that later steps
	        	// extend.
	        	if (oldVersion < 2) {
	        	    //Categories table, created if missing
					boolean tableExist = false;
	        	    // The count query returns one row; a count above 0 means the table exists,
	        	    // while no row or a zero count leaves tableExist false.
	        	    String sql = "select count(*) as c   " +
	        	               "from Sqlite_master  where type ='table' and name ='" + Table_Categories.trim() + "' ";           
	        	    Cursor cursor=db.rawQuery(sql, null);
	        	    if(cursor.moveToNext()){
	        	        int count=cursor.getInt(0);
	        	        if(count>0){
	        	           tableExist=true;
	        	        }else{
	        	           tableExist=false;
	        	        }
	        	    }  
	        	    cursor.close();
	        	    
	        	    // This older Categories layout keys on Category_Code alone and has no
	        	    // Category_Image_Size; the version 9 step replaces the whole table.
	        	    if(!tableExist){
	        	    	db.execSQL(
	        					"create table " + Table_Categories + " ("
	        							+ Column_CategoryCode + " text not null primary key, "
	        							+ Column_CatComId + " text, "
	        							+ Column_ItemCatDescription + " text, "
	        							+ Column_ItemCatDescAlt + " text, "
	        							+ Column_ItemCatParentCategory + " text, "
	        							+ Column_ItemCatCreateBy + " text, "
	        							+ Column_ItemCatCreateDate + " text, "
	        							+ Column_ItemCatlastUpdateBy + " text, "
	        							+ Column_ItemCatlastupdateDate + " text, "
	        							+ Column_ItemCatInvisible + " integer, "
	        							+ Column_ItemCatItemIndex + " integer, " 
	        							+ Column_TableType + " text"
	        							+ ");"
	        			);
	        	    }
	        	    
	        	    //Items table, created if missing
	        	    tableExist = false;
	        	    sql = "select count(*) as c  " + 
	        	               "from Sqlite_master  where type ='table' and name ='" + Table_Items.trim() + "' ";           
	        	    cursor=db.rawQuery(sql, null);
	        	    if(cursor.moveToNext()){
	        	        int count=cursor.getInt(0);
	        	        if(count>0){
	        	           tableExist=true;
	        	        }else{
	        	           tableExist=false;
	        	        }
	        	    }  
	        	    cursor.close();
	        	    
	        	    // This older Items layout has no Item_Index and none of the four size columns;
	        	    // the version 5 and 8 steps add them.
	        	    if(!tableExist){
	        	    	db.execSQL(
	        					"create table " + Table_Items + " ("
	        							+ Column_ItemNo + " text not null primary key, "
	        							+ Column_ItemName + " text, "
	        							+ Column_ItemDesc + " text, "
	        							+ Column_ItemUnit + " varchar(20), "
	        							+ Column_ItemPrice + " float, "
	        							+ Column_ItemIndex + " integer, "
	        							+ Column_ItemDiscountRate + " float, "
	        							+ Column_ItemMOQ + " integer, "
	        							+ Column_ItemUnitCost + " float, "
	        							+ Column_StockBalance1 + " float, "
	        							+ Column_StockBalance2 + " float, "
	        							+ Column_ImageTimeTicks01 + " text, "
	        							+ Column_ImageTimeTicks02 + " text, "
	        							+ Column_ImageTimeTicks03 + " text, "
	        							+ Column_ImageTimeTicks04 + " text, "
	        							+ Column_ItemCurrency + " varchar(20), "
	        							+ Column_ItemDimension + " varchar(20), "
	        							+ Column_ItemRemarks + " text, "
	        							+ Column_ItemQtyInner + " integer, "
	        							+ Column_ItemQtyOuter + " integer, "
	        							+ Column_ItemQuantity + " integer, "
	        							+ Column_ItemExchRate + " float"
	        							+ ");"
	        			);
	        	    }
	        	}
	        	
	        	// Adds Image_0 as a blob to Items when GetColumns does not list it; a null list
	        	// from GetColumns also leads to the ALTER.
	        	if (oldVersion < 3) {
		        	//Items table gets the Image_0 column
					boolean columnExist = false;
					List<String> columnList = GetColumns(db, "Items");
					if(columnList != null && columnList.size() > 0){
						for (String name : columnList){
							if (name.equals(Column_ItemImage0)){
								columnExist = true;
							}
						}
					}
					if (!columnExist){
						String sql = "ALTER TABLE " + Table_Items + " ADD COLUMN " + Column_ItemImage0 + " blob;";
						db.execSQL(sql);
					}		    		
	        	}
	        	
	        	
	        	// Same check-then-add pattern for Program_PDFSize on Programs.
	        	if (oldVersion < 4) {
					boolean columnExist = false;
					List<String> columnList = GetColumns(db, Table_Programs);
					if(columnList != null && columnList.size() > 0){
						for (String name : columnList){
							if (name.equals(Column_ProgramPDFSize)){
								columnExist = true;
							}
						}
					}
					if (!columnExist){
						String sql = "ALTER TABLE " + Table_Programs +" ADD COLUMN " + Column_ProgramPDFSize + " Integer;";
						db.execSQL(sql);
					}		    		
	        	}
	        	
	        	// The column list is read once, before any ALTER, which is enough because the four
	        	// checks look for four different names; each missing one is added as Integer.
	        	if (oldVersion < 5) {
					boolean columnExist = false;
					List<String> columnList = GetColumns(db, Table_Items);
					if(columnList != null && columnList.size() > 0){
						for (String name : columnList){
							if (name.equals(Column_ItemMainImageSize)){
								columnExist = true;
							}
						}
					}
					if (!columnExist){
						String sql = "ALTER TABLE " + Table_Items +" ADD COLUMN " + Column_ItemMainImageSize + " Integer;";
						db.execSQL(sql);
					}	

					columnExist = false;
					if(columnList != null && columnList.size() > 0){
						for (String name : columnList){
							if (name.equals(Column_Item360Size)){
								columnExist = true;
							}
						}
					}
					if (!columnExist){
						String sql = "ALTER TABLE " + Table_Items +" ADD COLUMN " + Column_Item360Size + " Integer;";
						db.execSQL(sql);
					}		    		

					columnExist = false;
					if(columnList != null && columnList.size() > 0){
						for (String name : columnList){
							if (name.equals(Column_ItemSpecSize)){
								columnExist = true;
							}
						}
					}
					if (!columnExist){
						String sql = "ALTER TABLE " + Table_Items +" ADD COLUMN " + Column_ItemSpecSize + " Integer;";
						db.execSQL(sql);
					}		    		

					columnExist = false;
					if(columnList != null && columnList.size() > 0){
						for (String name : columnList){
							if (name.equals(Column_ItemFactSize)){
								columnExist = true;
							}
						}
					}
					if (!columnExist){
						String sql = "ALTER TABLE " + Table_Items +" ADD COLUMN " + Column_ItemFactSize + " Integer;";
						db.execSQL(sql);
					}		    		
	        	}
	        	

	        	// Adds Category_Image_Size to Categories when missing; with DB_VERSION at 9, the
	        	// version 9 step below then drops and rebuilds Categories anyway.
	        	if (oldVersion < 6) {
					boolean columnExist = false;
					List<String> columnList = GetColumns(db, Table_Categories);
					if(columnList != null && columnList.size() > 0){
						for (String name : columnList){
							if (name.equals(Column_ItemCatImageSize)){
								columnExist = true;
							}
						}
					}
					if (!columnExist){
						String sql = "ALTER TABLE " + Table_Categories +" ADD COLUMN " + Column_ItemCatImageSize + " Integer;";
						db.execSQL(sql);
					}	
	        	}
	      
	        	
	        	// Adds Parent_Category when missing; this table is also replaced by the version 9
	        	// rebuild.
	        	if (oldVersion < 7) {
	        		boolean columnExist = false;
	        		List<String> columnList = GetColumns(db, Table_Categories);
	        		if (columnList != null && columnList.size() > 0 ) {
	        			for (String name : columnList) {
	        				if (name.equals(Column_ItemCatParentCategory)) {
	        					columnExist = true;
	        				}
	        			}
	        		}
	        		if (!columnExist) {
	        			String sql = "ALTER TABLE " + Table_Categories +" ADD COLUMN " + Column_ItemCatParentCategory + " Integer;";
	        			db.execSQL(sql);
	        		}
	        	}
	        	
	        	// Adds Item_Index to Items when missing; Items tables built by onCreate already
	        	// have it.
	        	if (oldVersion < 8) {
	        		boolean columnExist = false;
	        		List<String> columnList = GetColumns(db, Table_Items);
	        		if (columnList != null && columnList.size() > 0 ) {
	        			for (String name : columnList) {
	        				if (name.equals(Column_ItemIndex)) {
	        					columnExist = true;
	        				}
	        			}
	        		}
	        		if (!columnExist) {
	        			String sql = "ALTER TABLE " + Table_Items +" ADD COLUMN " + Column_ItemIndex + " Integer;";
	        			db.execSQL(sql);
	        		}
	        	}
	        		
	    			// Every upgrade to version 9 reaches this block, since any stored version is
	    			// below 9; unlike the other steps it does no existence check.
	    			if (oldVersion < 9) {
	    				// Dropping the table discards all category rows; the recreated table
	    				// matches onCreate's, with the composite key of Category_Code and
	    				// Table_Type.
	    				db.execSQL("drop table " + Table_Categories + ";");
	    				db.execSQL("create table " + Table_Categories + " ("
        				+ Column_CategoryCode + " text not null, "
    					+ Column_TableType + " text not null, "
						+ Column_CatComId + " text, "
						+ Column_ItemCatDescription + " text, "
						+ Column_ItemCatDescAlt + " text, "
						+ Column_ItemCatParentCategory + " text, "
						+ Column_ItemCatCreateBy + " text, "
						+ Column_ItemCatCreateDate + " text, "
						+ Column_ItemCatlastUpdateBy + " text, "
						+ Column_ItemCatlastupdateDate + " text, "
						+ Column_ItemCatInvisible + " integer, "
						+ Column_ItemCatItemIndex + " integer, " 
						+ Column_ItemCatImageSize + " integer, "
						//composite key of category code and table type
						+ " primary key (" + Column_CategoryCode + ", " + Column_TableType + ") "
						+ ");"
	    				);
	    				
	    			}
	        }
		}
	}
}
