/*
 * Wraps each row from ViewHolderListAdapter in a SwipeMenuLayout whose menu the parent
 * SwipeMenuListView fills through createMenu.
 */
package com.bradelor.widget.swipe;

import android.view.View;
import android.view.ViewGroup;

import android.content.Context;

import com.bradelor.adapter.ViewHolderListAdapter;

/**
 * ViewHolderListAdapter for a SwipeMenuListView: each row is wrapped with the menu the list's
 * SwipeMenuCreator makes.
 */
public abstract class BaseSwipViewHolderListAdapter<T, H> extends ViewHolderListAdapter<T, H> {

	public BaseSwipViewHolderListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are ones this method returned; reset closes the row before its content
		// view is bound again.
		SwipeMenuLayout row = (SwipeMenuLayout) convertView;
		if (row == null) {
			SwipeMenuListView listView = (SwipeMenuListView) parent;
			View content = super.getView(position, null, parent);
			SwipeMenu menu = new SwipeMenu(context);
			listView.createMenu(menu);
			row = new SwipeMenuLayout(context, content, menu, listView);
		} else {
			row.reset();
			super.getView(position, row.getContentView(), parent);
		}
		// Set on every bind, so menu taps report the row's current position.
		row.setPosition(position);
		return row;
	}
}
