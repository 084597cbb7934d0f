package com.solledex.QuoteNOW.widget;

import android.content.Context;

/**
 * The icon of a tab page, in the list of the pages after MORE: the image of the page's TABPAGE
 * program, loaded as ProgramImageView loads it.
 */
public class ProgramTabPageIconView extends ProgramImageView {

	public ProgramTabPageIconView(Context context) {
		super(context);
	}

	@Override
	public ProgramTabPageIconView setProgramCode(String programCode) {
		super.setProgramCode(programCode);
		return this;
	}

	/**
	 * The service keeps one image per program, so every index shows that image.
	 */
	public ProgramTabPageIconView setImageIndex(int imageIndex) {
		return this;
	}
}
