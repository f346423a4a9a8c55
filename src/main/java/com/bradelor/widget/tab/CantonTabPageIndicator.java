/*
 * Builds one equal-width TextView tab per page of the ViewPager's adapter and colours the tab that
 * matches the pager's current item. setViewPager must run before notifyDataSetChanged, which reads
 * mViewPager. The page-change listener added there keeps the highlight in step with swipes, and a
 * tap on a tab moves the pager.
 */
package com.bradelor.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one tab per page title. A tap shows its page and the selected tab
 * follows the pager.
 */
public class CantonTabPageIndicator extends LinearLayout {

	/**
	 * Text colour of the selected tab; the other tabs use a translucent black.
	 */
	private static final int COLOR_SELECTED = Color.rgb(0xE5, 0x39, 0x35);
	private static final int COLOR_NORMAL = Color.argb(0x8A, 0, 0, 0);

	private ViewPager mViewPager;

	public CantonTabPageIndicator(Context context) {
		this(context, null);
	}

	public CantonTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentItem(position);
			}
		});
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the pager's adapter.
	 */
	public void notifyDataSetChanged() {
		removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		// A pager with no adapter yields no tabs.
		int count = adapter == null ? 0 : adapter.getCount();
		// 12 dp converted to pixels for the screen's density.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		for (int i = 0; i < count; i++) {
			final int index = i;
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			// A null page title gives an empty label.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// New tabs start unselected, and the listener fires only on later page changes, so the
		// current page is marked here.
		setCurrentItem(mViewPager.getCurrentItem());
	}

	private void setCurrentItem(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// The cast relies on notifyDataSetChanged adding only TextViews.
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}
}
