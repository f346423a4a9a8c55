/*
 * Supplies the three community tabs to a pager: positions 0, 1 and 2 map to the popular, followed
 * and new fragments, with titles taken from topics. Each fragment is created lazily on first
 * request and cached in a field so that loadData can reach it later. loadData asks the owning
 * MainSnsFragment which tabs apply and reloads those that already exist.
 */
package com.bradelor.views.community;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bradelor.fragment.MainSnsFragment;

public class CommunityPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = CommunityPagerAdapter.class.getSimpleName();
    private PopularCommunityFragment popularCommunityFragment;
    private FollowedCommunityFragment followedCommunityFragment;
    private NewCommunityFragment newCommunityFragment;
    private String[] topics = {"Popular", "Followed", "What's New"};
    private MainSnsFragment mainSnsFragment;

    public CommunityPagerAdapter(MainSnsFragment mainSnsFragment, FragmentManager fm) {
        super(fm);
        this.mainSnsFragment = mainSnsFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 2 returns null; getCount keeps the pager within that range.
        Fragment fragment = null;
        if (position == 0) {
            if (popularCommunityFragment == null) {
                popularCommunityFragment = new PopularCommunityFragment();
            }
            fragment = popularCommunityFragment;
        } else if (position == 1) {
            if (followedCommunityFragment == null) {
                followedCommunityFragment = new FollowedCommunityFragment();
            }
            fragment = followedCommunityFragment;
        } else if (position == 2) {
            if (newCommunityFragment == null) {
                newCommunityFragment = new NewCommunityFragment();
            }
            fragment = newCommunityFragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the length of topics and the branches in getItem.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return topics[position];
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // The checks are independent, so several tabs can reload at once. Fragments that getItem
        // has not created yet are skipped.
        if (mainSnsFragment.isPopular()) {
            if (popularCommunityFragment != null) {
                popularCommunityFragment.loadData(true);
            }
        }
        if (mainSnsFragment.isFollowed()){
            if (followedCommunityFragment != null) {
                followedCommunityFragment.loadData(true);
            }
        }
        if (mainSnsFragment.isNew()){
            if (newCommunityFragment != null) {
                newCommunityFragment.loadData(true);
            }
        }

    }
}
