/*
 * Tests ProductImageView inside a 360-pixel popup. Dragging sideways steps through 36 frames and
 * wraps at either end. A touch that barely moves passes the click to the popup, whose listener
 * marks the viewer closed.
 */
package com.solledex.QuoteNOW.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductImageViewTest
{
	/**
	 * The flag is held in an array so the anonymous listener can set it.
	 */
	private final boolean[] closed = { false };

	@Test
	public void aSidewaysDragTurnsTheProductRoundAndATapClosesTheViewer()
	{
		Context context = RuntimeEnvironment.getApplication();
		FrameLayout popup = new FrameLayout(context);
		popup.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				closed[0] = true;
			}
		});
		ProductImageView view = new ProductImageView(context);
		popup.addView(view);
		// An exact 360x360 layout gives the view the width that the frame step is worked from.
		popup.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
		popup.layout(0, 0, 360, 360);
		ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
		for (int i = 0; i < 36; i++)
		{
			// One-pixel bitmaps are enough, because frames are told apart by identity with
			// assertSame.
			frames.add(Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565));
		}
		view.setImageArrayList(frames);

		// 36 frames on 360 px: a frame every 10 px.
		touch(view, MotionEvent.ACTION_DOWN, 100);
		// Moving 25 px right from 100 is two whole 10 px steps, which gives frame 2.
		touch(view, MotionEvent.ACTION_MOVE, 125);
		assertSame(frames.get(2), shown(view));
		// 80 is 20 px left of the start, two steps back from frame 0, which wraps to frame 34.
		touch(view, MotionEvent.ACTION_MOVE, 80);
		assertSame(frames.get(34), shown(view));
		// A release that ends a drag is not a tap, so the popup stays open.
		touch(view, MotionEvent.ACTION_UP, 80);
		assertFalse(closed[0]);

		touch(view, MotionEvent.ACTION_DOWN, 50);
		// A 2 px move stays under one frame step and counts as a tap: the frame is unchanged and
		// the click reaches the popup.
		touch(view, MotionEvent.ACTION_UP, 52);
		assertSame(frames.get(34), shown(view));
		assertTrue(closed[0]);
	}

	private static void touch(View view, int action, float x)
	{
		long now = SystemClock.uptimeMillis();
		// y is fixed at 100, so only x drives the frame.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, 100, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static Bitmap shown(ProductImageView view)
	{
		// The shown frame is read back as the bitmap behind the view's drawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}
}
