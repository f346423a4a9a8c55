/*
 * Supplies the product and supplier search tabs to a pager, titled from topics. getItem creates
 * each fragment the first time its position is asked for and caches it in fragments, so later
 * calls return the same instance. Positions other than 0 and 1 get null.
 */
package com.bradelor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.bradelor.fragment.BaseFragment;
import com.bradelor.fragment.ProductSearchFragment;
import com.bradelor.fragment.SupplierSearchFragment;

public class SearchPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = SearchPagerAdapter.class.getSimpleName();
    private String topics[] = new String[]{
            "Products",
            "Suppliers"};

    /**
     * One slot per tab, keyed by position.
     */
    private SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>(topics.length);

    public SearchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {

        if (pos == 0) {
            if (fragments.get(pos) == null) {
                fragments.put(pos, new ProductSearchFragment());
            }
        } else if (pos == 1) {
            if (fragments.get(pos) == null) {
                fragments.put(pos, new SupplierSearchFragment());
            }
        }
        return fragments.get(pos);
    }

    @Override
    public int getCount() {
        // The tab count follows topics, so each title needs a matching case in getItem.
        return topics.length;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        return topics[pos];
    }
}
