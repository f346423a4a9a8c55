/*
 * Fills an inquiry row with the subject, the receiver after "To:", and the creation time.
 */
package com.bradelor.adapter;

import android.content.Context;
import android.view.View;

import com.bradelor.vo.MessageDTO;

import java.util.ArrayList;

/**
 * Lists the user's inquiries: subject, receiver with the unread replies, sending time.
 */
public class MyInquiryAdapter extends MyBusinessAdapter<MessageDTO>{

	public MyInquiryAdapter(Context context, ArrayList<MessageDTO> data){
		super(context, data);
	}

	@Override
	protected void refreshView(int position, MessageDTO temp, View view, ViewHolder holder) {
		holder.tvTitle.setText(temp.getSubject()+"");
		String info = "To: "+temp.getReceiverName();
		// The unread part is added only when the count is above 0, e.g. "To: <receiver> (2
		// Unread)".
		if(temp.getUnReadNum() > 0){
			info += " ("+temp.getUnReadNum()+" Unread)";
		}
		holder.tvInfo.setText(info);
		holder.tvNote.setText(temp.getCreateTime()+"");
	}
}
