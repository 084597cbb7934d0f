/*
 * Plain stand-in for Google Maps v1 (com.google.android.maps), outside code that can't be had here.
 * An ordinary view that any layout can inflate: no tiles, no API key, no zoom controls. It keeps
 * its overlays and its controller, draws the overlays on a plain background, and offers touches
 * to them.
 */
package com.google.android.maps;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout
{
	private static final int BACKGROUND = 0xFFE8E4D8;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	boolean moved;

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setWillNotDraw(false);
	}

	public List<Overlay> getOverlays()
	{
		return overlays;
	}

	public MapController getController()
	{
		return controller;
	}

	/** Like a plain view, it takes the room its parent offers, as the map's tiles would fill it. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** There are no zoom controls to show or hide. */
	public void setBuiltInZoomControls(boolean on)
	{
	}

	/** Where the point falls on this view, at 256 pixels per 360 degrees at zoom 0, centred. */
	void toPixels(GeoPoint point, Point out)
	{
		double scale = 256 * Math.pow(2, zoom) / 360e6;
		out.x = getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) * scale);
		out.y = getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) * scale);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(BACKGROUND);
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this, false);
		// Like a map whose tiles come in after a move, it draws once more, so that overlays which
		// set their markers' bounds while drawing show them.
		if (moved)
		{
			moved = false;
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		for (int i = overlays.size() - 1; i >= 0; i--)
			if (overlays.get(i).onTouchEvent(ev, this))
				return true;
		return super.onTouchEvent(ev);
	}
}
