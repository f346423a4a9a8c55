package com.bradelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.vo.ProductPropertyDTO;

import java.util.List;

/**
 * Lists a product's properties as name and value rows; the list is held by reference.
 */
public class GoodsPropertyAdapter extends BaseAdapter{

	private Context context;
	
	private List<ProductPropertyDTO> listData;
	
	public GoodsPropertyAdapter(Context context, List<ProductPropertyDTO> data){
		this.context = context;
		this.listData = data;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_property, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvValue = (TextView) convertView.findViewById(R.id.tv_value);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ProductPropertyDTO temp = listData.get(position);
		holder.tvName.setText(temp.getPropertyEnName()+"");
		holder.tvValue.setText(temp.getPropertyEnValue()+"");
		return convertView;
	}
	
	class ViewHolder{
		TextView tvName;
		TextView tvValue;
	}
}
