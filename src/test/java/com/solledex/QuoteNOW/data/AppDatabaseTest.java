/*
 * Exercises ItemData on the Robolectric application's context. One test plants a version-8
 * database by hand and checks what openDatabase's upgrade leaves behind. The other stores and
 * reloads bitmaps by item number. Native graphics mode is set so the bitmaps are real images that
 * can be encoded and decoded.
 */
package com.solledex.QuoteNOW.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The app's local tables: the schema upgrade of an older install, and item images kept by item number. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDatabaseTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void anInstallAtVersion8KeysItsCategoriesByCodeAndTableType()
	{
		// The name is "QuoteNOW_" plus the company code later given to ItemData, which the test
		// relies on to make ItemData open this same file.
		SQLiteDatabase old = context.openOrCreateDatabase("QuoteNOW_REDKITCHEN.db", 0, null);
		old.execSQL("create table Categories (Category_Code text not null primary key, Table_Type text)");
		old.execSQL("insert into Categories values ('NOODLES', 'ITEM')");
		// Version 8 with a single-column key is the starting point that openDatabase must upgrade.
		old.setVersion(8);
		old.close();

		ItemData data = new ItemData(context, "REDKITCHEN");
		data.openDatabase();
		data.closeDatabase();
		SQLiteDatabase upgraded = context.openOrCreateDatabase("QuoteNOW_REDKITCHEN.db", 0, null);
		// Both rows use the same code with a different Table_Type, so the second insert succeeds
		// only if the key now spans both columns.
		upgraded.execSQL("insert into Categories (Category_Code, Table_Type) values ('NOODLES', 'ITEM')");
		upgraded.execSQL("insert into Categories (Category_Code, Table_Type) values ('NOODLES', 'PROGRAM')");
		assertEquals(2, DatabaseUtils.queryNumEntries(upgraded, "Categories"));
		upgraded.close();
	}

	@Test
	public void anImageSavedUnderAnItemNumberWithSpacesIsFoundAndReplaced()
	{
		ItemData data = new ItemData(context, "REDKITCHEN");
		data.openDatabase();
		// the image column, as the upgrade from version 2 adds it
		data.db.execSQL("ALTER TABLE Items ADD COLUMN Image_0 blob");
		// The item number is saved with padding but read without, so the lookup must still match
		// it.
		data.saveImageByNO(" A100 ", 1L, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		assertNotNull(data.getImageByNO("A100"));
		// A second save at the same number must replace the first, not add a row: width 4 proves
		// the newer 4x3 bitmap is the one returned.
		data.saveImageByNO(" A100 ", 2L, Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
		assertEquals(4, data.getImageByNO("A100").getWidth());
		data.closeDatabase();
	}
}
