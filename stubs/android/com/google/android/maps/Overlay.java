/*
 * Plain stand-in for Google Maps v1 (com.google.android.maps), outside code that can't be had here.
 * Something the MapView draws over its background and offers its touches to.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

public abstract class Overlay
{
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
	}

	/** Returns true when the overlay has used the touch. */
	public boolean onTouchEvent(MotionEvent e, MapView mapView)
	{
		return false;
	}
}
