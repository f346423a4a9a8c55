/*
 * Shows the supplier search start screen: a tag cloud of popular keywords fetched from the server
 * and a list of recent keywords read from local storage under "HIS_SUPPLIER_KEYWORD". Each section
 * hides itself when there is nothing to show. Tapping a tag or a recent entry passes the keyword
 * to the hosting SearchActivity's doSearch. The clear link overwrites the stored history and
 * redraws the recent section.
 */
package com.bradelor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.SearchKeyJsonData;
import com.bradelor.parse.result.SearchKeyJsonResult;
import com.bradelor.util.StringUtil;
import com.bradelor.views.search.SearchActivity;
import com.bradelor.vo.local.HistoryKeywordDTO;
import com.bradelor.widget.flowlayout.CantonFlowLayout;
import com.bradelor.widget.flowlayout.CantonTagAdapter;
import com.bradelor.widget.flowlayout.CantonTagFlowLayout;
import com.loopj.android.http.RequestParams;

public class SupplierSearchFragment extends BaseFragment {
    private View view;

    private CantonTagFlowLayout flSupplier;
    private ListView lv_recent;
    private TextView tv_clear;

    private CantonTagAdapter<String> flSupplierAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached in a field, so initView and loadData run once per fragment instance.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_supplier_search, container, false);
        initView();
        loadData();
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        flSupplier = (CantonTagFlowLayout) view.findViewById(R.id.fl_supplier);
        lv_recent = (ListView) view.findViewById(R.id.lv_recent);
        tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A new HistoryKeywordDTO is saved over the stored history, then loadHistory
                // redraws the recent section from what is now stored.
                SystemEnv.save(new HistoryKeywordDTO(), "HIS_SUPPLIER_KEYWORD");
                loadHistory();
            }
        });
    }

    private void loadData() {
        loadPopular();
        loadHistory();
    }

    private void loadPopular() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("searchType", 1);
        // Only a successful response updates the popular section; it stays as laid out until then.
        HttpUtil.post(getActivity().getApplication(), "home/getLatestHotKeyWords.cf", requestParams, new CantonAsyncHttpResponseHandler<SearchKeyJsonResult>(getContext(), SearchKeyJsonResult.class) {
            @Override
            public void success(SearchKeyJsonResult searchKeyJsonResult) {
                updatePopular(searchKeyJsonResult);
            }
        });
    }

    /**
     * Only the first data entry is used, and its keyword field holds comma-separated keywords:
     * "lamp,chair" becomes two tags. A null result, empty data or an empty first keyword hides the
     * popular section instead.
     */
    private void updatePopular(SearchKeyJsonResult searchKeyJsonResult) {
        if (searchKeyJsonResult == null || searchKeyJsonResult.getData() == null || searchKeyJsonResult.getData().size() == 0
                || StringUtil.isEmpty(((SearchKeyJsonData) searchKeyJsonResult.getData().get(0)).getKeyword())) {
            view.findViewById(R.id.ll_popular).setVisibility(View.GONE);
            return;
        }
        String[] s = ((SearchKeyJsonData) searchKeyJsonResult.getData().get(0)).getKeyword().split(",");

        view.findViewById(R.id.ll_popular).setVisibility(View.VISIBLE);
        flSupplierAdapter = new CantonTagAdapter<String>(s) {
            @Override
            public View getView(CantonFlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(flSupplier.getContext()).inflate(R.layout.item_search_tag, flSupplier, false);
                tv.setText(s);
                return tv;
            }
        };
        flSupplier.setAdapter(flSupplierAdapter);
        flSupplier.setOnTagClickListener(new CantonTagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, CantonFlowLayout parent) {
                // The host activity must be a SearchActivity; the tag's keyword is read back from
                // the adapter by position.
                SearchActivity searchActivity = (SearchActivity) getActivity();
                searchActivity.doSearch((String) flSupplierAdapter.getItem(position));
                return true;
            }
        });
    }

    private void loadHistory() {
        // With no stored history or an empty keyword list the recent section is hidden; otherwise
        // each stored keyword becomes a row.
        HistoryKeywordDTO historyKeywordDTO = SystemEnv.get(HistoryKeywordDTO.class, "HIS_SUPPLIER_KEYWORD");
        if (historyKeywordDTO == null || historyKeywordDTO.getKeywords().size() == 0) {
            view.findViewById(R.id.ll_recent).setVisibility(View.GONE);
            return;
        }
        view.findViewById(R.id.ll_recent).setVisibility(View.VISIBLE);
        lv_recent.setAdapter(new ArrayAdapter(getContext(), R.layout.item_search_item, historyKeywordDTO.getKeywords()));
        lv_recent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped keyword is read from the list's adapter and searched through the
                // host, which must be a SearchActivity.
                String item = (String) (lv_recent.getAdapter()).getItem(position);
                SearchActivity searchActivity = (SearchActivity) getActivity();
                searchActivity.doSearch(item);
            }
        });
    }
}
