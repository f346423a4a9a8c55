/*
 * Fills a buying-request row: the title is the product name, the info joins the status with the
 * quotation counts, and the note is the start time.
 */
package com.bradelor.adapter;

import android.content.Context;
import android.view.View;

import com.bradelor.vo.ProcurementDTO;

import java.util.ArrayList;

/**
 * Lists the user's buying requests: name, status with the quotations (unread among them), posting time.
 */
public class MyBuyAdapter extends MyBusinessAdapter<ProcurementDTO>{

	public MyBuyAdapter(Context context, ArrayList<ProcurementDTO> data){
		super(context, data);
	}

	@Override
	protected void refreshView(int position, ProcurementDTO temp, View view, ViewHolder holder) {
		holder.tvTitle.setText(temp.getProductName()+"");
		// A null count shows as 0; for example, 5 quotes with a null unread count give "… · 5
		// Quotations (0 Unread)".
		int quotes = temp.getQuoteNum() == null ? 0 : temp.getQuoteNum();
		int unread = temp.getUnReadQuoteNum() == null ? 0 : temp.getUnReadQuoteNum();
		holder.tvInfo.setText(temp.getStatus()+" · "+quotes+" Quotations ("+unread+" Unread)");
		holder.tvNote.setText(temp.getStartTime()+"");
	}
}
