/*
 * Builds a title header with a title and two side slots, each either a text view or an icon
 * container. Attributes read in init pick each slot's form. A right drawable replaces the right
 * text with the icon, and a left flag replaces the left text with the left container. The click
 * setters then attach to whichever form of a slot is visible at the time of the call.
 */
package com.bradelor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.util.StringUtil;

public class CantonTitleBar extends LinearLayout {

	private TextView tvLeft;
	private TextView tvRight;
	private TextView tvTitle;
	private LinearLayout llLeft;
	private LinearLayout llRight;
	private ImageView ivRight;

	public CantonTitleBar(Context context) {
		this(context, null);
	}

	public CantonTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.cantont_title_bar, this);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvTitle = (TextView) findViewById(R.id.tv_bar_title);
		llLeft = (LinearLayout) findViewById(R.id.ll_left);
		llRight = (LinearLayout) findViewById(R.id.ll_right);
		ivRight = (ImageView) findViewById(R.id.iv_right);
        // Without XML attributes init is skipped, and every child keeps the visibility set in the
        // layout.
        if (attrs != null){
        	init(attrs);
        }
	}

	private void init(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CantonTitleBar);
		String valLeft = typedArray.getString(0);
		setForTextView(valLeft, tvLeft);
		String valRight = typedArray.getString(2);
		setForTextView(valRight, tvRight);
		// A drawable overrides any right text read just above: the text is hidden and the icon
		// container is shown.
		Drawable ivRightDrawable =typedArray.getDrawable(1);
		if (ivRightDrawable != null){
			tvRight.setVisibility(View.GONE);
			llRight.setVisibility(View.VISIBLE);
			ivRight.setImageDrawable(ivRightDrawable);
		}
		
		
		
		String valTitle = typedArray.getString(4);
		setForTextView(valTitle, tvTitle);
		Boolean showIvLeft = typedArray.getBoolean(3,false);
		if (showIvLeft) {
			tvLeft.setVisibility(View.GONE);
			llLeft.setVisibility(View.VISIBLE);
		} else {
			llLeft.setVisibility(View.GONE);
		}
        typedArray.recycle();
	}

	public void setTitle(String val) {
		tvTitle.setText(val);
		tvTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * Empty text makes the view INVISIBLE, keeping its space in the bar instead of collapsing it.
	 */
	private void setForTextView(String val, TextView tv) {
		if (StringUtil.isEmpty(val)) {
			tv.setVisibility(View.INVISIBLE);
		} else {
			tv.setVisibility(View.VISIBLE);
			tv.setText(val);
		}
	}

	public void setOnLeftButtonClickListener(OnClickListener clickListener) {
		// Text takes priority. Empty left text is INVISIBLE, not VISIBLE, so the container is
		// tried next; if that is GONE, no listener is attached.
		if (tvLeft.getVisibility() == View.VISIBLE) {
			tvLeft.setOnClickListener(clickListener);
		} else if (llLeft.getVisibility() == View.VISIBLE){
			llLeft.setOnClickListener(clickListener);
		}
	}

	public void setOnRightButtonClickListener(OnClickListener clickListener) {
		if (tvRight.getVisibility() == View.VISIBLE) {
			tvRight.setOnClickListener(clickListener);
		} else if (llRight.getVisibility() == View.VISIBLE) {
			llRight.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * Exposes the right text view; changing its visibility also changes which view
	 * setOnRightButtonClickListener picks.
	 */
	public TextView getRightText(){
		return tvRight;
	}

}
