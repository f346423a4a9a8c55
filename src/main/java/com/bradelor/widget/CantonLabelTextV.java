/*
 * Label and value text pair inflated from canton_label_text_v, with initial texts from the
 * CantonLabelText styled attributes and setters to change them later.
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
 * 显示标签和文字的View
 */
public class CantonLabelTextV extends LinearLayout {
	private TextView tvLeft;
	private TextView tvRight;
	
	/**
	 * This constructor does not inflate the layout, so tvLeft and tvRight stay null; the setters
	 * need an instance built with attributes.
	 */
	public CantonLabelTextV(Context context) {
		super(context);
	}
	
	public CantonLabelTextV(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.canton_label_text_v, this);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvRight = (TextView) findViewById(R.id.tv_right);
		init(attrs);
	}
	
	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.CantonLabelText);
		// Index 0 fills the left label and index 1 the right value; a missing attribute yields
		// null, which shows as empty text.
		String leftText = a.getString(0);
		tvLeft.setText(leftText);
		String rightText = a.getString(1);
		tvRight.setText(rightText);
		a.recycle();
	}
	
	public void setLeftText(String text) {
		tvLeft.setText(text);
	}
	
	public void setRightText(String text) {
		// Any text StringUtil.isEmpty accepts is shown as an empty string.
		if(StringUtil.isEmpty(text)){
			tvRight.setText("");
		}else{
			tvRight.setText(text);
		}
		
	}
}
