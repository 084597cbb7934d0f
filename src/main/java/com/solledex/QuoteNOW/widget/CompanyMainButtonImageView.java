package com.solledex.QuoteNOW.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solledex.QuoteNOW.R;

/**
 * A main button of the page header. Its index picks the button's image: 1 is main button 2 and
 * 3 is main button 4, as the header ids imageViewCompanyMainButton02 and 04 number them.
 */
public class CompanyMainButtonImageView extends ImageView {

	public CompanyMainButtonImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageIndex(int imageIndex) {
		if (imageIndex == 1) {
			setImageResource(R.drawable.btn_main_2);
		} else if (imageIndex == 3) {
			setImageResource(R.drawable.btn_main_4);
		}
	}
}
