package com.bradelor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bradelor.R;

/**
 * On/off switch. A tap flips it and tells the listener; setChecked only sets the state, so a
 * screen can show stored values without its listener acting on them.
 */
public class CantonToggle extends ImageView {

	private boolean mChecked;
	private OnCheckedChangeListener mListener;

	public CantonToggle(Context context) {
		this(context, null);
	}

	public CantonToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(R.drawable.toggle_off);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(!mChecked);
				if (mListener != null) {
					mListener.onCheckedChanged(CantonToggle.this, mChecked);
				}
			}
		});
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		setImageResource(checked ? R.drawable.toggle_on : R.drawable.toggle_off);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(CantonToggle view, boolean isChecked);
	}
}
