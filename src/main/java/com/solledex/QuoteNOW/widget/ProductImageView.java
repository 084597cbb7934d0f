package com.solledex.QuoteNOW.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The 360° viewer: shows one frame of the sorted list at a time and turns the product as the
 * finger drags sideways. A drag across the whole width turns it once round.
 */
public class ProductImageView extends ImageView {

	private ArrayList<Bitmap> mImageList = null;
	private int mCurrent = 0;
	private float mLastX = 0;
	private boolean isDragged = false;

	public ProductImageView(Context context) {
		super(context);
	}

	public ProductImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageArrayList(ArrayList<Bitmap> imageList) {
		mImageList = imageList;
		mCurrent = 0;
		setImageBitmap(mImageList.get(0));
	}

	/**
	 * Dragging right shows the next frames, left the previous ones, wrapping round. For example,
	 * with 36 frames on a 360 px wide view every 10 px moves one frame. A tap that moved no frame
	 * goes to the parent, whose click closes the viewer.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mImageList == null || mImageList.isEmpty()) {
			return super.onTouchEvent(event);
		}
		int step = Math.max(1, getWidth() / mImageList.size());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			isDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int frames = (int) ((event.getX() - mLastX) / step);
			if (frames != 0) {
				isDragged = true;
				mLastX = mLastX + frames * step;
				int size = mImageList.size();
				mCurrent = ((mCurrent + frames) % size + size) % size;
				setImageBitmap(mImageList.get(mCurrent));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!isDragged && getParent() instanceof View) {
				((View) getParent()).performClick();
			}
			break;
		}
		return true;
	}
}
