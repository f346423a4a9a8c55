/*
 * A country picker. Countries come from CacheUtil or from "dict/countries.cf" and appear in a
 * ListView that a search box filters as the user types. Tapping a row returns the country's id,
 * code and English name through setResult. CountryAdapter always reads listData, which MyFilter
 * replaces with each filtered subset. mOriginalValues keeps the full list under mLock. If a
 * "countryname" extra is given, it is put into the search box and applied as a filter once data
 * arrives.
 */
package com.bradelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradelor.cache.CacheUtil;
import com.bradelor.database.CountryDAO;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.GsonUtil;
import com.bradelor.parse.result.CountryJsonResult;
import com.bradelor.vo.CountryVO;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CountryActivity extends Activity implements View.OnClickListener{

	private ListView lvCountry;
	/**
	 * publishResults replaces this with the filtered subset. getView, getCount and the item click
	 * all index this current list, not the full one.
	 */
	private ArrayList<CountryVO> listData = new ArrayList<CountryVO>();
	private CountryAdapter adapter;
	private EditText evName;
	private String countryName;
	private TextView tvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country);
		// An optional preset that becomes the initial filter text after the countries load.
		countryName = getIntent().getStringExtra("countryname");
		initTitle();
		initView();
		loadData();
	}
	
	private void initTitle(){
    	LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_left);
    	llLeft.setOnClickListener(this);
    	View view = findViewById(R.id.ll_right);
    	view.setVisibility(View.GONE);
    	tvTitle = (TextView) findViewById(R.id.tv_title);
    	tvTitle.setText("Select Country");
	}
	
	private void initView(){
		evName = (EditText)findViewById(R.id.ev_name);
		evName.addTextChangedListener(new EditChangedListener());
		lvCountry = (ListView)findViewById(R.id.lv_country);
		adapter = new CountryAdapter();
		lvCountry.setAdapter(adapter);
		
		//滤波器信息
		mFilter = (MyFilter)adapter.getFilter();
		
		// The adapter's getFilter has already created and stored mFilter before this point, so the
		// text watcher and updateView can call it.
		lvCountry.setTextFilterEnabled(true);
		lvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position refers to the filtered list. For example, after filtering by "ger", row
				// 0 is the first country whose name contains "ger".
				CountryVO row = (CountryVO)listData.get(position);
				Intent intent = new Intent();
				// Id and code are sent as strings by concatenating them with "".
				intent.putExtra("id", ""+row.countryId);
				intent.putExtra("code", ""+row.countryCode);
				intent.putExtra("name", row.countryEnName);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}
	
	private void loadData(){
		List<CountryVO> countryInfo = CacheUtil.getCountryCache();
		if(countryInfo != null){
			updateView(countryInfo);
		}else{
			RequestParams requestParams = new RequestParams();
			HttpUtil.get(getApplication(), "dict/countries.cf", requestParams, new AsyncHttpResponseHandler (){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String jsonTxt = new String(responseBody);
					CountryJsonResult jr = (CountryJsonResult) GsonUtil.getObject(jsonTxt, CountryJsonResult.class);
					if(jr.isSuccess()){
						updateView(jr.getData());
						// The list is shown first and then cached, so later opens of this screen
						// skip the request.
						CacheUtil.setCountryCache(jr.getData());
					}else{
						Toast.makeText(CountryActivity.this, "country not load,try again.", Toast.LENGTH_SHORT).show();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					error.printStackTrace();
					Toast.makeText(CountryActivity.this, "country not load,try again.", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	private void updateView(List<CountryVO> data){
		if(data != null){
			// After appending, the full list is copied into mOriginalValues. This replaces any
			// snapshot a filter took before the data arrived, such as an empty one taken while
			// typing early.
			listData.addAll(data);
			synchronized (mLock) {
				mOriginalValues = new ArrayList<CountryVO>(listData);
			}
			adapter.notifyDataSetChanged();
			// Setting the text also fires the text watcher, which filters by the same string. The
			// explicit filter call then repeats it.
			if(countryName != null){
				evName.setText(countryName);
				mFilter.filter(countryName);
			}
		}
	}
	
	private void loadDataOld(){
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				CountryDAO dao = new CountryDAO(CountryActivity.this);
				listData.addAll(dao.countryList());
				adapter.notifyDataSetChanged();
				if(countryName != null){
					evName.setText(countryName);
					mFilter.filter(countryName);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			CountryActivity.this.finish();
			break;
		}
	}
	
	/**
	 * Holds a row's two TextViews so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView tvName;
		TextView tvCode;
	}
	
	class CountryAdapter extends BaseAdapter implements Filterable{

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
			// The id is just the row position in the current list.
			return index;
		}

		@Override
		public Filter getFilter() {
			// Created on first use and shared, so the activity and the adapter use a single filter
			// instance.
			if(mFilter == null){
				mFilter = new MyFilter();
			}
			return mFilter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				// Inflated without a parent, so the row's root layout parameters from XML are not
				// applied.
				convertView = LayoutInflater.from(CountryActivity.this).inflate(R.layout.item_country, null);
				holder = new ViewHolder();
				holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tvCode = (TextView)convertView.findViewById(R.id.tv_code);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			CountryVO data = (CountryVO)listData.get(position);
			holder.tvName.setText(""+data.countryEnName);
			holder.tvCode.setText(""+data.countryCode);
			return convertView;
		}
	}
	
	//改变的监听  
    private class EditChangedListener implements TextWatcher {  
  
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
        }  
  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
            // 改变后的字符  
        	//进行数据检索
        	if(!"".equals(s.toString())){
        		mFilter.filter(s.toString());
        	}else{
        		mFilter.filter(null);
        	}
        }  
  
        @Override  
        public void afterTextChanged(Editable s) {  
        }  
  
    }
    
    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so only
     * publishResults touches the adapter.
     */
    class MyFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			// The full list is captured on the first filter call. Every later filter reads from
			// this snapshot because publishResults replaces listData. updateView refreshes the
			// snapshot when data arrives.
			if(mOriginalValues == null){
				synchronized (mLock) {
					mOriginalValues = new ArrayList<CountryVO>(listData);
				}
			}
			if(prefix == null || prefix.length() == 0){
				synchronized (mLock) {
					ArrayList<CountryVO> list = new ArrayList<CountryVO>(mOriginalValues);
					results.values = list;
					results.count = list.size();
				}
			}else{
				// Matching is a case-insensitive substring test on the English name. For example,
				// "an" matches both "Canada" and "Japan".
				String prefixString = prefix.toString().toLowerCase();
				
				final ArrayList<CountryVO> values = mOriginalValues;
                final int count = values.size();
                final ArrayList<CountryVO> newValues = new ArrayList<CountryVO>(count);

                for (int i = 0; i < count; i++) {
                	CountryVO value = values.get(i);
                    final String title = value.countryEnName.toLowerCase();

                    if (title.indexOf(prefixString) != -1) {
                        newValues.add(value);
                    } 
                }
                results.values = newValues;
                results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The adapter now reads the new list. Zero matches invalidate the list view, and any
			// other count just refreshes it.
			listData = (ArrayList<CountryVO>) results.values;
            if (results.count > 0) {
            	adapter.notifyDataSetChanged();
            } else {
            	adapter.notifyDataSetInvalidated();
            }
		}
    }
    
    /**
     * Shared by the adapter, the text watcher and updateView.
     */
    private MyFilter mFilter;
    /**
     * The full country list that filters search in. It is replaced whenever updateView receives
     * data.
     */
    private ArrayList<CountryVO> mOriginalValues;
    /**
     * Guards copies to and from mOriginalValues, which are taken on both the UI thread and the
     * filter's worker thread.
     */
    private final Object mLock = new Object();
}
