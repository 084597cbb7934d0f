package com.solledex.QuoteNOW.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solledex.QuoteNOW.AppConfig;
import com.solledex.QuoteNOW.util.ToolKit;

import java.io.File;
import java.util.ArrayList;

/**
 * The programs' images. The Programs table has no image column, so an image is kept as a PNG
 * file named by its program code in the program folder.
 */
public class ProgramData extends AppDatabase
{
	public ProgramData(Context context, String AppCompanyName)
	{
		super(context, AppCompanyName);
	}

	public Bitmap getImageByNO(String programCode)
	{
		return BitmapFactory.decodeFile(getImageFile(programCode).getPath());
	}

	public void saveImageByNO(String programCode, Bitmap image)
	{
		ToolKit.savePng(getImageFile(programCode), image);
	}

	private File getImageFile(String programCode)
	{
		return new File(AppConfig.getInstance().getProgramFolder(), programCode + ".png");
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
