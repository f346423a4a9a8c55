/*
 * An EditText subclass whose three constructors hand straight to the platform's, so it acts as a
 * stock text field whether built in code or from XML.
 */
package com.bradelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field.
 */
public class CantonEditText extends EditText {

	public CantonEditText(Context context) {
		super(context);
	}

	public CantonEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CantonEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
