/*
 * Shows the product search landing screen: a tag cloud of popular keywords fetched from the server
 * and a list of recently searched keywords stored locally under "HIS_PRODUCT_KEYWORD".
 * onCreateView inflates once, wires the clear action, then loads both sections, hiding either one
 * when it has nothing to show. Tapping a tag or a recent keyword hands that string to the host's
 * doSearch, so the fragment must be attached to a SearchActivity.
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
import com.bradelor.parse.result.SearchKeyJsonResult;
import com.bradelor.util.StringUtil;
import com.bradelor.views.search.SearchActivity;
import com.bradelor.vo.local.HistoryKeywordDTO;
import com.bradelor.widget.flowlayout.CantonFlowLayout;
import com.bradelor.widget.flowlayout.CantonTagAdapter;
import com.bradelor.widget.flowlayout.CantonTagFlowLayout;
import com.loopj.android.http.RequestParams;

/**
 * 产品搜索页
 */
public class ProductSearchFragment extends BaseFragment {

    /**
     * Cached layout; a second onCreateView call returns it without re-wiring views or reloading
     * data.
     */
    private View view;
    private CantonTagFlowLayout flProduct;
    private CantonTagAdapter<String> flProductAdapter;
    private ListView lv_recent;
    private TextView tv_clear;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_product_search, container, false);
        initView();
        loadData();
        return view;
    }


    @Override
    protected void initView() {
        super.initView();
        flProduct = (CantonTagFlowLayout) view.findViewById(R.id.fl_product);
        lv_recent = (ListView) view.findViewById(R.id.lv_recent);
        tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Overwrites the stored history with a fresh HistoryKeywordDTO and reloads, so
                // loadHistory hides the recent section if that object has no keywords.
                SystemEnv.save(new HistoryKeywordDTO(), "HIS_PRODUCT_KEYWORD");
                loadHistory();
            }
        });
    }

    private void loadData() {
        loadPopular();
        loadHistory();
    }

    private void loadPopular() {
        RequestParams reqParams = new RequestParams();
        reqParams.put("searchType", 0);
        // Only the success callback is overridden here, so the popular section is changed only
        // when a response arrives.
        HttpUtil.post(getActivity().getApplication(), "home/getLatestHotKeyWords.cf", reqParams, new CantonAsyncHttpResponseHandler<SearchKeyJsonResult>(getContext(), SearchKeyJsonResult.class) {
            @Override
            public void success(SearchKeyJsonResult jsonResult) {
                updatePopular(jsonResult);
            }
        });
    }

    private void updatePopular(SearchKeyJsonResult jsonResult) {
        // Popular keywords arrive as one comma-separated string in the first data element; other
        // elements are ignored, e.g. "shoes,bags,toys" gives three tags.
        if (jsonResult != null && jsonResult.getData() != null && jsonResult.getData().size() != 0 && !StringUtil.isEmpty(jsonResult.getData().get(0).getKeyword())) {
            final String[] keys = jsonResult.getData().get(0).getKeyword().split(",");
            view.findViewById(R.id.ll_popular).setVisibility(View.VISIBLE);
            // Kept in a field so the tag click listener can read the keyword at the tapped
            // position.
            flProductAdapter = new CantonTagAdapter<String>(keys) {
                @Override
                public View getView(CantonFlowLayout parent, int position, String s) {
                    // Inflated against flProduct without attaching, so the item layout's
                    // parameters apply while the flow layout adds the tag itself.
                    TextView tv = (TextView) LayoutInflater.from(flProduct.getContext()).inflate(R.layout.item_search_tag, flProduct, false);
                    tv.setText(s);
                    return tv;
                }
            };
            flProduct.setAdapter(flProductAdapter);
            flProduct.setOnTagClickListener(new CantonTagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, CantonFlowLayout parent) {
                    SearchActivity searchActivity = (SearchActivity) getActivity();
                    searchActivity.doSearch(flProductAdapter.getItem(position));
                    // Returning true marks the tag click as handled.
                    return true;
                }
            });
        } else {
            view.findViewById(R.id.ll_popular).setVisibility(View.GONE);
        }
    }

    private void loadHistory() {

        // Reads the same key that the clear action overwrites.
        HistoryKeywordDTO historyKeywordDTO = SystemEnv.get(HistoryKeywordDTO.class, "HIS_PRODUCT_KEYWORD");
        if (historyKeywordDTO != null && historyKeywordDTO.getKeywords() != null && historyKeywordDTO.getKeywords().size() != 0) {
            view.findViewById(R.id.ll_recent).setVisibility(View.VISIBLE);
            // A new adapter is set on each call, so a reload after clearing replaces the list
            // contents.
            lv_recent.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_search_item, historyKeywordDTO.getKeywords()));
            lv_recent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped keyword is read back from the list's adapter by position.
                    String str = ((String) lv_recent.getAdapter().getItem(position));
                    SearchActivity searchActivity = (SearchActivity) getActivity();
                    searchActivity.doSearch(str);
                }
            });
        } else {
            view.findViewById(R.id.ll_recent).setVisibility(View.GONE);
        }
    }
}
