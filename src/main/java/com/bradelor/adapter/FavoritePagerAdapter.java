/*
 * Backs a two-page favourites pager: position 0 gets a ProductsFragment, any other position a
 * SuppliersFragment, each built with null, "favorite" and false. The page count and titles come
 * from topics, so its order must match the branches in getItem.
 */
package com.bradelor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bradelor.fragment.ProductsFragment;
import com.bradelor.fragment.SuppliersFragment;

/**
 * The favourite products and suppliers (kept in FavoriteDAO), one page each.
 */
public class FavoritePagerAdapter extends FragmentPagerAdapter {
    private String topics[] = new String[]{
            "Products",
            "Suppliers"};

    public FavoritePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        if (pos == 0) {
            return new ProductsFragment(null, "favorite", false);
        }
        // Every position other than 0 lands here, so a third topic without a new branch would show
        // suppliers again.
        return new SuppliersFragment(null, "favorite", false);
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
