/*
 * Binds product properties into rows through the view-holder base. Each new row inflates
 * item_goods_property and looks up its name and value views once. Every bind then writes the
 * property's English name and value.
 */
package com.bradelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.vo.ProductPropertyDTO;

import java.util.List;

/**
 * Lists a product's properties as name and value rows; the list is held by reference.
 */
public class GoodsPropertyAdapter extends ViewHolderListAdapter<ProductPropertyDTO, GoodsPropertyAdapter.ViewHolder>{

	public GoodsPropertyAdapter(Context context, List<ProductPropertyDTO> data){
		super(context);
		this.items = data;
	}

	@Override
	protected View getConvertView(ProductPropertyDTO item, LayoutInflater inflater, int position) {
		// Inflated with no parent, so layout parameters on the layout's root are not applied
		// against the list.
		return inflater.inflate(R.layout.item_goods_property, null);
	}

	@Override
	protected ViewHolder getHolder() {
		return new ViewHolder();
	}

	@Override
	protected void findView(View view, ViewHolder holder, ProductPropertyDTO item) {
		holder.tvName = (TextView) view.findViewById(R.id.tv_name);
		holder.tvValue = (TextView) view.findViewById(R.id.tv_value);
	}

	@Override
	protected void refreshView(int position, ProductPropertyDTO temp, View view, ViewHolder holder) {
		// Appending "" turns a null name or value into the text "null" instead of passing null to
		// setText.
		holder.tvName.setText(temp.getPropertyEnName()+"");
		holder.tvValue.setText(temp.getPropertyEnValue()+"");
	}

	static class ViewHolder{
		TextView tvName;
		TextView tvValue;
	}
}
