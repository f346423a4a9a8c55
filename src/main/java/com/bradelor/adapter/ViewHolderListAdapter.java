package com.bradelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with a view holder: a subclass makes the row view (getConvertView), its holder
 * (getHolder) and looks up the holder's views once (findView); refreshView binds every time.
 */
public abstract class ViewHolderListAdapter<T, H> extends BaseAdapter {

	protected Context context;
	protected List<T> items = new ArrayList<T>();

	public ViewHolderListAdapter(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Appends the data; null adds nothing.
	 */
	public void addListData(List<T> data) {
		if (data != null) {
			items.addAll(data);
		}
	}

	public void clearListData() {
		items.clear();
	}

	/**
	 * The live list: changes to it show after notifyDataSetChanged.
	 */
	public List<T> getListData() {
		return items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		H holder;
		if (convertView == null) {
			convertView = getConvertView(item, LayoutInflater.from(context), position);
			holder = getHolder();
			findView(convertView, holder, item);
			convertView.setTag(holder);
		} else {
			holder = (H) convertView.getTag();
		}
		refreshView(position, item, convertView, holder);
		return convertView;
	}

	protected abstract View getConvertView(T item, LayoutInflater inflater, int position);

	protected abstract H getHolder();

	protected abstract void findView(View view, H holder, T item);

	protected abstract void refreshView(int position, T item, View view, H holder);
}
