package com.bradelor.adapter;

import android.content.Context;
import android.view.View;

import com.bradelor.vo.QuotationsDTO;

import java.util.ArrayList;

/**
 * Lists the quotations: company (marked while unread), price per unit and trade term.
 */
public class MyQuotationsAdapter extends MyBusinessAdapter<QuotationsDTO>{

	public MyQuotationsAdapter(Context context, ArrayList<QuotationsDTO> data){
		super(context, data);
	}

	@Override
	protected void refreshView(int position, QuotationsDTO temp, View view, ViewHolder holder) {
		holder.tvTitle.setText((temp.isRead() ? "" : "[New] ")+temp.getCompanyName());
		// A price of -1 means the supplier gave none.
		if(temp.getPrice() < 0){
			holder.tvInfo.setText("Price not provided");
		}else{
			holder.tvInfo.setText("US $"+temp.getPrice()+" / "+temp.getUnit());
		}
		holder.tvNote.setText(temp.getTrading()+"");
	}
}
