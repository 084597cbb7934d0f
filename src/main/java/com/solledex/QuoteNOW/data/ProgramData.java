package com.solledex.QuoteNOW.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solledex.QuoteNOW.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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
		saveImage(getImageFile(programCode), image);
	}

	private File getImageFile(String programCode)
	{
		return new File(AppConfig.getInstance().getProgramFolder(), programCode + ".png");
	}

	static void saveImage(File file, Bitmap image)
	{
		try
		{
			OutputStream out = new FileOutputStream(file);
			try
			{
				image.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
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
