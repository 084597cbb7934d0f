package com.solledex.QuoteNOW.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solledex.QuoteNOW.data.DataStorage;

import java.text.NumberFormat;

/**
 * A grid cell of the given size: the image above its caption and, when the price is not 0, the
 * price. The display is not used; callers pass null.
 */
public class ELCellView extends LinearLayout {

	public ELCellView(Context context, Display display, View image, String caption, float price, int width, int height) {
		super(context);
		init(context, image, caption, price, width, height);
	}

	/**
	 * The vote count follows the caption, as in "Noodles (12)".
	 */
	public ELCellView(Context context, Display display, View image, String caption, float price, int width, int height, int voteCount) {
		super(context);
		init(context, image, caption + " (" + voteCount + ")", price, width, height);
	}

	private void init(Context context, View image, String caption, float price, int width, int height) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// The cell is a GridView child, so it takes the grid's layout params.
		setLayoutParams(new AbsListView.LayoutParams(width, height));
		
		image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		addView(image);
		
		int textColor = DataStorage.getInstance().company.menuTextColor;
		
		TextView tvCaption = new TextView(context);
		tvCaption.setText(caption);
		tvCaption.setTextColor(textColor);
		tvCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvCaption.setGravity(Gravity.CENTER);
		tvCaption.setSingleLine();
		tvCaption.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tvCaption.setMarqueeRepeatLimit(-1);
		tvCaption.setSelected(true);
		addView(tvCaption);
		
		// The price reads as in the item list, company currency then the locale-formatted number.
		if (price != 0) {
			TextView tvPrice = new TextView(context);
			tvPrice.setText(DataStorage.getInstance().company.currency + NumberFormat.getInstance().format(price));
			tvPrice.setTextColor(textColor);
			tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tvPrice.setGravity(Gravity.CENTER);
			addView(tvPrice);
		}
	}
}
