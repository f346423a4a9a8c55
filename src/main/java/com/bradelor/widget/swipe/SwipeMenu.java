/*
 * Collects, in order, the items a SwipeMenuCreator adds; SwipeMenuLayout makes one button per item
 * in that order.
 */
package com.bradelor.widget.swipe;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row shows when swiped.
 */
public class SwipeMenu {

	private Context mContext;
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
