/*
 * Checks UItoolkit.openFile against a Robolectric activity's files directory. A zip for a 360 view
 * is unpacked into a folder named after its code plus "_360". A PDF is written under its code and
 * opened through a view intent. Both tests share the activity and the Item folder path held in
 * fields, and JUnit builds both anew for each test.
 */
package com.solledex.QuoteNOW;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solledex.QuoteNOW.util.FileWrapper;
import com.solledex.QuoteNOW.util.ToolKit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UItoolkitTest
{
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * The path ends with a separator because results are looked up by plain concatenation, such as
	 * folder + "P1".
	 */
	private String folder = activity.getFilesDir().getPath() + File.separator + "Item" + File.separator;

	@Test
	public void a360ZipIsUnpackedIntoTheItemFolderAndItsFramesSorted() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// The directory entry comes first, and the frames are out of numeric order, so the later
		// sort must compare numbers, not text: plain string order would put frame10 before frame2.
		// Each entry's content is its own name's bytes.
		for (String name : new String[]{"A1/", "A1/frame10.jpg", "A1/frame2.jpg", "A1/frame1.jpg"})
		{
			zip.putNextEntry(new ZipEntry(name));
			zip.write(name.getBytes());
		}
		zip.close();

		UItoolkit.openFile(activity, null, ToolKit.FileType.ZIP_File, "A1", ToolKit.DocumentType.Item_360,
				bytes.toByteArray(), folder);

		// The test expects only the three frame files inside A1_360, with no extra file for the
		// "A1/" directory entry.
		File[] files = new File(folder + "A1_360" + File.separator).listFiles();
		FileWrapper[] frames = new FileWrapper[files.length];
		for (int i = 0; i < files.length; i++)
		{
			frames[i] = new FileWrapper(files[i]);
		}
		Arrays.sort(frames);
		String[] names = new String[frames.length];
		for (int i = 0; i < frames.length; i++)
		{
			names[i] = frames[i].getFile().getName();
		}
		assertArrayEquals(new String[]{"frame1.jpg", "frame2.jpg", "frame10.jpg"}, names);
	}

	@Test
	public void aPdfIsSavedUnderItsNameAndShownInAViewer() throws Exception
	{
		byte[] pdf = "%PDF-1.4 menu".getBytes();
		UItoolkit.openFile(activity, null, ToolKit.FileType.PDF_File, "P1", ToolKit.DocumentType.Program_File, pdf, folder);

		// Equal lengths show the bytes were written whole, under the bare code "P1" with no
		// extension added.
		assertEquals(pdf.length, new File(folder + "P1").length());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/pdf", intent.getType());
		assertEquals(folder + "P1", intent.getData().getPath());
	}
}
