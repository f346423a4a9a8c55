/*
 * Lets the user pick a country from a searchable list and returns the choice to the caller as an
 * activity result. Country rows come from a cache or, when the cache is empty, from a network
 * request whose response then fills the cache; updateView appends them to the shown list. Typing
 * in the search box runs CountryFilter, which swaps listData for the matching rows while
 * mOriginalValues keeps the full set. Tapping a row either returns at once or first saves the
 * country to the profile, depending on the open type.
 */
package com.bradelor.views.common;

import android.content.Intent;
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
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.parse.result.CountryJsonResult;
import com.bradelor.util.CacheUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.vo.CountryVO;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CountryActivity extends BaseActivity {

    /**
     * 打开方式-字段
     */
    public final static String PARAM_OPEN_TYPE = "OPEN_TYPE";

    private ListView lvCountry;
    /**
     * Shared with the adapter: initView takes it from getFilter, so both refer to one
     * CountryFilter instance.
     */
    private CountryFilter mFilter;
    private EditText etSearch;
    private TextView tvRight;

    //是否需要完善个人信息 打开方式
    private int openType;

    private CountryAdapter adapter;

    //列表
    private ArrayList<CountryVO> listData = new ArrayList<>();

    /**
     * Guards mOriginalValues, which the filter reads and writes on its worker thread while
     * updateView writes it on the main thread.
     */
    private final Object mLock = new Object();
    /**
     * Null until the first filter pass; after that it holds every loaded row, while listData holds
     * only the rows matching the current search.
     */
    private ArrayList<CountryVO> mOriginalValues;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country;
    }

    @Override
    protected void initUI() {
        super.initUI();
        initParam();
        initView();
        loadData();
    }

    private void initParam() {
        // -1 when the extra is absent; the row click treats -1 as return the pick at once and any
        // other value as save it to the profile first.
        openType = getIntent().getIntExtra(PARAM_OPEN_TYPE, -1);
    }

    private void initView() {
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);

        etSearch = (EditText) findViewById(R.id.tv_search);
        etSearch.addTextChangedListener(new EditChangedListener());
        lvCountry = (ListView) findViewById(R.id.lv_country);
        adapter = new CountryAdapter();
        lvCountry.setAdapter(adapter);
        // The cast holds because getFilter only ever returns a CountryFilter; keeping the
        // reference lets updateView re-run the search later.
        mFilter = (CountryFilter) adapter.getFilter();
        lvCountry.setTextFilterEnabled(true);
        lvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listData, which after a search is the filtered list, so the
                // tapped row matches what is on screen.
                final CountryVO row = listData.get(position);
                if (openType == -1) {
                    finishSet(row);
                } else {
                    RequestParams requestParams = new RequestParams();
                    // The id is turned into text by concatenation before it is sent.
                    requestParams.put("countryId", "" + row.countryId);

                    HttpUtil.post(CountryActivity.this.getApplication(), "personProfile/save.cf", requestParams, new CantonAsyncHttpResponseHandler<JsonResult>(CountryActivity.this, JsonResult.class) {

                        @Override
                        public void success(JsonResult jr) {
                            doToast("Done");
                            // The activity closes only after the server accepts the save; on
                            // failure the base handler runs and the user stays on the list.
                            finishSet(row);
                        }

                        @Override
                        public void failure(JsonResult jsonResult) {
                            super.failure(jsonResult);
                        }
                    });

                }

            }
        });
    }

    /**
     * Returns the pick as three extras, id, code and name; id and code are turned into text by
     * concatenation.
     */
    private void finishSet(CountryVO row) {
        Intent intent = new Intent();
        intent.putExtra("id", "" + row.countryId);
        intent.putExtra("code", "" + row.countryCode);
        intent.putExtra("name", row.countryEnName);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void loadData() {
        // A non-null cache skips the request entirely; only a fresh response is written back to
        // the cache.
        List<CountryVO> countryInfo = CacheUtil.getCountryCache();
        if (countryInfo != null) {
            updateView(countryInfo);
        } else {
            RequestParams requestParams = new RequestParams();
            HttpUtil.get(getApplication(), "dict/countries.cf", requestParams, new CantonAsyncHttpResponseHandler<CountryJsonResult>(this, CountryJsonResult.class) {

                @Override
                public void success(CountryJsonResult jr) {
                    updateView(jr.getData());
                    CacheUtil.setCountryCache(jr.getData());
                }
            });
        }


    }

    //--------------------------------------------view-----------------------------------------------

    private void updateView(List<CountryVO> data) {
        // Null data is ignored. New rows always go into listData; if a search has already run,
        // they are also added to the mOriginalValues snapshot and the current search text is
        // applied again so the filter output includes them.
        if (data != null) {
            listData.addAll(data);
            boolean refilter = false;
            synchronized (mLock) {
                if (mOriginalValues != null) {
                    // A new list is built and swapped in rather than added to in place, so a
                    // filter pass already holding the old list keeps iterating an unchanged list.
                    ArrayList<CountryVO> all = new ArrayList<>(mOriginalValues);
                    all.addAll(data);
                    mOriginalValues = all;
                    refilter = true;
                }
            }
            adapter.notifyDataSetChanged();
            if (refilter) {
                mFilter.filter(etSearch.getText().toString());
            }
        }
    }


    //--------------------------------------------其它-----------------------------------------------

    @Override
    protected void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Reads listData directly, so whatever list the filter last published is what the ListView
     * shows.
     */
    class CountryAdapter extends BaseAdapter implements Filterable {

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
            // The position doubles as the id, so a row's id changes when a search changes which
            // rows are listed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Row views are inflated once and recycled; the ViewHolder kept in the tag saves
            // repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(CountryActivity.this).inflate(R.layout.item_country, null);

                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvCode = (TextView) convertView.findViewById(R.id.tv_code);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CountryVO data = listData.get(position);
            // Only the English name is drawn; concatenation turns a null name into the text
            // "null".
            holder.tvName.setText("" + data.countryEnName);
            return convertView;
        }

        @Override
        public Filter getFilter() {

            // Created lazily on the first call; initView makes that first call, so mFilter is set
            // before any text change arrives.
            if (mFilter == null) {
                mFilter = new CountryFilter();
            }
            return mFilter;
        }
    }

    class ViewHolder {
        TextView tvName;
        TextView tvCode;
    }

    private class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // An empty box sends null, which performFiltering treats the same as an empty prefix
            // and answers with all rows.
            if (!"".equals(s.toString())) {
                mFilter.filter(s.toString());
            } else {
                mFilter.filter(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class CountryFilter extends Filter {
        /**
         * Runs on the Filter's worker thread; the result is applied on the main thread in
         * publishResults.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Taken only once. Later calls reuse this snapshot; rows loaded afterwards are added to it in updateView.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<>(listData);
                }
            }

            if (prefix == null || prefix.length() == 0) {
                ArrayList<CountryVO> list;
                synchronized (mLock) {
                    list = new ArrayList<>(mOriginalValues);
                }

                results.values = list;
                results.count = list.size();
            } else {
                // Matching is a case-insensitive substring test, not a prefix test: "land" matches
                // both "Finland" and "Poland".
                String prefixString = prefix.toString().toLowerCase();

                // Read once into a local so the loop keeps one list even if updateView swaps in a
                // new snapshot meanwhile.
                final ArrayList<CountryVO> values = mOriginalValues;
                final int count = values.size();

                final ArrayList<CountryVO> newValues = new ArrayList<>(count);

                for (CountryVO value : values) {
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
            // Replaces listData with the filtered list; an empty result invalidates the list view
            // instead of only reporting a change.
            listData = (ArrayList<CountryVO>) results.values;
            if (results.count > 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetInvalidated();
            }
        }
    }


}
