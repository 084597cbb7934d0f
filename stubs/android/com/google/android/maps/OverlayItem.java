/*
 * Plain stand-in for Google Maps v1 (com.google.android.maps), outside code that can't be had here.
 * One marked point of an ItemizedOverlay; the title and snippet are not shown.
 */
package com.google.android.maps;

public class OverlayItem
{
	private final GeoPoint point;

	public OverlayItem(GeoPoint point, String title, String snippet)
	{
		this.point = point;
	}

	public GeoPoint getPoint()
	{
		return point;
	}
}
