/*
 * Lets the user narrow a search by checking categories, supplier types, locations and, behind a
 * toggle, phases, each shown as a checkable list on its own swipeable tab page. The incoming
 * filter arrives as a JSON intent extra and decides both which pages exist and which list items
 * start checked. initUI must run initParam before initTab, because the pages depend on the search
 * type, and initTab before the initFilter methods, because it creates the lists and adapters they
 * fill. Done checks the required selections, copies the list check states into a fresh filter and
 * opens the result screen; Reset refills every list from the incoming filter.
 */
package com.bradelor.views.search;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bradelor.R;
import com.bradelor.adapter.SelectAdapter;
import com.bradelor.adapter.ViewHolderListAdapter;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.util.GsonUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.vo.filter.FilterEntity;
import com.bradelor.vo.filter.FilterParam;
import com.bradelor.vo.filter.SearchFilter;
import com.bradelor.widget.CantonTitleBar;
import com.bradelor.widget.CantonToggle;
import com.bradelor.widget.tab.CantonTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterActivity extends BaseActivity {
    /**
     * Page titles, kept in the same order as filterViews so the title and page at each position
     * match; the pager adapter reads them in getCount and getPageTitle.
     */
    private static String[] topics;

    private CantonTitleBar titleBar;
    private View filterCategory, filterSupplier, filterLocation;
    private List<View> filterViews;
    private ViewPager viewPager;
    private CantonTabPageIndicator tab;
    private ProductFilterAdapter adapter;
    private ListView clv_category, clv_location, clv_companyType, clv_phase;
    private CantonToggle ct_toggle;
    private Button btnReset, btnDone;
    private SearchFilter searchFilter;

    private LinearLayout ll_phase;
    /**
     * One SelectAdapter per list, created in initTab; each holds the incoming filter's
     * FilterEntity objects, so a list position matches the entity index used when selections are
     * read back.
     */
    private ViewHolderListAdapter<FilterEntity, Object> locationAdapter, categoryAdapter, companyTypeAdapter,
            phaseAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_filter;
    }

    @Override
    protected void initUI() {
        super.initUI();
        initParam();
        initTitleBar();
        initTab();
        initFilterCategory();
        initFilterSupplier();
        initFilterLocation();
    }

    private void initParam() {
        // The "filter" extra is the JSON form of a SearchFilter; its search type must be non-null,
        // since equals is called on it here and again in initTab.
        searchFilter = GsonUtil.deser(getIntent().getStringExtra("filter"), SearchFilter.class);
        // Product searches get three pages (Category, Supplier Type, Location); any other type
        // drops Category, leaving two.
        if (searchFilter.getSearchType().equals("products")) {
            topics = new String[]{"Category", "Supplier Type", "Location"};
        } else {
            topics = new String[]{"Supplier Type", "Location"};
        }
    }

    private void initFilterLocation() {
        List<FilterEntity> locations = searchFilter.getFilterParam().locations;
        // An absent or empty location list leaves this list and its adapter untouched.
        if (locations != null && locations.size() != 0) {
            initListView(clv_location, locations, locationAdapter);
        }
    }

    private void initFilterSupplier() {
        List<FilterEntity> companyTypes = searchFilter.getFilterParam().companyTypes;
        if (companyTypes != null && companyTypes.size() != 0) {
            initListView(clv_companyType, companyTypes, companyTypeAdapter);
        }

        // A tap on the toggle shows or hides the phase panel through this listener.
        ct_toggle.setOnCheckedChangeListener(new CantonToggle.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CantonToggle view, boolean isChecked) {
                if (isChecked)
                    ll_phase.setVisibility(View.VISIBLE);
                else
                    ll_phase.setVisibility(View.GONE);
            }
        });

        // Default to all three phases selected when none are given
        List<FilterEntity> phases = searchFilter.getFilterParam().phases;
        if (phases == null || phases.size() == 0) {
            phases = new ArrayList<FilterEntity>();
            phases.add(new FilterEntity(true, "phase1", "1"));
            phases.add(new FilterEntity(true, "phase2", "2"));
            phases.add(new FilterEntity(true, "phase3", "3"));
            // The defaults are stored back on the filter so that initFilterParam, which copies the
            // filter's phases, has entities to mark.
            searchFilter.getFilterParam().phases = phases;
        }
        initListView(clv_phase, phases, phaseAdapter);
        // Posted so the toggle's checked state is set after the view is in place. setChecked does
        // not fire the listener above, so ll_phase is shown or hidden here to match.
        ct_toggle.post(new Runnable() {
            @Override
            public void run() {
                if (searchFilter.getFilterParam().filterExhibitor) {
                    ct_toggle.setChecked(true);
                } else {
                    ct_toggle.setChecked(false);
                }
                ll_phase.setVisibility(ct_toggle.isChecked() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void initFilterCategory() {
        List<FilterEntity> categories = searchFilter.getFilterParam().categories;
        if (categories != null && categories.size() != 0) {
            initListView(clv_category, categories, categoryAdapter);
        }
    }

    private void initListView(final ListView clv, List<FilterEntity> list,
            final ViewHolderListAdapter<FilterEntity, Object> adapter) {
        // Clearing first makes a repeat call, as from Reset, replace the items rather than append
        // to them.
        adapter.clearListData();
        adapter.addListData(list);
        // The adapter is attached only on the first call; later calls refresh the one already
        // attached.
        if (clv.getAdapter() == null)
            clv.setAdapter(adapter);
        else
            adapter.notifyDataSetChanged();

        // Restore checked states once the list has laid out its items
        clv.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < clv.getCount(); i++) {
                    FilterEntity entity = (FilterEntity) clv.getAdapter().getItem(i);
                    // Each item's check is set from its entity's isSeleced flag, and checks the
                    // flag does not hold are cleared.
                    if (entity.isSeleced)
                        clv.setItemChecked(i, true);
                    else
                        clv.setItemChecked(i, false);
                }
            }
        });
    }

    private void initTitleBar() {
        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
    }

    private void initTab() {
        filterViews = new ArrayList<View>();
        // The pages are inflated with no parent; the pager attaches them in instantiateItem.
        filterCategory = getLayoutInflater().inflate(R.layout.filter_category, null);
        filterSupplier = getLayoutInflater().inflate(R.layout.filter_supplier_type, null);
        filterLocation = getLayoutInflater().inflate(R.layout.filter_location, null);

        // 若searchType为Supplier, 只有两个tab
        if (searchFilter.getSearchType().equals("products"))
            filterViews.add(filterCategory);
        filterViews.add(filterSupplier);
        filterViews.add(filterLocation);

        // init views
        clv_location = (ListView) filterLocation.findViewById(R.id.clv_locations);
        clv_companyType = (ListView) filterSupplier.findViewById(R.id.clv_company_types);
        clv_phase = (ListView) filterSupplier.findViewById(R.id.clv_phases);
        ct_toggle = (CantonToggle) filterSupplier.findViewById(R.id.ct_toggle);
        ll_phase = (LinearLayout) filterSupplier.findViewById(R.id.ll_phase);
        // The category list is looked up even when the Category page is left out, so
        // initFilterCategory still has a list to fill.
        clv_category = (ListView) filterCategory.findViewById(R.id.clv_categories);
        locationAdapter = new SelectAdapter(this);
        companyTypeAdapter = new SelectAdapter(this);
        phaseAdapter = new SelectAdapter(this);
        categoryAdapter = new SelectAdapter(this);
        btnReset = (Button) findViewById(R.id.btn_reset);
        // The activity itself is passed as the click listener for both buttons; onSingleClick
        // tells them apart by view id.
        btnReset.setOnClickListener(this);
        btnDone = (Button) findViewById(R.id.btn_done);
        btnDone.setOnClickListener(this);

        tab = (CantonTabPageIndicator) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        adapter = new ProductFilterAdapter();
        // Every page stays attached: a list runs the check restore posted in initListView only
        // once attached, and Done reads the checked states of all pages.
        viewPager.setOffscreenPageLimit(filterViews.size());
        viewPager.setAdapter(adapter);
        // Posted so the pager opens on its first page, with no scroll animation, once it is laid
        // out.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(0, false);
            }
        });
        tab.setViewPager(viewPager);
    }

    @Override
    public void onSingleClick(View v) {
        switch (v.getId()) {
        case R.id.btn_reset:
            // Re-running the setup reloads each adapter and re-checks items from the filter's
            // isSeleced flags, and posts the toggle state again from filterExhibitor.
            initFilterCategory();
            initFilterLocation();
            initFilterSupplier();
            break;
        case R.id.btn_done:
            // On success the result screen gets the search fields unchanged plus the rebuilt
            // filter as JSON, and this screen closes.
            if (checkSelect()) {
                Intent intent = new Intent(this, SearchResultActivity.class);
                intent.putExtra("searchWay", searchFilter.getSearchWay());
                intent.putExtra("searchType", searchFilter.getSearchType());
                intent.putExtra("searchWhat", searchFilter.getSearchWhat());
                intent.putExtra("searchCode", searchFilter.getSearchCode());
                intent.putExtra("filterParam", GsonUtil.ser(initFilterParam()));
                transferActivity(intent);
                finish();
            }
            break;
        }
    }

    /**
     * Checks run in order: company type, location, then phase only while the toggle is on; the
     * first empty one alerts and returns false. E.g. with the toggle off and no phase checked, one
     * checked company type and one checked location pass.
     */
    private boolean checkSelect() {
        boolean isOk = false;
        if (clv_companyType.getCheckedItemCount() == 0) {
            alert("Please check a companyType.");
        } else if (clv_location.getCheckedItemCount() == 0) {
            alert("Please check a location.");
        } else if (ct_toggle.isChecked() && clv_phase.getCheckedItemCount() == 0) {
            alert("Please check a phase.");
        } else
            isOk = true;
        return isOk;
    }

    private FilterParam initFilterParam() {
        // Work on a deep copy so the original filter stays untouched
        FilterParam filterParam = GsonUtil.deser(GsonUtil.ser(searchFilter.getFilterParam()), FilterParam.class);
        // Categories are read back only for products, the one type whose Category page is shown.
        if (searchFilter.getSearchType().equals("products"))
            resetListItemState(filterParam.categories, clv_category);
        resetListItemState(filterParam.locations, clv_location);
        resetListItemState(filterParam.companyTypes, clv_companyType);
        resetListItemState(filterParam.phases, clv_phase);
        // The exhibitor flag follows the toggle alone, whatever the phase checks are.
        filterParam.filterExhibitor = ct_toggle.isChecked();
        return filterParam;
    }

    /**
     * Copies the check state at each list index onto the entity at the same index, which relies on
     * the adapter showing the list in that order; a null list is skipped.
     */
    private void resetListItemState(List<FilterEntity> list, ListView lv) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (lv.isItemChecked(i))
                    list.get(i).isSeleced = true;
                else
                    list.get(i).isSeleced = false;
            }
        }
    }

    /**
     * Serves the pre-inflated filterViews as pages; each page's key object is the view itself, so
     * isViewFromObject is an identity check and destroyItem only detaches the view, which keeps it
     * and its list state for reuse.
     */
    class ProductFilterAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // topics and filterViews are both built from the search type, so their lengths agree:
            // 3 for products, 2 otherwise.
            return topics.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(filterViews.get(position));
            return filterViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(filterViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return topics[position];
        }
    }
}
