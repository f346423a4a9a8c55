/*
 * Covers the search screen opened from Home: hot keywords loaded for product and supplier search,
 * the Enter key on each tab, and the recent-keyword histories kept through SystemEnv. Before each
 * test both histories are replaced with empty HistoryKeywordDTO objects and Home is opened, so
 * recent lists start hidden, and Backend is reset after. Result screens are not launched; their
 * intents are read from the application's started-activity queue, and page finds a tab's fragment
 * view by class.
 */
package com.bradelor.views.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.fragment.ProductSearchFragment;
import com.bradelor.fragment.SupplierSearchFragment;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.MainActivity;
import com.bradelor.vo.local.HistoryKeywordDTO;
import com.bradelor.widget.flowlayout.CantonTagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The search screen from Home: hot keywords of the stand-in, recent keywords kept on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Set before each test by openHome and reused by openSearch for every visit.
     */
    private MainActivity main;

    @Before
    public void openHome() {
        SystemEnv.save(new HistoryKeywordDTO(), SystemEnv.HIS_PRODUCT_KEYWORD);
        SystemEnv.save(new HistoryKeywordDTO(), SystemEnv.HIS_SUPPLIER_KEYWORD);
        main = Host.home();
    }

    /** What a test changed on the stand-in (favourites, search counts, scans) is not left to the next. */
    @After
    public void resetBackend() {
        Backend.reset();
    }

    private SearchActivity openSearch() {
        // Lets 600 pass before each click on Home's search field, including the second visit
        // within one test.
        Host.passTime(600);
        main.findViewById(R.id.tv_search).performClick();
        return Host.startNext();
    }

    /**
     * Returns the view of the first fragment of that class, failing with AssertionError when the
     * search screen has none.
     */
    private static View page(SearchActivity search, Class<? extends Fragment> type) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Returns null when nothing was started since the last read.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void hotKeywordSearchesProductsAndIsKeptAsRecent() {
        SearchActivity search = openSearch();
        View products = page(search, ProductSearchFragment.class);
        CantonTagFlowLayout hot = products.findViewById(R.id.fl_product);
        assertTrue(Host.idleUntil(() -> hot.getChildCount() > 0, 10000));
        List<Map<String, String>> asked = Backend.requests("home/getLatestHotKeyWords.cf");
        // Opening the screen asks for hot keywords of both search types, 0 and 1, one request
        // each.
        assertTrue(asked.stream().anyMatch(p -> "0".equals(p.get("searchType"))));
        assertTrue(asked.stream().anyMatch(p -> "1".equals(p.get("searchType"))));
        assertEquals(View.GONE, products.findViewById(R.id.ll_recent).getVisibility());

        String keyword = ((TextView) hot.getChildAt(0)).getText().toString();
        // Clicking the first hot keyword starts a product search with that keyword and finishes
        // the search screen.
        hot.getChildAt(0).performClick();
        Intent results = nextStarted();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(keyword, results.getStringExtra(SearchActivity.PARAM_SEARCH_WHAT));
        assertEquals(SearchActivity.SEARCH_TYPE_PRODUCT, results.getStringExtra(SearchActivity.PARAM_SEARCH_TYPE));
        assertTrue(search.isFinishing());

        // On the next visit the same keyword is first in the recent list, whose panel is now
        // shown.
        View again = page(openSearch(), ProductSearchFragment.class);
        ListView recent = again.findViewById(R.id.lv_recent);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_recent).getVisibility());
        assertEquals(keyword, recent.getAdapter().getItem(0));
        // Tapping a recent row repeats the search with that keyword.
        recent.performItemClick(null, 0, 0);
        assertEquals(keyword, nextStarted().getStringExtra(SearchActivity.PARAM_SEARCH_WHAT));
        // Clearing empties the history and hides the panel again.
        again.findViewById(R.id.tv_clear).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.ll_recent).getVisibility());
    }

    @Test
    public void typedKeywordOnSupplierTabSearchesSuppliers() {
        SearchActivity search = openSearch();
        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        EditText field = search.findViewById(R.id.et_search);
        field.setText("kitchen");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent results = nextStarted();
        assertEquals("kitchen", results.getStringExtra(SearchActivity.PARAM_SEARCH_WHAT));
        assertEquals(SearchActivity.SEARCH_TYPE_SUPPLIER, results.getStringExtra(SearchActivity.PARAM_SEARCH_TYPE));

        View suppliers = page(openSearch(), SupplierSearchFragment.class);
        // The typed keyword is kept in the supplier history, separate from the product one.
        assertEquals("kitchen", ((ListView) suppliers.findViewById(R.id.lv_recent)).getAdapter().getItem(0));
    }

    @Test
    public void recentKeywordsAreNewestFirstWithoutRepeatsAndAtMostTen() {
        // Eleven distinct keywords keep only the newest ten, k11 first and k1 dropped; adding k5
        // again then leaves the order unchanged, so a repeat is neither duplicated nor moved to
        // the front.
        for (int i = 1; i <= 11; i++) {
            SystemEnv.addKeywordHistory("k" + i, SystemEnv.HIS_PRODUCT_KEYWORD);
        }
        SystemEnv.addKeywordHistory("k5", SystemEnv.HIS_PRODUCT_KEYWORD);
        assertEquals(Arrays.asList("k11", "k10", "k9", "k8", "k7", "k6", "k5", "k4", "k3", "k2"),
                SystemEnv.get(HistoryKeywordDTO.class, SystemEnv.HIS_PRODUCT_KEYWORD).getKeywords());
    }
}
