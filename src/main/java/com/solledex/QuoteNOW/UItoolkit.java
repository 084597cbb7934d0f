package com.solledex.QuoteNOW;

import android.app.Activity;
import android.content.Context;

import com.solledex.QuoteNOW.beans.Item;
import com.solledex.QuoteNOW.util.ToolKit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UItoolkit
{
	/**
	 * Closes every screen of the app and ends its process, so the next start begins afresh.
	 */
	public static void quitApp(Activity activity)
	{
		activity.finishAffinity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Saves a downloaded document as folder + fileName and opens it. A 360° zip is unpacked
	 * instead, its frames into folder + fileName + "_360", where the item screens read them.
	 */
	public static void openFile(Context context, Item item, ToolKit.FileType fileType, String fileName,
			ToolKit.DocumentType documentType, byte[] fileBytes, String folder) throws IOException
	{
		if (fileBytes == null)
		{
			throw new FileNotFoundException(fileName);
		}
		new File(folder).mkdirs();

		if (fileType == ToolKit.FileType.ZIP_File)
		{
			unzip(fileBytes, new File(folder + fileName + "_360"));
		}
		else
		{
			String path = folder + fileName;
			FileOutputStream out = new FileOutputStream(path);
			try
			{
				out.write(fileBytes);
			}
			finally
			{
				out.close();
			}
			ToolKit.openDocument(context, item, path, documentType);
		}
	}

	/**
	 * The frames of an earlier zip are removed first; entries are kept by their own names, flat.
	 */
	private static void unzip(byte[] zipBytes, File folder) throws IOException
	{
		folder.mkdirs();
		for (File oldFile : folder.listFiles())
		{
			oldFile.delete();
		}

		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipBytes));
		try
		{
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null)
			{
				if (!entry.isDirectory())
				{
					FileOutputStream out = new FileOutputStream(new File(folder, new File(entry.getName()).getName()));
					try
					{
						ToolKit.copy(zip, out);
					}
					finally
					{
						out.close();
					}
				}
			}
		}
		finally
		{
			zip.close();
		}
	}
}
