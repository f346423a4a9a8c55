/*
 * Shows a list of PropertyVO entries as rows of two text views, the name as text and the value as
 * a hint. Rows are recycled through a ViewHolder kept in each view's tag, and the caller's list is
 * read directly by reference.
 */
package com.bradelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.vo.PropertyVO;

import java.util.ArrayList;

public class PropertyAdapter extends BaseAdapter{

	
	private Context context;
	
	private ArrayList<PropertyVO> listData;
	
	public PropertyAdapter (Context context, ArrayList<PropertyVO> datas){
		this.context = context;
		this.listData = datas;
	}
	
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			// Inflated only when the list view offers no row to reuse; a reused row already
			// carries its holder in the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_property, null);
			holder = new ViewHolder();
			holder.evPropertyName = (TextView) convertView.findViewById(R.id.ev_property_name);
			holder.evSelectCategory = (TextView) convertView.findViewById(R.id.ev_select_category);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		PropertyVO temp = listData.get(position);
		holder.evPropertyName.setText(temp.name+"");
		// The value is set as a hint, so it shows only while the view's own text is empty.
		holder.evSelectCategory.setHint(temp.value+"");
		
		return convertView;
	}
	
	
	class ViewHolder{
		TextView evPropertyName;
		TextView evSelectCategory;
	}

}
