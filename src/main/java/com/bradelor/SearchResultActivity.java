/*
 * Shows the results of a search. It reads the query, category, optional category code, search way
 * and fair filter from the intent, puts the query in the title bar, and fills a tabbed pager built
 * from those values, opening the suppliers tab when asked. Tapping the title reopens the search
 * screen with the current query, the right button opens the filter screen for the visible tab, and
 * the left button closes the screen.
 */
package com.bradelor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.adapter.SearchResultPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

public class SearchResultActivity extends FragmentActivity implements View.OnClickListener {
	private final static String TAG = SearchResultActivity.class.getSimpleName();

	private TextView tvTitle;
	
	private ViewPager viewPager;
	
	private int curItem = 0;
	
	private String searchType;
	private String searchWhat;
	private String searchCode;
	private String searchWay;
	private boolean filterFairNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		searchType = intent.getStringExtra("searchtype");
		searchWhat = intent.getStringExtra("searchwhat");
		searchCode = intent.getStringExtra("searchcode");
		searchWay = intent.getStringExtra("searchway");
		filterFairNo = intent.getBooleanExtra("filterFairNo", false);
		Log.e(TAG, "searchWhat="+searchWhat);
		
		if("suppliers".equalsIgnoreCase(searchType)){
			curItem = 1;
		}else{
			curItem = 0;
		}
		
		setContentView(R.layout.activity_search_result);
		initView();
	}
	
	private void initView() {
		initTitle();
		initFavorite();
	}

	private void initTitle() {
		LinearLayout llLeft = (LinearLayout) findViewById(R.id.ll_left);
		llLeft.setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		if(searchWhat != null)
			tvTitle.setText(searchWhat);
    	
		// In "class" mode the title keeps the name while searchWhat becomes the code, and the
		// title is not clickable. initFavorite runs after this, so it already sees the code.
		if("class".equalsIgnoreCase(searchWay)){
			searchWhat = searchCode;
		}else{
			tvTitle.setOnClickListener(this);
		}
		
		ImageView ivRight = (ImageView) findViewById(R.id.iv_right);
		ivRight.setImageResource(R.drawable.icon_filter);
		
		LinearLayout llRight = (LinearLayout) findViewById(R.id.ll_right);
		llRight.setOnClickListener(this);
	}
	
	
	private void initFavorite() {
		String search = searchWhat;
		// The pager searches by code in "class" mode and by the typed text otherwise.
		if("class".equalsIgnoreCase(searchWay)){
			search = searchCode;
		}
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		SearchResultPagerAdapter adapter = new SearchResultPagerAdapter(getSupportFragmentManager(), search, searchWay, filterFairNo);
        viewPager.setAdapter(adapter);
        
        // Posted so the pager is attached before it jumps, without animation, to tab 1 for
        // suppliers or tab 0 otherwise.
        viewPager.post(new Runnable() {
			@Override
			public void run() {
				viewPager.setCurrentItem(curItem, false);
			}
		});
        
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.tv_title:
			Intent iSearch = new Intent(this, SearchActivity.class);
			iSearch.putExtra("searchtype", searchType);
			iSearch.putExtra("searchwhat", searchWhat);
			iSearch.putExtra("fromclass", "SearchResultActivity");
			startActivity(iSearch);
			// This screen closes so the search screen replaces it instead of stacking on top; that
			// screen opens a new result screen when a query is submitted.
			finish();
			break;
		case R.id.ll_right:
			Intent intent = new Intent(this, FilterActivity.class);
			// The type sent to the filter screen follows the visible tab. The title text is sent
			// instead of searchWhat, so in "class" mode the filter gets the display name together
			// with the code.
			if(viewPager.getCurrentItem() == 0)
				searchType = "products";
			else
				searchType = "suppliers";
			intent.putExtra("searchtype", searchType);
			intent.putExtra("searchwhat", tvTitle.getText().toString());
			intent.putExtra("searchcode", searchCode);
			intent.putExtra("searchway", searchWay);
			intent.putExtra("fromclass", "SearchResultActivity");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
