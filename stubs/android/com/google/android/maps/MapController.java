/*
 * Plain stand-in for Google Maps v1 (com.google.android.maps), outside code that can't be had here.
 * Moves and zooms its MapView at once (no animation).
 */
package com.google.android.maps;

public class MapController
{
	private final MapView mapView;

	MapController(MapView mapView)
	{
		this.mapView = mapView;
	}

	public void setZoom(int zoomLevel)
	{
		mapView.zoom = zoomLevel;
		mapView.invalidate();
	}

	public void animateTo(GeoPoint point)
	{
		mapView.center = point;
		mapView.moved = true;
		mapView.invalidate();
	}
}
