/*
 * Shows a fixed-style text row that implements Checkable by adding or removing a check mark at its
 * right end. The mark is the right drawable given in XML, or a bundled icon when none is given.
 * setChecked swaps it in and out while keeping the other three compound drawables.
 */
package com.bradelor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Checkable;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.util.DensityUtil;

public class CantonSelectText extends TextView implements Checkable {

	private boolean mChecked;
	private Drawable mCheckDrawable;

	public CantonSelectText(Context context) {
		this(context, null);
	}

	public CantonSelectText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public CantonSelectText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundResource(R.color.white);
		setPadding(DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 16), DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 16));
		setTextColor(getResources().getColor(R.color.black87));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		setHeight(DensityUtil.dip2px(context, 54));

		mCheckDrawable = getCompoundDrawables()[2];
		if (mCheckDrawable == null) {
			// Context.getDrawable exists only from API 21, so older devices load the icon through
			// Resources.
			if (Build.VERSION.SDK_INT < 21) {
				mCheckDrawable = context.getResources().getDrawable(R.drawable.icon_check);
			} else {
				mCheckDrawable = context.getDrawable(R.drawable.icon_check);
			}
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size here; otherwise the mark would have no size.
		mCheckDrawable.setBounds(0, 0, mCheckDrawable.getIntrinsicWidth(), mCheckDrawable.getIntrinsicHeight());
		// mChecked starts false, so a new view begins unchecked with the mark removed.
		setChecked(mChecked);
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		if (checked) {
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], mCheckDrawable, getCompoundDrawables()[3]);
		} else {
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
		}

	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

}
