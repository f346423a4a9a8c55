/*
 * Builds its children from a CantonTagAdapter in one pass and lays them out as a CantonFlowLayout,
 * sending each tap on a tag to a listener that can be set at any time.
 */
package com.bradelor.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flow layout whose tags come from a CantonTagAdapter; a tap on a tag goes to the listener.
 */
public class CantonTagFlowLayout extends CantonFlowLayout {

	private CantonTagAdapter mTagAdapter;
	private OnTagClickListener mOnTagClickListener;

	public CantonTagFlowLayout(Context context) {
		this(context, null);
	}

	public CantonTagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(CantonTagAdapter adapter) {
		mTagAdapter = adapter;
		// Old tags are removed before new ones are added, so another setAdapter call replaces
		// them; later changes to the adapter's data show only after such a call.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Captured per tag, so the listener receives that tag's own index.
			final int position = i;
			View tagView = adapter.getView(this, i, adapter.getItem(i));
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read at tap time, so a listener set after setAdapter still applies; its
					// boolean result is not used.
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(v, position, CantonTagFlowLayout.this);
					}
				}
			});
			addView(tagView);
		}
	}

	public CantonTagAdapter getAdapter() {
		return mTagAdapter;
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		mOnTagClickListener = onTagClickListener;
	}

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, CantonFlowLayout parent);
	}
}
