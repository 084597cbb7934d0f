package com.solledex.QuoteNOW.data;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

import com.solledex.QuoteNOW.AppConfig;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.beans.Category.TableType;

import java.io.File;
import java.util.ArrayList;

/**
 * The categories' images and their sizes. The Categories table keeps the size; it has no image
 * column, so an image is kept as a PNG file named by its table type and code in the data folder.
 */
public class CategoryData extends AppDatabase
{
	public CategoryData(Context context, String AppCompanyName)
	{
		super(context, AppCompanyName);
	}

	public void saveImageByNO(String categoryCode, TableType tableType, Bitmap image)
	{
		ToolKit.savePng(new File(AppConfig.getInstance().getDataFolder(),
				"category_" + tableType + "_" + categoryCode + ".png"), image);
	}

	public void updateImageSize(String categoryCode, TableType tableType, int imageSize)
	{
		ContentValues values = new ContentValues();
		values.put(Column_ItemCatImageSize, imageSize);
		db.update(Table_Categories, values, Column_CategoryCode + "=? and " + Column_TableType + "=?",
				new String[]{categoryCode, String.valueOf(tableType)});
	}

	// No caller for the rest.

	@Override
	public void insertOneRow(Object rowData)
	{
	}

	@Override
	public void deleteOneRow(Object rowData)
	{
	}

	@Override
	public void updateRowData(Object rowData)
	{
	}

	@Override
	public boolean isRowDataExists(Object rowData)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Object findRowData(Object rowData)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public ArrayList getAllData()
	{
		throw new UnsupportedOperationException();
	}
}
