/*
 * Shows hot words as one-line rows and narrows them with a case-insensitive substring filter.
 * getCount, getItem and getView all read through rows(), which gives the filtered list once a
 * filter has published matches and the full list otherwise. The filter collects its matches on its
 * worker thread and publishes them on the UI thread, where swapping shown and notifying redraws
 * the list.
 */
package com.bradelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.vo.HotWordVO;

import java.util.ArrayList;

/**
 * Lists hot-word keys, one text row each; the list is held by reference. A list's text filter
 * (setFilterText) narrows the rows to the keys that contain the text, case aside.
 */
public class HotWordAdapter extends BaseAdapter implements Filterable{

	
	private Context context;
	
	private ArrayList<HotWordVO> listData;
	
	/**
	 * The rows that pass the filter, or null while no filter is set.
	 */
	private ArrayList<HotWordVO> shown;
	
	public HotWordAdapter(Context context,  ArrayList<HotWordVO> data){
		this.context =  context;
		this.listData = data;
		
	}
	
	private ArrayList<HotWordVO> rows(){
		// shown also returns to null after an empty filter text, because performFiltering then
		// leaves results.values unset.
		return shown == null ? listData : shown;
	}
	
	@Override
	public int getCount() {
		return rows().size();
	}

	@Override
	public Object getItem(int index) {
		return rows().get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder in its tag, so the text view is looked up only
		// when a row is first inflated.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_filter, null);
			holder  = new ViewHolder();
			holder.tvKey = (TextView)convertView.findViewById(R.id.tv_key);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		HotWordVO temp = rows().get(position);
		holder.tvKey.setText(temp.key+"");
		
		return convertView;
	}
	
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence text) {
				FilterResults results = new FilterResults();
				if (text != null && text.length() > 0) {
					ArrayList<HotWordVO> found = new ArrayList<HotWordVO>();
					// Loops over a copy of listData, so changes to the list after the copy is
					// taken do not reach this pass.
					for (HotWordVO row : new ArrayList<HotWordVO>(listData)) {
						// Both sides are lower-cased, so the text "Led" matches the key "LED
						// lamp"; rows with a null key never match.
						if (row.key != null && row.key.toLowerCase().contains(text.toString().toLowerCase())) {
							found.add(row);
						}
					}
					results.values = found;
					results.count = found.size();
				}
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence text, FilterResults results) {
				shown = (ArrayList<HotWordVO>) results.values;
				notifyDataSetChanged();
			}
		};
	}
	
	class ViewHolder{
		TextView tvKey;
	}

}
