/*
 * Shows search results on tabbed pages built from the search fields and JSON filter carried by the
 * launching intent. initParam reads those extras and picks the start page, page 0 for product
 * searches and page 1 otherwise. initTab wraps them in one SearchFilter for the pager adapter. The
 * title bar's right button sends the current page's filter to SearchFilterActivity, and tapping
 * the search field opens SearchActivity with the current query and type.
 */
package com.bradelor.views.search;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.bradelor.R;
import com.bradelor.adapter.SearchResultPagerAdapter;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.util.GsonUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.vo.filter.FilterParam;
import com.bradelor.vo.filter.SearchFilter;
import com.bradelor.widget.CantonSearchTitleBar;
import com.bradelor.widget.tab.CantonTabPageIndicator;

public class SearchResultActivity extends BaseActivity {
    /**
     * Request codes that tell a filter launch from page 0 apart from one from any other page.
     */
    public static final int REQUEST_CODE_PRODUCT = 10001, REQUEST_CODE_SUPPLIER = 10002;

    private CantonSearchTitleBar searchTitleBar;
    private CantonTabPageIndicator tab;
    private SearchResultPagerAdapter adapter;
    private ViewPager viewPager;
    private String searchWhat, searchType, searchWay, searchCode;
    private FilterParam filterParam;

    private int curItem = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initUI() {
        super.initUI();
        initParam();
        initFilter();
        initTitleBar();
        initTab();
    }

    private void initParam() {
        Intent intent = getIntent();
        searchWhat = intent.getStringExtra("searchWhat");
        searchType = intent.getStringExtra("searchType");
        searchWay = intent.getStringExtra("searchWay");
        searchCode = intent.getStringExtra("searchCode");
        filterParam = GsonUtil.deser(intent.getStringExtra("filterParam"), FilterParam.class);
        // The match ignores case, so "Products" also opens page 0; any other type, a missing one
        // included, opens page 1.
        if ("products".equalsIgnoreCase(searchType)) {
            curItem = 0;
        } else {
            curItem = 1;
        }
    }

    private void initFilter() {
    }

    private void initTitleBar() {
        searchTitleBar = (CantonSearchTitleBar)findViewById(R.id.searchBar);
        searchTitleBar.setSearchWhat(searchWhat);
        searchTitleBar.setOnSearchClickListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when the finger lifts, so one tap starts one SearchActivity; returning
                // false leaves the touch unconsumed for the view's own handling.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                    intent.putExtra("searchWhat", searchWhat);
                    intent.putExtra("searchType", searchType);
                    transferActivity(intent);
                }
                return false;
            }
        });

        searchTitleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        searchTitleBar.setOnRightButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Index 0 sends REQUEST_CODE_PRODUCT and any other index REQUEST_CODE_SUPPLIER;
                // both pass the adapter's filter for that index as the JSON "filter" extra that
                // SearchFilterActivity reads.
                int index = viewPager.getCurrentItem();
                if (index == 0) {
                    Intent intent = new Intent(SearchResultActivity.this, SearchFilterActivity.class);
                    intent.putExtra("filter", GsonUtil.ser(adapter.getFilter(index)));
                    transferActivityForResult(intent, REQUEST_CODE_PRODUCT);
                } else {
                    Intent intent = new Intent(SearchResultActivity.this, SearchFilterActivity.class);
                    intent.putExtra("filter", GsonUtil.ser(adapter.getFilter(index)));
                    transferActivityForResult(intent, REQUEST_CODE_SUPPLIER);
                }
            }
        });
    }

    private void initTab() {
        tab = (CantonTabPageIndicator) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        SearchFilter searchFilter = new SearchFilter();
        searchFilter.setSearchWhat(searchWhat);
        searchFilter.setSearchWay(searchWay);
        searchFilter.setSearchType(searchType);
        searchFilter.setSearchCode(searchCode);
        searchFilter.setFilterParam(filterParam);
        // The adapter receives the whole search state assembled above, including the deserialized
        // filter.
        adapter = new SearchResultPagerAdapter(getSupportFragmentManager(), searchFilter);
        viewPager.setAdapter(adapter);
        // Posted so the jump to curItem happens after the pager is laid out, with no animation.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(curItem, false);
            }
        });
        tab.setViewPager(viewPager);
    }
}
