/*
 * Search entry screen. It reads the starting query and category from the launching intent, then
 * shows a search box above a tabbed pager where tab 0 is products and tab 1 is suppliers, and
 * opens the matching tab. Submitting a query records it as a keyword for the visible tab, hands
 * the query and type to the result screen, and closes this screen. The cancel text just closes the
 * screen.
 */
package com.bradelor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.bradelor.adapter.SearchPagerAdapter;
import com.bradelor.database.KeywordDAO;
import com.viewpagerindicator.TabPageIndicator;

import java.lang.reflect.Field;

public class SearchActivity extends FragmentActivity implements View.OnClickListener {
	private final static String TAG = SearchActivity.class.getSimpleName();
	
	private SearchView svSearch;
	private ViewPager viewPager;
	private SearchPagerAdapter adapter;
	
	private int curItem = 0;
	
	private String fromClass;
	
	private String searchType;
	private String searchWhat;
	private String searchWay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		fromClass = intent.getStringExtra("fromclass");
		searchType = intent.getStringExtra("searchtype");
		searchWhat = intent.getStringExtra("searchwhat");
		searchWay = intent.getStringExtra("searchway");
		
		// Any type other than "suppliers", including a missing extra, opens the products tab. The
		// match ignores case, so "Suppliers" also selects tab 1.
		if("suppliers".equalsIgnoreCase(searchType)){
			curItem = 1;
		}else{
			curItem = 0;
		}
		setContentView(R.layout.activity_search);
		initView();
	}
	
	private void initView() {
		initSearch();
		initKeyword();
	}
	
	private void initKeyword() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new SearchPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Posting delays the tab switch until the pager is attached and can apply it, and false
        // jumps without the scroll animation.
        viewPager.post(new Runnable() {
			@Override
			public void run() {
				viewPager.setCurrentItem(curItem, false);
			}
		});
        
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
	}

	@SuppressLint("NewApi")
	private void initSearch() {
		TextView btnCancel = (TextView) findViewById(R.id.tv_right);
		btnCancel.setOnClickListener(this);
    	svSearch = (SearchView) findViewById(R.id.sv_search);
    	if(searchWhat != null && !"".equals(searchWhat)){
    		svSearch.setQuery(searchWhat, false);
    	}
    	
    	// The magnifier icon has no public id, so its framework id is looked up by name at runtime
    	// before its image is replaced.
    	int search_mag_icon_id = svSearch.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);  
    	ImageView mIconImage = (ImageView) svSearch.findViewById(search_mag_icon_id);
    	mIconImage.setImageResource(R.drawable.icon_search_light);
    	
    	// The search plate is a private field of SearchView, so its background is replaced via reflection
    	try {     
            Class<?> searchViewClass = svSearch.getClass();     
            Field ownField = searchViewClass.getDeclaredField("mSearchPlate");     
            ownField.setAccessible(true);     
            View mView = (View) ownField.get(svSearch);     
            mView.setBackground(getResources().getDrawable(R.drawable.shape_white_corners_button));     
        } catch (Exception e) {     
            e.printStackTrace();     
        }     
    	
    	// Keeping the view expanded shows the text field at once, instead of an icon that must be
    	// tapped first.
    	svSearch.setIconifiedByDefault(false);
		svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
			@Override
			public boolean onQueryTextSubmit(final String search) {
				doSearch(search);
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_right:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void doSearch(final String search) {
		// The type follows the tab shown when the query is submitted, not the one from the intent,
		// using the same mapping as onCreate: 0 is products, 1 is suppliers.
		if(viewPager.getCurrentItem() == 0)
			searchType = "products";
		else
			searchType = "suppliers";
		searchWhat = search;
		
		Handler handler = new Handler();
		// The keyword is saved in a later message on this thread, after startActivity and finish
		// have run. The tab index is read again at that point.
		handler.post(new Runnable() {
			@Override
			public void run() {
				KeywordDAO dao = new KeywordDAO(SearchActivity.this);
				dao.addUserHot(viewPager.getCurrentItem(), search);
			}
		});
		
		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("searchwhat", searchWhat);
		intent.putExtra("searchtype", searchType);
		startActivity(intent);
		finish();
	}
}
