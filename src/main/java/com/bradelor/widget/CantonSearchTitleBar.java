/*
 * Builds a search header from an inflated layout: an optional left icon, a text field, and an
 * optional right icon or right text. XML attributes are read once in init. They decide which side
 * views show, the right icon image, the hint, and whether the field can take focus. Pressing Enter
 * in the field hides the keyboard and hands the typed text to the registered Callback. The side
 * click setters attach to whichever view is visible when they are called, so they belong after
 * construction.
 */
package com.bradelor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;

public class CantonSearchTitleBar extends LinearLayout {

	private ImageView ivLeft;
	private ImageView ivRight;
	private TextView tvRight;
	private EditText etSearch;
	private Callback callback;

	public CantonSearchTitleBar(Context context) {
		this(context, null);

	}

	public CantonSearchTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.cantont_search_title_bar, this);
		ivLeft = (ImageView) findViewById(R.id.iv_left);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		tvRight = (TextView) findViewById(R.id.tv_right);
		etSearch = (EditText) findViewById(R.id.et_search);
		
		// Acts on the key release only, so one Enter press triggers one search rather than two;
		// returning false leaves the event for the field's default handling.
		etSearch.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {  
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					//隐藏软键盘  
					imm.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// With no callback set, Enter only hides the keyboard.
					if (callback != null){
						callback.execute(etSearch.getText().toString());
					}
				}
				return false;
			}
		});
		init(attrs);

	}

	private void init(AttributeSet attrs) {
		// Values are read by styleable index; the booleans default to false, so the side views
		// stay hidden unless the XML turns them on.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.CantonSearchTitleBar);
		boolean showIvLeft = typedArray.getBoolean(1,false);
		if (showIvLeft) {
			ivLeft.setVisibility(View.VISIBLE);
		} else {
			ivLeft.setVisibility(View.GONE);
		}
		boolean showIvRight = typedArray.getBoolean(3,false);
		if (showIvRight) {
			ivRight.setVisibility(View.VISIBLE);
		} else {
			ivRight.setVisibility(View.GONE);
		}
		boolean showTvRight = typedArray.getBoolean(2,false);
		if (showTvRight) {
			tvRight.setVisibility(View.VISIBLE);
		} else {
			tvRight.setVisibility(View.GONE);
		}
		Drawable ivRightDrawable = typedArray.getDrawable(0);
		if (ivRightDrawable != null) {
			ivRight.setImageDrawable(ivRightDrawable);
		}
		String searchHint = typedArray.getString(5);
		etSearch.setHint(searchHint);
		
		// Unlike the visibility flags this defaults to true, so the field is focusable unless the
		// attribute says otherwise.
		boolean searchEnable = typedArray.getBoolean(4, true);
		etSearch.setFocusable(searchEnable);
		typedArray.recycle();
	}

	public void setOnLeftButtonClickListener(OnClickListener clickListener) {
		if (ivLeft.getVisibility() == View.VISIBLE) {
			ivLeft.setOnClickListener(clickListener);
		}
	}

	/**
	 * The icon takes precedence over the text when both are visible; if neither is visible, the
	 * listener is not attached.
	 */
	public void setOnRightButtonClickListener(OnClickListener clickListener) {
		if (ivRight.getVisibility() == View.VISIBLE) {
			ivRight.setOnClickListener(clickListener);
		} else if (tvRight.getVisibility() == View.VISIBLE){
			tvRight.setOnClickListener(clickListener);
		}
	}
	
	public void setOnSearchClickListener(OnTouchListener touchListener) {
		etSearch.setOnTouchListener(touchListener);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	public void setSearchWhat(String searchWhat){
		etSearch.setText(searchWhat);
	}

	public interface Callback{
		public void execute(String searchWhat);
	}

}
