package com.bradelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.vo.QuotationsDTO;

import java.util.ArrayList;

/**
 * Lists the quotations: company (marked while unread), price per unit and trade term; the list is held by reference.
 */
public class MyQuotationsAdapter extends BaseAdapter{

	private Context context;
	
	private ArrayList<QuotationsDTO> listData;
	
	public MyQuotationsAdapter(Context context, ArrayList<QuotationsDTO> data){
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_business, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
			holder.tvNote = (TextView) convertView.findViewById(R.id.tv_note);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		QuotationsDTO temp = listData.get(position);
		holder.tvTitle.setText((temp.isRead() ? "" : "[New] ")+temp.getCompanyName());
		// A price of -1 means the supplier gave none.
		if(temp.getPrice() < 0){
			holder.tvInfo.setText("Price not provided");
		}else{
			holder.tvInfo.setText("US $"+temp.getPrice()+" / "+temp.getUnit());
		}
		holder.tvNote.setText(temp.getTrading()+"");
		return convertView;
	}
	
	class ViewHolder{
		TextView tvTitle;
		TextView tvInfo;
		TextView tvNote;
	}
}
