package com.bradelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's image view, e.g. the profile photo the image loader draws into.
 */
public class CantonImageView extends ImageView {

	public CantonImageView(Context context) {
		super(context);
	}

	public CantonImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CantonImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
