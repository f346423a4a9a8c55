/*
 * Holds the tag data that CantonTagFlowLayout.setAdapter reads through getCount, getItem and
 * getView, once per position.
 */
package com.bradelor.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes the tag views of a CantonTagFlowLayout from a list of data.
 */
public abstract class CantonTagAdapter<T> {

	private List<T> mTagDatas;

	public CantonTagAdapter(T[] datas) {
		// Copies the array into a new ArrayList.
		mTagDatas = new ArrayList<T>(Arrays.asList(datas));
	}

	public CantonTagAdapter(List<T> datas) {
		// Keeps the list as given; null makes getCount return 0.
		mTagDatas = datas;
	}

	public int getCount() {
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	public abstract View getView(CantonFlowLayout parent, int position, T t);
}
