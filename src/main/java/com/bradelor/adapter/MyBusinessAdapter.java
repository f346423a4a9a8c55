package com.bradelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bradelor.R;

import java.util.List;

/**
 * The rows of the user's business lists (item_my_business: title, info, note); the list is held by
 * reference, so the caller's changes show after a notify. A subclass fills the three texts.
 */
public abstract class MyBusinessAdapter<T> extends ViewHolderListAdapter<T, MyBusinessAdapter.ViewHolder>{

	public MyBusinessAdapter(Context context, List<T> data){
		super(context);
		this.items = data;
	}

	@Override
	protected View getConvertView(T item, LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.item_my_business, null);
	}

	@Override
	protected ViewHolder getHolder() {
		return new ViewHolder();
	}

	@Override
	protected void findView(View view, ViewHolder holder, T item) {
		holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
		holder.tvInfo = (TextView) view.findViewById(R.id.tv_info);
		holder.tvNote = (TextView) view.findViewById(R.id.tv_note);
	}

	public static class ViewHolder{
		TextView tvTitle;
		TextView tvInfo;
		TextView tvNote;
	}
}
