/*
 * Shows the community section as a tabbed ViewPager backed by CommunityPagerAdapter, with the tab
 * indicator bound to the same pager. The starting tab comes from the host activity's intent extra
 * INDEX (default 0) or from setIndex. loadData jumps to that tab and loads it. Selecting any page
 * asks the adapter to load again. Positions 0, 1 and 2 are read as the popular, followed and new
 * tabs.
 */
package com.bradelor.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradelor.R;
import com.bradelor.views.community.CommunityPagerAdapter;
import com.bradelor.widget.CantonTitleBar;
import com.bradelor.widget.tab.CantonTabPageIndicator;

public class MainSnsFragment extends BaseFragment {
	public static final String PARAM_INDEX = "INDEX";
	private CantonTitleBar titleBar;
	private CantonTabPageIndicator tab;
	private ViewPager viewPager;
	private CommunityPagerAdapter adapter;
	private View view;
	private int index;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (this.view != null) {
			return view;
		}
		view=inflater.inflate(R.layout.fragment_main_sns, container,false);
		initParam();
		initView();
		return view;
	}

	private void initParam() {
		// Read only once, on the first onCreateView; a later intent change has no effect unless
		// setIndex is called.
		index=getActivity().getIntent().getIntExtra(PARAM_INDEX, 0);
	}

	@Override
	protected void initView() {
		super.initView();

		titleBar=(CantonTitleBar)view.findViewById(R.id.titleBar);

		tab=(CantonTabPageIndicator)view.findViewById(R.id.tab);
		viewPager=(ViewPager)view.findViewById(R.id.viewpager);
		// Uses the activity's fragment manager, not this fragment's child manager, for the pages.
		adapter=new CommunityPagerAdapter(this, getActivity().getSupportFragmentManager());
		viewPager.setAdapter(adapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Runs on every selection, including a return to an already loaded tab.
				adapter.loadData();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		tab.setViewPager(viewPager);
	}


	public void loadData() {
		// Posting defers the jump and the load until the pager's queued UI work has run. Changing
		// to a different item also fires onPageSelected, so adapter.loadData can run twice.
		viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(index, false);
                adapter.loadData();
            }
        });
	}

	public boolean isPopular(){
		return viewPager.getCurrentItem()==0;
	}

	public boolean isFollowed(){
		return viewPager.getCurrentItem()==1;
	}

	public boolean isNew(){
		return viewPager.getCurrentItem()==2;
	}

	/**
	 * Only stored; the pager moves to it on the next loadData call.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
}
