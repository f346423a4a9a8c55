package com.bradelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.vo.ProcurementDTO;

import java.util.ArrayList;

/**
 * Lists the user's buying requests: name, status with the quotations (unread among them), posting time; the list is held by reference.
 */
public class MyBuyAdapter extends BaseAdapter{

	private Context context;
	
	private ArrayList<ProcurementDTO> listData;
	
	public MyBuyAdapter(Context context, ArrayList<ProcurementDTO> data){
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
		ProcurementDTO temp = listData.get(position);
		holder.tvTitle.setText(temp.getProductName()+"");
		int quotes = temp.getQuoteNum() == null ? 0 : temp.getQuoteNum();
		int unread = temp.getUnReadQuoteNum() == null ? 0 : temp.getUnReadQuoteNum();
		holder.tvInfo.setText(temp.getStatus()+" · "+quotes+" Quotations ("+unread+" Unread)");
		holder.tvNote.setText(temp.getStartTime()+"");
		return convertView;
	}
	
	class ViewHolder{
		TextView tvTitle;
		TextView tvInfo;
		TextView tvNote;
	}
}
