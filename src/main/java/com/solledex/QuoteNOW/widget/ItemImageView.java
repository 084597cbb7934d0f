package com.solledex.QuoteNOW.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solledex.QuoteNOW.AppConfig;
import com.solledex.QuoteNOW.R;
import com.solledex.QuoteNOW.util.ToolKit;
import com.solledex.QuoteNOW.util.WebServiceUtil;

/**
 * Frame that stacks one of an item's images (slot 0 to 3) under a centred spinner, with an
 * optional caption along the bottom and an optional enlarge icon in the corner. The image is
 * loaded once the view's size is known.
 */
public class ItemImageView extends FrameLayout {
	private Context mContext = null;
	private String mItemNo = null;
	private int mImageIndex = 0;
	private ProgressBar mSpinner = null;
	private ImageView mImage = null;
	private GetItemImageTask mGetImageTask = null;

	private static int PROGRESSBAR_SIZE = 30;
	private static int ENLARGE_ICON_SIZE = 30;

	public ItemImageView(Context context) {
		super(context);
		mContext = context;

		setDefaultBitmap();
	}

	private void setDefaultBitmap() {
		mImage = new ImageView(mContext);
		mImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		LayoutParams lp = (LayoutParams) mImage.getLayoutParams();
		lp.gravity = Gravity.CENTER;

		mSpinner = new ProgressBar(mContext);
		mSpinner.setLayoutParams(new FrameLayout.LayoutParams(ToolKit.dip2px(mContext, PROGRESSBAR_SIZE),
				ToolKit.dip2px(mContext, PROGRESSBAR_SIZE)));
		mSpinner.setIndeterminate(true);
		lp = (LayoutParams) mSpinner.getLayoutParams();
		lp.gravity = Gravity.CENTER;

		addView(mImage);
		// The spinner is added last so it draws on top of the image.
		addView(mSpinner);
	}

	public ItemImageView setItemNo(String itemNo) {
		this.mItemNo = itemNo;
		return this;
	}

	public ItemImageView setImageIndex(int imageIndex) {
		this.mImageIndex = imageIndex;
		return this;
	}

	public ItemImageView setCenterCrop() {
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return this;
	}

	/**
	 * The caption runs along the bottom in white on a backdrop that fades from translucent black,
	 * as the hot item pages show it.
	 */
	public ItemImageView setCaption(String caption) {
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
				new int[] { Color.parseColor("#AA000000"),
						Color.parseColor("#00000000") });
		gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		TextView tvCaption = new TextView(mContext);
		tvCaption.setText(caption);
		tvCaption.setTextColor(Color.WHITE);
		tvCaption.setTextSize(getResources().getInteger(R.integer.hot_item_caption_size));
		tvCaption.setBackgroundDrawable(gd);
		tvCaption.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvCaption.setMarqueeRepeatLimit(-1);
		tvCaption.setSingleLine();
		tvCaption.setSelected(true);
		int padding = ToolKit.dip2px(mContext, 5);
		tvCaption.setPadding(padding * 2, padding, padding, padding);
		tvCaption.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		addView(tvCaption);
		return this;
	}

	/**
	 * A magnifier in the bottom-right corner tells that a tap shows the image full size.
	 */
	public ItemImageView setEnlargeIcon() {
		ImageView ivEnlarge = new ImageView(mContext);
		ivEnlarge.setImageResource(R.drawable.zoom_in);
		int padding = ToolKit.dip2px(mContext, 5);
		ivEnlarge.setPadding(padding, padding, padding, padding);
		ivEnlarge.setLayoutParams(new FrameLayout.LayoutParams(ToolKit.dip2px(mContext, ENLARGE_ICON_SIZE),
				ToolKit.dip2px(mContext, ENLARGE_ICON_SIZE), Gravity.BOTTOM | Gravity.RIGHT));
		addView(ivEnlarge);
		return this;
	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);

		// setItemNo does not start a load, so it must be called before the view is laid out.
		if ( mItemNo == null )
			return;

		int imageWidth = this.getWidth();
		int imageHeight = this.getHeight();

		if ( imageWidth == 0 || imageHeight == 0 )
			return;

		mSpinner.setVisibility(View.VISIBLE);

		// Any earlier request is cancelled, so after a resize only this one fills mImage.
		if ( mGetImageTask != null )
			mGetImageTask.cancel(true);

		mGetImageTask = new GetItemImageTask();
		mGetImageTask.execute(imageWidth, imageHeight);
	}

	/**
	 * Takes the width and height. As in sharing an item image, the web service's time tick of
	 * the slot decides whether the saved file is still good; otherwise the image is downloaded
	 * and saved. Errors are printed and leave the spinner showing.
	 */
	private class GetItemImageTask extends AsyncTask<Integer, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(Integer... size) {
			int width = size[0];
			int height = size[1];
			String appComId = AppConfig.getInstance().getAppComId();
			String deviceId = AppConfig.getInstance().getDeviceId();
			String filePath = null;
			try {
				long timeTicks = WebServiceUtil.getInstance().getItemImageTimeTicks(appComId, deviceId, mItemNo, mImageIndex);
				if (!ToolKit.isItemImageExists(mItemNo, mImageIndex, width, height, timeTicks)) {
					Bitmap image = WebServiceUtil.getInstance().getItemBigImage(appComId, deviceId, mItemNo, mImageIndex, width, height);
					filePath = ToolKit.saveItemImage(image, mItemNo, mImageIndex, width, height, timeTicks);
				} else {
					filePath = ToolKit.getItemImageFilePath(mItemNo, mImageIndex, width, height, timeTicks);
				}
				return BitmapFactory.decodeFile(filePath);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap image) {
			if (image != null) {
				mImage.setImageBitmap(image);
				mSpinner.setVisibility(View.GONE);
			}
		}
	}
}
