/*
 * Builds the product and supplier result tabs for one search. Each fragment is created on its
 * first getItem call and kept in its own field for later calls. At creation it is given the
 * constructor's SearchFilter, serialized by GsonUtil under SearchFilter.PARAM_FILTER. getFilter
 * reads the current filter back from the fragment at a position, so that fragment must already
 * have been created through getItem.
 */
package com.bradelor.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bradelor.fragment.BaseFragment;
import com.bradelor.fragment.ProductResultFragment;
import com.bradelor.fragment.SupplierResultFragment;
import com.bradelor.util.GsonUtil;
import com.bradelor.vo.filter.SearchFilter;

public class SearchResultPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = SearchResultPagerAdapter.class.getSimpleName();
    private String topics[] = new String[]{
            "Products",
            "Suppliers"};

    private ProductResultFragment productResultFragment;
    private SupplierResultFragment supplierResultFragment;
    /**
     * The search's starting filter, sent to both fragments.
     */
    private SearchFilter searchFilter;

    public SearchResultPagerAdapter(FragmentManager fm, SearchFilter searchFilter) {
        super(fm);
        this.searchFilter = searchFilter;
    }

    public SearchFilter getFilter(int position) {
        SearchFilter searchFilter = null;
        if (position == 0) {
            searchFilter = productResultFragment.getFilter();
        } else if (position == 1) {
            searchFilter = supplierResultFragment.getFilter();
        }
        // Both getFilter and getItem give null for positions other than 0 and 1.
        return searchFilter;
    }

    @Override
    public Fragment getItem(int pos) {
        BaseFragment fragment = null;
        if (pos == 0) {
            if (productResultFragment == null) {
                productResultFragment = new ProductResultFragment();
                Bundle bundle = new Bundle();
                // The filter is passed only at creation; afterwards the fragment holds its own
                // serialized copy, which getFilter reports.
                bundle.putString(SearchFilter.PARAM_FILTER, GsonUtil.ser(searchFilter));
                productResultFragment.setArguments(bundle);
            }
            fragment = productResultFragment;
        } else if (pos == 1) {
            if (supplierResultFragment == null) {
                supplierResultFragment = new SupplierResultFragment();
                Bundle bundle = new Bundle();
                bundle.putString(SearchFilter.PARAM_FILTER, GsonUtil.ser(searchFilter));
                supplierResultFragment.setArguments(bundle);
            }
            fragment = supplierResultFragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return topics.length;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return topics[pos];
    }
}
