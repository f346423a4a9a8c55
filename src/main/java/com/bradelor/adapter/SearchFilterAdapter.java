/*
 * Lists HotWordVO keywords, one text row per entry, for the search filter view. The adapter reads
 * the caller's list directly and recycles rows through a ViewHolder stored in the view tag.
 */
package com.bradelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.vo.HotWordVO;

import java.util.ArrayList;

public class SearchFilterAdapter extends BaseAdapter{

	
	private Context context;
	
	private ArrayList<HotWordVO> listData;
	
	public SearchFilterAdapter(Context context,  ArrayList<HotWordVO> data){
		this.context =  context;
		this.listData = data;
		
	}
	
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int index) {
		return listData.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			// Inflated only for a fresh row; recycled rows come back with their holder in the tag,
			// so only the text needs setting.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_filter, null);
			holder  = new ViewHolder();
			holder.tvKey = (TextView)convertView.findViewById(R.id.tv_key);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		HotWordVO temp = listData.get(position);
		// A null key shows as the text null, since it is joined to an empty string.
		holder.tvKey.setText(temp.key+"");
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tvKey;
	}

}
