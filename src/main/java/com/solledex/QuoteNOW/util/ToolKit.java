/*
 * Gathers helpers the screens share: dialogs, unit conversion, a network check, opening links and
 * saved documents, and image files cached in the app's folders. Dialog calls go through
 * runOnMainThread, which builds the dialog at once on the main thread or posts it there. Opening
 * links and documents goes through startActivity, which turns a missing viewer into
 * FileNotFoundException. Downloads and PNG saves write a .part file and rename it on success.
 * Versioned images are named name_WIDTHxHEIGHT_TICKS.png, and findImageFile picks either an exact
 * version or the highest one.
 */
package com.solledex.QuoteNOW.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.solledex.QuoteNOW.AppConfig;
import com.solledex.QuoteNOW.beans.Category;
import com.solledex.QuoteNOW.beans.Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;

/**
 * Dialogs, screen units, links, documents and the image caches in the app's folders. The dialogs
 * may be asked for from any thread; they are shown on the main thread.
 */
public class ToolKit
{
	public static enum FileType
	{
		PDF_File, JPG_File, ZIP_File
	}

	public static enum DocumentType
	{
		Item_Spec, Item_360, Program_File
	}

	/**
	 * File names in the data folder used when no other name is given.
	 */
	private static final String BANNER_ADVERTISING = "banner_advertising";
	private static final String POPUP_ADVERTISING = "popup_advertising";

	/**
	 * A message text, when given, stands instead of messageId.
	 */
	public static void showAlertDialog(final Context context, final int titleId, final int messageId, final String message,
			final int buttonId, final DialogInterface.OnClickListener listener)
	{
		runOnMainThread(new Runnable()
		{
			public void run()
			{
				// Not cancelable, so only the button closes it; with a null listener the button
				// just closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(titleId)
					.setCancelable(false)
					.setPositiveButton(buttonId, listener);
				// A message text wins over messageId even when both are given.
				if (message != null)
				{
					builder.setMessage(message);
				}
				else
				{
					builder.setMessage(messageId);
				}
				builder.show();
			}
		});
	}

	public static void showAlertDialog(Context context, int titleId, int buttonId, int messageId)
	{
		// Here buttonId comes before messageId, while in the full overload it comes after it.
		showAlertDialog(context, titleId, messageId, null, buttonId, null);
	}

	public static void showAlertDialog(Context context, int titleId, int buttonId, String message)
	{
		showAlertDialog(context, titleId, 0, message, buttonId, null);
	}

	public static void showConfirmDialog(Context context, int titleId, int messageId, int positiveId, int negativeId,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener)
	{
		showConfirmDialog(context, titleId, messageId, null, positiveId, positiveListener, negativeId, negativeListener);
	}

	public static void showConfirmDialog(final Context context, final int titleId, final int messageId, final String message,
			final int positiveId, final DialogInterface.OnClickListener positiveListener,
			final int negativeId, final DialogInterface.OnClickListener negativeListener)
	{
		runOnMainThread(new Runnable()
		{
			public void run()
			{
				// The same as the alert, with a second button whose listener may also be null.
				AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(titleId)
					.setCancelable(false)
					.setPositiveButton(positiveId, positiveListener)
					.setNegativeButton(negativeId, negativeListener);
				if (message != null)
				{
					builder.setMessage(message);
				}
				else
				{
					builder.setMessage(messageId);
				}
				builder.show();
			}
		});
	}

	private static void runOnMainThread(Runnable runnable)
	{
		// On the main thread the dialog is built at once; on any other thread it is posted and
		// shows after this call returns.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			runnable.run();
		}
		else
		{
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	public static boolean isConnect(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which is read as not connected.
		return info != null && info.isConnected();
	}

	public static Date getCurrrntDate()
	{
		return new Date();
	}

	public static int dip2px(Context context, float dp)
	{
		// Adding 0.5 before truncation rounds to the nearest value: 10 dp at density 2.625 gives
		// 26.25 + 0.5 = 26.75, so 26 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px)
	{
		// 27 px at density 2.625 gives about 10.29 + 0.5, so 10 dp.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Opens a link of any kind; a link that nothing can open is left.
	 */
	public static void openURI(Context context, String uri)
	{
		try
		{
			openURL(context, uri);
		}
		catch (FileNotFoundException e)
		{
			// The failure is only logged, so callers get no sign of it.
			e.printStackTrace();
		}
	}

	/**
	 * Shows the link in the app that views it, a browser for a web link.
	 * @throws FileNotFoundException when the link is empty or nothing can open it
	 */
	public static void openURL(Context context, String url) throws FileNotFoundException
	{
		if (url == null || url.trim().length() == 0)
		{
			// Null, empty and blank links fail the same way as links that nothing can open.
			throw new FileNotFoundException("No link");
		}
		// The trimmed link is opened, but the untrimmed one becomes the error message.
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())), url);
	}

