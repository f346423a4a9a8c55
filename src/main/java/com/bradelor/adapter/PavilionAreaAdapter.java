/*
 * Feeds a list of PavilionAreaDTO items to an Android list view, one row per item, showing a fixed
 * icon, the item's English name and its booth figure. The caller owns the list, and getCount and
 * getView read it on each call, so changes to it appear once the view redraws.
 */
package com.bradelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.vo.PavilionAreaDTO;

import java.util.ArrayList;

public class PavilionAreaAdapter 	extends BaseAdapter{

	
	private Context context;
	/**
	 * Held by reference, not copied; positions from the list view index straight into it.
	 */
	private ArrayList<PavilionAreaDTO> data;
	
	public PavilionAreaAdapter(Context context,ArrayList<PavilionAreaDTO> data){
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		PavilionAreaDTO temp = data.get(position);
		if(convertView == null){
			// Inflated only when no recycled row is offered; the ViewHolder kept in the tag spares
			// later calls the findViewById lookups.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_pavilion_area, null);
			holder = new ViewHolder();
			holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tvCategory = (TextView) convertView.findViewById(R.id.tv_category);
			holder.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row gets the same drawable, whatever the item.
		holder.ivPic.setImageResource(R.drawable.icon_pavilion_industry);
		// Joining to an empty string turns the value into text, so a null name shows as the word
		// null.
		holder.tvCategory.setText(temp.getEname()+"");
		holder.tvDetail.setText(temp.getBooths()+"");
		return convertView;
	}
	
	
	class ViewHolder{
		ImageView ivPic;
		TextView tvCategory;
		TextView tvDetail;
	}
}
