/*
 * Stores and reads product items in the "Items" table through the inherited db handle, mapping
 * each row to an Item bean and back. Lookups, upserts and the image helpers all key rows by the
 * Item_No column. insertOneRow decides between insert and updateRowData, and both build their
 * column set through createContentValues. The image blob in Image_0 and the four image time-tick
 * columns are written only by the dedicated image methods, so general updates leave them as
 * stored. Each query opens a cursor that the method deactivates and closes before returning.
 */
package com.solledex.QuoteNOW.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solledex.QuoteNOW.beans.Item;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Extends AppDatabase, which supplies the db handle used by every query here; rows are matched by
 * exact Item_No text.
 */
public class ItemData extends AppDatabase {


    /**
     * Passes the context and company name to AppDatabase, which prepares the db handle these
     * methods use.
     */
    public ItemData(Context context, String AppCompanyName) {
        super(context, AppCompanyName);
    }

    @Override
    public void deleteOneRow(Object data) {

    }

    @Override
    public Object findRowData(Object data) {
        // The argument must be an item number String; a null key skips the query and yields null.
        String keyword = (String) data;
        Item returnData = null;
        if (keyword != null) {
            Cursor cur = db.query("Items", null, "Item_No=?", new String[]{keyword}, null, null, null);
            if (cur != null) {
                // With duplicate Item_No rows only the first returned row is mapped.
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    returnData = new Item();
                    // Columns are located by name, so the mapping does not depend on the table's
                    // column order.
                    returnData.itemName = cur.getString(cur.getColumnIndex("Name"));
                    returnData.itemNO = cur.getString(cur.getColumnIndex("Item_No"));
                    returnData.itemDescription = cur.getString(cur.getColumnIndex("Description"));
                    returnData.salesUnit = cur.getString(cur.getColumnIndex("Sales_Unit"));
                    returnData.sellingPrice = cur.getFloat(cur.getColumnIndex("Price"));
                    returnData.itemIndex = cur.getInt(cur.getColumnIndex("Item_Index"));
                    returnData.discountRate = cur.getFloat(cur.getColumnIndex("Discount_Rate"));
                    returnData.moq = cur.getInt(cur.getColumnIndex("MOQ"));
                    returnData.unitCost = cur.getInt(cur.getColumnIndex("Unit_Cost"));
                    returnData.stockBalance1 = cur.getFloat(cur.getColumnIndex("Stock_Balance1"));
                    returnData.stockBalance2 = cur.getFloat(cur.getColumnIndex("Stock_Balance2"));
                    returnData.imageTimeTicks1 = cur.getLong(cur.getColumnIndex("Image_Time_Ticks_01"));
                    returnData.imageTimeTicks2 = cur.getLong(cur.getColumnIndex("Image_Time_Ticks_02"));
                    returnData.imageTimeTicks3 = cur.getLong(cur.getColumnIndex("Image_Time_Ticks_03"));
                    returnData.imageTimeTicks4 = cur.getLong(cur.getColumnIndex("Image_Time_Ticks_04"));
                    returnData.currency = cur.getString(cur.getColumnIndex("Currency"));
                    returnData.dimension = cur.getString(cur.getColumnIndex("Dimension"));
                    returnData.itemRemarks = cur.getString(cur.getColumnIndex("Remarks"));
                    returnData.quantity = cur.getInt(cur.getColumnIndex("Quantity"));
                    returnData.mainImageSize = cur.getInt(cur.getColumnIndex("Item_Main_Image_Size"));
                    returnData.item360Size = cur.getInt(cur.getColumnIndex("Item_360_Size"));
                    returnData.itemSpecSize = cur.getInt(cur.getColumnIndex("Item_Spec_Size"));
                    returnData.itemFactSize = cur.getInt(cur.getColumnIndex("Item_Fact_Size"));
                }
                // The cursor is closed whether or not a row matched, so the returned Item holds
                // only copied values.
                cur.deactivate();
                cur.close();
            }
        }
        return returnData;
    }

    @Override
    public ArrayList<Item> getAllData() {
        // Returns an empty list, never null, when the table has no rows.
        ArrayList<Item> itemList = new ArrayList<>();

        // Sorting by Item_Index ascending gives the list the same order as the stored index
        // values, for example indexes 3, 1, 2 come back as 1, 2, 3.
        Cursor cur = db.query("Items", null, null, null, null, null, "Item_Index ASC");
        if (cur != null) {
            int size = cur.getCount();
            if (size > 0) {
                cur.moveToFirst();
                for (int i = 0; i < size; i++) {
                    Item aItem = new Item();
                    aItem.itemName = cur.getString(cur.getColumnIndex("Name"));
                    aItem.itemNO = cur.getString(cur.getColumnIndex("Item_No"));
                    aItem.itemDescription = cur.getString(cur.getColumnIndex("Description"));
                    aItem.salesUnit = cur.getString(cur.getColumnIndex("Sales_Unit"));
                    aItem.sellingPrice = cur.getFloat(cur.getColumnIndex("Price"));
                    aItem.itemIndex = cur.getInt(cur.getColumnIndex("Item_Index"));
                    aItem.discountRate = cur.getFloat(cur.getColumnIndex("Discount_Rate"));
                    aItem.moq = cur.getInt(cur.getColumnIndex("MOQ"));
                    aItem.unitCost = cur.getInt(cur.getColumnIndex("Unit_Cost"));
                    aItem.stockBalance1 = cur.getFloat(cur.getColumnIndex("Stock_Balance1"));
                    aItem.stockBalance2 = cur.getFloat(cur.getColumnIndex("Stock_Balance2"));
                    aItem.imageTimeTicks1 = cur.getLong(cur.getColumnIndex("Image_Time_Ticks_01"));
                    aItem.imageTimeTicks2 = cur.getLong(cur.getColumnIndex("Image_Time_Ticks_02"));
                    aItem.imageTimeTicks3 = cur.getLong(cur.getColumnIndex("Image_Time_Ticks_03"));
                    aItem.imageTimeTicks4 = cur.getLong(cur.getColumnIndex("Image_Time_Ticks_04"));
                    aItem.currency = cur.getString(cur.getColumnIndex("Currency"));
                    aItem.dimension = cur.getString(cur.getColumnIndex("Dimension"));
                    aItem.itemRemarks = cur.getString(cur.getColumnIndex("Remarks"));
                    aItem.quantity = cur.getInt(cur.getColumnIndex("Quantity"));
                    aItem.mainImageSize = cur.getInt(cur.getColumnIndex("Item_Main_Image_Size"));
                    aItem.item360Size = cur.getInt(cur.getColumnIndex("Item_360_Size"));
                    aItem.itemSpecSize = cur.getInt(cur.getColumnIndex("Item_Spec_Size"));
                    aItem.itemFactSize = cur.getInt(cur.getColumnIndex("Item_Fact_Size"));
                    itemList.add(aItem);
                    // Advances after each mapping; the loop count comes from getCount, so it stops
                    // exactly at the last row.
                    cur.moveToNext();
                }
            }
            cur.deactivate();
            cur.close();
        }
        return itemList;
    }

    @Override
    public void insertOneRow(Object data) {
        if (data != null) {
            // Works on a copy, so updateRowData's tick replacements change the copy and never the
            // caller's Item.
            Item aItem = ((Item) data).copy();
            try {
                // Acts as an upsert: an existing number goes through updateRowData, which keeps
                // the stored image ticks, and a new number is inserted with every mapped column.
                if (isRowDataExists(aItem.itemNO)) {
                    updateRowData(aItem);
                } else {
                    ContentValues values = createContentValues(aItem);
                    db.insert("Items", "", values);
                }
            } catch (ParseException e) {
                // If building the values fails, the trace is printed and nothing is written for
                // this item.
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isRowDataExists(Object data) {
        String aItemNo = (String) data;
        if (aItemNo == null) {
            return false;
        } else {
            // Only the row count matters here; no column is read.
            Cursor cur = db.query("Items", null, "Item_No=?", new String[]{aItemNo}, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                cur.deactivate();
                cur.close();
                return true;
            } else cur.deactivate();
            cur.close();
            return false;
        }
    }


    /**
     * Saves a name, and the price alongside it, only when the stored name differs, so a call with
     * an unchanged name but a new price writes nothing.
     */
    public void updateItemName(Item aItem) {
        String oldName = null;
        // The existence check and the following query search the same Item_No, so the row is
        // normally found twice in a row.
        if (isRowDataExists(aItem.itemNO)) {
            Cursor cur = db.query("Items", null, "Item_No=?", new String[]{aItem.itemNO}, null, null, null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                oldName = cur.getString(cur.getColumnIndexOrThrow("Name"));
            }
            cur.deactivate();
            cur.close();

            // 新舊名稱相異
            if (oldName == null || !oldName.equals(aItem.itemName)) {
                ContentValues values = new ContentValues();
                values.put("Name", aItem.itemName);
                values.put("Price", aItem.sellingPrice);
                db.update("Items", values, "Item_No=?", new String[]{aItem.itemNO});
            }
        } else {
            // 無則新增
            ContentValues values = new ContentValues();
            values.put("Item_No", aItem.itemNO);
            values.put("Name", aItem.itemName);
            values.put("Price", aItem.sellingPrice);
            db.insert("Items", "", values);
        }
    }

    @Override
    public void updateRowData(Object data) {
        Item aItem = (Item) data;
        Item oldData;

        if (data != null) {
            // Reads the stored row first; when no row has this number, nothing is written.
            oldData = (Item) findRowData(aItem.itemNO);
            if (oldData != null) {
                try {
                    // 保留資料庫中原有的圖片時間
                    if (oldData.imageTimeTicks1 != aItem.imageTimeTicks1) {
                        aItem.imageTimeTicks1 = oldData.imageTimeTicks1;
                    }
                    if (oldData.imageTimeTicks2 != aItem.imageTimeTicks2) {
                        aItem.imageTimeTicks2 = oldData.imageTimeTicks2;
                    }
                    if (oldData.imageTimeTicks3 != aItem.imageTimeTicks3) {
                        aItem.imageTimeTicks3 = oldData.imageTimeTicks3;
                    }
                    if (oldData.imageTimeTicks4 != aItem.imageTimeTicks4) {
                        aItem.imageTimeTicks4 = oldData.imageTimeTicks4;
                    }

                    ContentValues values = createContentValues(aItem);
                    // The update touches only the columns put by createContentValues, and Image_0
                    // is not among them, so the stored image blob survives.
                    db.update("Items", values, "Item_No=?", new String[]{aItem.itemNO});
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the full set of columns written for an item, every one except the Image_0 blob.
     */
    private ContentValues createContentValues(Item aItem) throws ParseException {
        ContentValues values = new ContentValues();
        values.put("Name", aItem.itemName);
        values.put("Item_No", aItem.itemNO);
        values.put("Description", aItem.itemDescription);
        values.put("Sales_Unit", aItem.salesUnit);
        values.put("Price", aItem.sellingPrice);
        values.put("Item_Index", aItem.itemIndex);
        values.put("Discount_Rate", aItem.discountRate);
        // MOQ and Unit_Cost are stored as Float values even though the bean fields are read back
        // with getInt.
        values.put("MOQ", Float.valueOf(aItem.moq));
        values.put("Unit_Cost", Float.valueOf(aItem.unitCost));
        values.put("Stock_Balance1", aItem.stockBalance1);
        values.put("Stock_Balance2", aItem.stockBalance2);
        values.put("Image_Time_Ticks_01", aItem.imageTimeTicks1);
        values.put("Image_Time_Ticks_02", aItem.imageTimeTicks2);
        values.put("Image_Time_Ticks_03", aItem.imageTimeTicks3);
        values.put("Image_Time_Ticks_04", aItem.imageTimeTicks4);
        values.put("Currency", aItem.currency);
        values.put("Dimension", aItem.dimension);
        values.put("Remarks", aItem.itemRemarks);
        values.put("Quantity", aItem.quantity);
        values.put("Item_Main_Image_Size", aItem.mainImageSize);
        values.put("Item_360_Size", aItem.item360Size);
        values.put("Item_Spec_Size", aItem.itemSpecSize);
        values.put("Item_Fact_Size", aItem.itemFactSize);
        return values;
    }


    // 依品項編號取得品項圖片
    public Bitmap getImageByNO(String itemNO) {
        // Returns null when itemNO is null, no row matches the trimmed number, Image_0 is
        // null, or the bytes cannot be decoded.
        Bitmap bitmap = null;
        if (itemNO != null) {
            // The number is trimmed here, so " A01 " finds the row for "A01".
            Cursor cur = db.query("Items", null, "Item_No=?", new String[]{itemNO.trim()}, null, null, null);
            if (cur != null) {
                int count = cur.getCount();

                if (count > 0) {
                    cur.moveToFirst();
                    // getColumnIndexOrThrow fails loudly if the table has no Image_0 column,
                    // rather than returning -1.
                    byte[] imageBytes = cur.getBlob(cur.getColumnIndexOrThrow("Image_0"));
                    if (imageBytes != null) {
                        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    }
                }
            }
            cur.deactivate();
            cur.close();
        }

        return bitmap;
    }

    // 保存品項圖片
    public void saveImageByNO(String itemNO, long timeTicks, Bitmap Image) {
        // The number must be non-null, because it is trimmed before the query, and Image must be
        // non-null on every path, because each one reads or compresses it.
        byte[] modelimage = null;
        Bitmap oldImage;
        long imageIimeTicks;
        Cursor cur = db.query("Items", null, "Item_No=?", new String[]{itemNO.trim()}, null, null, null);
        ContentValues values = new ContentValues();
        if (cur != null && cur.getCount() > 0) {
            // 有則更新
            cur.moveToFirst();
            imageIimeTicks = cur.getLong(cur.getColumnIndex("Image_Time_Ticks_01"));
            // Only Image_Time_Ticks_01 is compared with the given ticks; a different value means a
            // newer image, which is written unconditionally.
            if(imageIimeTicks == timeTicks){
                modelimage = cur.getBlob(cur.getColumnIndex("Image_0"));
                if(modelimage != null && modelimage.length > 0 ){
                    // 新舊圖片大小比較
                    oldImage = BitmapFactory.decodeByteArray(modelimage, 0, modelimage.length);
                    // With equal ticks the new image replaces the stored one only if it has more
                    // pixels: 800×600 = 480000 beats 640×480 = 307200 and is saved, while an equal
                    // or smaller image is ignored.
                    if((Image.getWidth() * Image.getHeight()) > (oldImage.getWidth() * oldImage.getHeight())) {       // 新圖大於舊圖，保存
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 has no effect and the saved
                        // bytes decode to the same pixels.
                        Image.compress(Bitmap.CompressFormat.PNG, 100, os);

                        values.put("Image_0", os.toByteArray());
                        db.update("Items", values, "Item_No=?", new String[]{itemNO.trim()});
                    }
                }else{
                    // 圖片無資料
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    Image.compress(Bitmap.CompressFormat.PNG, 100, os);
                    values.put("Image_0", os.toByteArray());
                    db.update("Items", values, "Item_No=?", new String[]{itemNO.trim()});
                }
            }else{
                // 圖片時間不同
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                Image.compress(Bitmap.CompressFormat.PNG, 100, os);
                values.put("Image_0", os.toByteArray());
                db.update("Items", values, "Item_No=?", new String[]{itemNO.trim()});
            }
        } else {
            // 無則新增
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            Image.compress(Bitmap.CompressFormat.PNG, 100, os);
            values.put("Item_No", itemNO.trim());
            values.put("Image_0", os.toByteArray());
            db.insert("Items", "", values);
        }

        cur.deactivate();
        cur.close();
    }

    // 更新品項圖片1..4時間戳記
    public void updateItemImageTimeTicks(String itemNO, int imageIndex, long timeTicks) {
        // Unlike the getters, the number is not trimmed, and String.valueOf turns a null number
        // into the text "null" instead of throwing.
        Cursor cur = db.query("Items", null, "Item_No=?", new String[]{String.valueOf(itemNO)}, null, null, null);

        if (cur != null && cur.getCount() > 0) {
            // 有則更新
            cur.moveToFirst();
            ContentValues values = new ContentValues();
            // The column name is built from the index, so 3 gives "Image_Time_Ticks_03"; the
            // columns this class reads exist for indexes 1 to 4.
            values.put("Image_Time_Ticks_0" + String.valueOf(imageIndex), timeTicks);
            // Only the selected tick column changes, and nothing is written when no row matches.
            db.update("Items", values, "Item_No=?", new String[]{String.valueOf(itemNO)});
        }
        cur.deactivate();
        cur.close();
    }

    // 依品項編號圖片編號獲取品項圖片時間戳記
    public long getItemImageTimeTicks(String itemNO, int imageIndex) {
        // A null number throws NullPointerException at trim; a missing row returns 0.
        Cursor cur = db.query("Items", null, "Item_No=?", new String[]{itemNO.trim()}, null, null, null);
        long imageTimeTicks = 0;

        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            // Uses the same "Image_Time_Ticks_0" plus index naming as updateItemImageTimeTicks, so
            // index 2 reads Image_Time_Ticks_02.
            imageTimeTicks = cur.getLong(cur.getColumnIndex("Image_Time_Ticks_0" + String.valueOf(imageIndex)));
        }
        cur.deactivate();
        cur.close();
        return imageTimeTicks;
    }

    // 依品項編號獲取品項主圖尺寸
    public int getItemMainImageSize(String itemNO) {
        // Returns 0 when no row matches, which is the same value as a stored size of 0.
        Cursor cur = db.query("Items", null, "Item_No=?", new String[]{itemNO.trim()}, null, null, null);
        int mainImageSize = 0;

        if (cur != null && cur.getCount() > 0) {
            cur.moveToFirst();
            mainImageSize = cur.getInt(cur.getColumnIndex("Item_Main_Image_Size"));
        }
        cur.deactivate();
        cur.close();
        return mainImageSize;
    }

    // 更新品項主圖尺寸
    public void updateItemMainImageSize(String itemNO, int mainImageSize) {
        // As with the tick update, the number is neither trimmed nor checked for null before
        // matching.
        Cursor cur = db.query("Items", null, "Item_No=?", new String[]{String.valueOf(itemNO)}, null, null, null);

        if (cur != null && cur.getCount() > 0) {
            // 有則更新
            cur.moveToFirst();
            ContentValues values = new ContentValues();
            // Writes only the main image size, leaving the other size columns and the image itself
            // as they are.
            values.put("Item_Main_Image_Size", mainImageSize);
            db.update("Items", values, "Item_No=?", new String[]{String.valueOf(itemNO)});
        }
        cur.deactivate();
        cur.close();
    }
}
