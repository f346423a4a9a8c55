/*
 * A horizontal row that inflates canton_label_text into itself and keeps its two TextViews, a
 * label on the left and a value on the right. Texts come from XML attributes at construction, or
 * later from the two setters.
 */
package com.bradelor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.util.StringUtil;

/**
 * 一行显示标签和文字的View (the horizontal twin of CantonLabelTextV)
 */
public class CantonLabelText extends LinearLayout {
	private TextView tvLeft;
	private TextView tvRight;

	/**
	 * Inflates too, so rows built in code (product properties) can take their texts.
	 */
	public CantonLabelText(Context context) {
		// With null attrs, init is skipped and both texts stay as the layout gives them until a
		// setter runs.
		this(context, null);
	}

	public CantonLabelText(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.canton_label_text, this);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvRight = (TextView) findViewById(R.id.tv_right);
		if (attrs != null) {
			init(attrs);
		}
	}

	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CantonLabelText);
		// Index 0 and 1 follow the attribute order of the CantonLabelText styleable; an attribute
		// left out yields null, which the TextView shows as no text.
		tvLeft.setText(a.getString(0));
		tvRight.setText(a.getString(1));
		a.recycle();
	}

	public void setLeftText(String text) {
		tvLeft.setText(text);
	}

	public void setRightText(String text) {
		// Input that StringUtil.isEmpty reports as empty is shown as an empty string.
		if (StringUtil.isEmpty(text)) {
			tvRight.setText("");
		} else {
			tvRight.setText(text);
		}
	}
}
