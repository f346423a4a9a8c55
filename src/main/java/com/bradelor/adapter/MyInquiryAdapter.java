package com.bradelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.vo.MessageDTO;

import java.util.ArrayList;

/**
 * Lists the user's inquiries: subject, receiver with the unread replies, sending time; the list is held by reference.
 */
public class MyInquiryAdapter extends BaseAdapter{

	private Context context;
	
	private ArrayList<MessageDTO> listData;
	
	public MyInquiryAdapter(Context context, ArrayList<MessageDTO> data){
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
		MessageDTO temp = listData.get(position);
		holder.tvTitle.setText(temp.getSubject()+"");
		String info = "To: "+temp.getReceiverName();
		if(temp.getUnReadNum() > 0){
			info += " ("+temp.getUnReadNum()+" Unread)";
		}
		holder.tvInfo.setText(info);
		holder.tvNote.setText(temp.getCreateTime()+"");
		return convertView;
	}
	
	class ViewHolder{
		TextView tvTitle;
		TextView tvInfo;
		TextView tvNote;
	}
}
