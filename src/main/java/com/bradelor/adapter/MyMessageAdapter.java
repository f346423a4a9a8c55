/*
 * Fills a message row: the subject gets a "[New] " prefix while its unread count is above 0, the
 * info shows getReceiverName and the content, and the note shows the creation time.
 */
package com.bradelor.adapter;

import android.content.Context;
import android.view.View;

import com.bradelor.vo.MessageDTO;

import java.util.ArrayList;

/**
 * Lists the user's messages: subject (marked while unread), sender and text, time.
 */
public class MyMessageAdapter extends MyBusinessAdapter<MessageDTO>{

	public MyMessageAdapter(Context context, ArrayList<MessageDTO> data){
		super(context, data);
	}

	@Override
	protected void refreshView(int position, MessageDTO temp, View view, ViewHolder holder) {
		holder.tvTitle.setText((temp.getUnReadNum() > 0 ? "[New] " : "")+temp.getSubject());
		holder.tvInfo.setText(temp.getReceiverName()+": "+temp.getContent());
		holder.tvNote.setText(temp.getCreateTime()+"");
	}
}
