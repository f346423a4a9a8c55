/*
 * Hosts a search title bar over a two-page pager and passes a submitted keyword to
 * SearchResultActivity, then closes. It also defines the intent extra keys and the search way and
 * type values that CategoryActivity and this activity use. The page showing when the search is
 * submitted sets the search type and the history key under which the keyword is saved.
 */
package com.bradelor.views.search;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bradelor.R;
import com.bradelor.adapter.SearchPagerAdapter;
import com.bradelor.app.SystemEnv;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.views.BaseActivity;
import com.bradelor.widget.CantonSearchTitleBar;
import com.bradelor.widget.tab.CantonTabPageIndicator;

public class SearchActivity extends BaseActivity {

	public static final String PARAM_SEARCH_WAY = "searchWay";
	public static final String PARAM_SEARCH_TYPE = "searchType";
	public static final String PARAM_SEARCH_WHAT = "searchWhat";
	public static final String PARAM_SEARCH_CODE = "searchCode";
	public static final String PARAM_FILTER_PARAM = "filterParam";

	public static final String SEARCH_WAY_KEY = "key";
	public static final String SEARCH_WAY_CLASS = "class";
	public static final String SEARCH_WAY_FAVORITE = "favorite";

	public static final String SEARCH_TYPE_PRODUCT = "products";
	public static final String SEARCH_TYPE_SUPPLIER = "suppliers";

	private CantonSearchTitleBar searchTitleBar;

	private CantonTabPageIndicator tab;
	private ViewPager viewPager;
	private SearchPagerAdapter adapter;

	private String searchWhat;
	private String searchType;

	private int curItem;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search;
	}

	@Override
	protected void initUI() {
		super.initUI();

		initParam();
		initTitleBar();
		initTab();
	}

	private void initParam() {
		Intent intent = getIntent();
		searchType = intent.getStringExtra(PARAM_SEARCH_TYPE);
		searchWhat = intent.getStringExtra(PARAM_SEARCH_WHAT);

		// The supplier type, matched case-insensitively, opens page 1; any other value, including
		// a missing extra, opens page 0. Calling equalsIgnoreCase on the constant means a null
		// type cannot throw.
		if (SEARCH_TYPE_SUPPLIER.equalsIgnoreCase(searchType)) {
			curItem = 1;
		} else {
			curItem = 0;
		}
	}

	private void initTitleBar() {
		searchTitleBar = (CantonSearchTitleBar) findViewById(R.id.searchBar);
		searchTitleBar.setSearchWhat(searchWhat);
		searchTitleBar.setCallback(new CantonSearchTitleBar.Callback() {
			@Override
			public void execute(String search) {
				doSearch(search);
			}
		});
		searchTitleBar.setOnRightButtonClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});
	}

	private void initTab() {
		tab = (CantonTabPageIndicator) findViewById(R.id.tab);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		adapter = new SearchPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Posted to the pager's queue so the page switch runs after this setup has finished, with
		// no scrolling animation.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				viewPager.setCurrentItem(curItem, false);
			}
		});

		tab.setViewPager(viewPager);
	}

	public void doSearch(String text) {
		searchWhat = text;
		// The current page, not the type from the launching intent, decides the type: page 0 means
		// products, and any other page means suppliers.
		if (viewPager.getCurrentItem() == 0) {
			searchType = SEARCH_TYPE_PRODUCT;
			// 记录关键词历史
			SystemEnv.addKeywordHistory(text, "HIS_PRODUCT_KEYWORD");
		} else {
			searchType = SEARCH_TYPE_SUPPLIER;
			// 记录关键词历史
			SystemEnv.addKeywordHistory(text, "HIS_SUPPLIER_KEYWORD");
		}

		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra(PARAM_SEARCH_WHAT, searchWhat);
		intent.putExtra(PARAM_SEARCH_TYPE, searchType);
		transferActivity(intent);
		// The search screen closes after handing off, so going back from the results skips it.
		finish();
	}
}