	/**
	 * Shows a saved PDF or JPG document in the app that views its kind.
	 */
	public static void openDocument(Context context, Item item, String path, DocumentType documentType)
			throws IOException
	{
		File file = new File(path);
		byte[] head = new byte[4];
		InputStream in = new FileInputStream(file);
		try
		{
			// A file shorter than 4 bytes leaves zeros in head and is then treated as a JPEG.
			in.read(head);
		}
		finally
		{
			in.close();
		}
		// The type comes from the file's first four bytes, not from item or documentType: the PDF
		// header gives application/pdf, and anything else gives image/jpeg.
		String type = new String(head, "ISO-8859-1").equals("%PDF") ? "application/pdf" : "image/jpeg";

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(context, intent, path);
	}

	private static void startActivity(Context context, Intent intent, String what) throws FileNotFoundException
	{
		if (!(context instanceof Activity))
		{
			// Starting an activity from a context that is not an activity needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			// Converted so that callers handle one exception type; the message is the link or the
			// path.
			throw new FileNotFoundException(what);
		}
	}

	// Advertising images, kept in the data folder under their file names.

	public static boolean isBannerAdvertisingImageExists()
	{
		return isBannerAdvertisingImageExists(BANNER_ADVERTISING);
	}

	public static boolean isBannerAdvertisingImageExists(String fileName)
	{
		return getDataFile(fileName).exists();
	}

	public static Bitmap getBannerAdvertisingImage()
	{
		return getBannerAdvertisingImage(BANNER_ADVERTISING);
	}

	public static Bitmap getBannerAdvertisingImage(String fileName)
	{
		return BitmapFactory.decodeFile(getDataFile(fileName).getPath());
	}

	public static void updateBannerAdvertisingImage(String imageLink)
	{
		updateBannerAdvertisingImage(imageLink, BANNER_ADVERTISING);
	}

	public static void updateBannerAdvertisingImage(String imageLink, String fileName)
	{
		// The cached file is replaced only when the whole download succeeds.
		download(imageLink, getDataFile(fileName));
	}

	public static void deleteBannerAdvertisingImage(String fileName)
	{
		// Deleting a file that does not exist does nothing.
		getDataFile(fileName).delete();
	}

	public static boolean isPopupAdvertisingImageExists()
	{
		return getDataFile(POPUP_ADVERTISING).exists();
	}

	public static Bitmap getPopupAdvertisingImage()
	{
		return BitmapFactory.decodeFile(getDataFile(POPUP_ADVERTISING).getPath());
	}

	public static void updatePopupAdvertisingImage(String imageLink)
	{
		download(imageLink, getDataFile(POPUP_ADVERTISING));
	}

	public static void deletePopupAdvertisingImage()
	{
		getDataFile(POPUP_ADVERTISING).delete();
	}

	private static File getDataFile(String fileName)
	{
		return new File(AppConfig.getInstance().getDataFolder(), fileName);
	}

	/**
	 * Saves what the link gives; on a failure no file is left.
	 */
	private static void download(String link, File file)
	{
		// The part file sits beside the target, so a reader of the target never sees a partial
		// download.
		File part = new File(file.getPath() + ".part");
		try
		{
			InputStream in = new URL(link.trim()).openStream();
			try
			{
				OutputStream out = new FileOutputStream(part);
				try
				{
					copy(in, out);
				}
				finally
				{
					out.close();
				}
			}
			finally
			{
				in.close();
			}
			// The rename comes only after both streams are closed, so the file it moves is
			// complete.
			part.renameTo(file);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Any failure, including a malformed link, removes the partial file and leaves an
			// existing target as it was.
			part.delete();
		}
	}

	/** Copies what is left of the stream; neither stream is closed. */
	public static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte[] buffer = new byte[8192];
		int count;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((count = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, count);
		}
	}

	// Images the image tasks of WebServiceUtil cache by name: the last one fetched, whatever its size.

	public static Bitmap getWallpaper(int width, int height, long timeTicks)
	{
		return getCachedImage("wallpaper");
	}

	public static Bitmap getCompanyBanner(int width, int height, long timeTicks)
	{
		return getCachedImage("banner");
	}

	public static Bitmap getCategoryImage(Category.TableType tableType, String categoryCode, int width, int height, long timeTicks)
	{
		return getCachedImage("category_" + tableType + "_" + categoryCode);
	}

	public static Bitmap getOfferImage(String offerNo, int width, int height, long timeTicks)
	{
		return getCachedImage("offer_" + offerNo);
	}

	public static Bitmap getProgramImage(String programCode, int width, int height, long timeTicks)
	{
		return getCachedImage("program_" + programCode);
	}

	private static Bitmap getCachedImage(String name)
	{
		// decodeFile gives null when the cached file is absent or cannot be read as an image.
		return BitmapFactory.decodeFile(WebServiceUtil.getImageCacheFile(name).getPath());
	}

	// Images cached by size and version (time ticks); -1 ticks asks for the newest version saved.

	public static Bitmap getStampImage(int width, int height, long timeTicks)
	{
		// Stamp images are kept in the data folder under the name stamp.
		return getImage(getDataFolder(), "stamp", width, height, timeTicks);
	}

	public static boolean isStampImageExists(int width, int height, long timeTicks)
	{
		return findImageFile(getDataFolder(), "stamp", width, height, timeTicks) != null;
	}

	public static void saveStampImage(Bitmap image, int width, int height, long timeTicks)
	{
		saveImage(image, getDataFolder(), "stamp", width, height, timeTicks);
	}

	public static boolean isItemImageExists(String itemNo, int imageIndex, int width, int height, long timeTicks)
	{
		return getItemImageFilePath(itemNo, imageIndex, width, height, timeTicks) != null;
	}

	public static String getItemImageFilePath(String itemNo, int imageIndex, int width, int height, long timeTicks)
	{
		// Each image of an item is versioned on its own, e.g. item A1 at index 2 gives names that
		// start with A1_2_.
		File file = findImageFile(AppConfig.getInstance().getItemFolder(), itemNo + "_" + imageIndex, width, height, timeTicks);
		return file == null ? null : file.getPath();
	}

	public static String saveItemImage(Bitmap image, String itemNo, int imageIndex, int width, int height, long timeTicks)
	{
		return saveImage(image, AppConfig.getInstance().getItemFolder(), itemNo + "_" + imageIndex, width, height, timeTicks);
	}

	private static String getDataFolder()
	{
		return AppConfig.getInstance().getDataFolder();
	}

	private static Bitmap getImage(String folder, String name, int width, int height, long timeTicks)
	{
		File file = findImageFile(folder, name, width, height, timeTicks);
		return file == null ? null : BitmapFactory.decodeFile(file.getPath());
	}

	private static File findImageFile(String folder, String name, int width, int height, long timeTicks)
	{
		// E.g. stamp at 200×100 with ticks 5000 is stamp_200x100_5000.png.
		String prefix = name + "_" + width + "x" + height + "_";
		// An exact version needs only one existence check; -1 alone scans the folder.
		if (timeTicks != -1)
		{
			File file = new File(folder, prefix + timeTicks + ".png");
			return file.exists() ? file : null;
		}
		File newest = null;
		long newestTicks = 0;
		// listFiles gives null when the folder does not exist, and then the result is null.
		File[] files = new File(folder).listFiles();
		if (files != null)
		{
			for (File file : files)
			{
				String fileName = file.getName();
				if (fileName.startsWith(prefix) && fileName.endsWith(".png"))
				{
					// The text between the prefix and .png is read as a long, so each matching
					// name must hold a number there.
					long ticks = Long.parseLong(fileName.substring(prefix.length(), fileName.length() - 4));
					// The first match is taken whatever its ticks; after that only a strictly
					// higher number wins, so a tie keeps the file found first.
					if (newest == null || ticks > newestTicks)
					{
						newest = file;
						newestTicks = ticks;
					}
				}
			}
		}
		return newest;
	}

	/**
	 * Saves the image as a PNG and returns its path.
	 */
	private static String saveImage(Bitmap image, String folder, String name, int width, int height, long timeTicks)
	{
		// Creates the folder on the first save; older versions of the same image are not removed.
		new File(folder).mkdirs();
		File file = new File(folder, name + "_" + width + "x" + height + "_" + timeTicks + ".png");
		// Null when the PNG could not be written or moved into place.
		return savePng(file, image) ? file.getPath() : null;
	}

	/**
	 * Saves the image as a PNG, through a part file, so that a reader never meets half a file.
	 */
	public static boolean savePng(File file, Bitmap image)
	{
		// The target is changed only by the rename, so an earlier version stays readable until the
		// new one is complete.
		File part = new File(file.getPath() + ".part");
		try
		{
			OutputStream out = new FileOutputStream(part);
			try
			{
				// PNG is lossless, so the quality value 100 is ignored for it.
				image.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			finally
			{
				out.close();
			}
			// The result is the rename's result: false when the file could not be moved into
			// place.
			return part.renameTo(file);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
