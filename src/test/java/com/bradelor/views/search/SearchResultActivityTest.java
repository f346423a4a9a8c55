/*
 * Drives the search flow from the home screen, through the search screen, into the results screen,
 * and checks the product and supplier result pages, the filter screen opened from the results bar,
 * and paging. search() types a keyword and sends it with an Enter key-up. page() finds a
 * fragment's view inside the results screen, rows() waits until a pull-to-refresh list holds the
 * expected rows, and row() builds one row view past the header. Tests read what the app sent
 * through Host.last or Backend.requests. resetBackend calls Backend.reset after every test so
 * recorded requests and counts do not carry over.
 */
package com.bradelor.views.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.fragment.ProductResultFragment;
import com.bradelor.fragment.SupplierResultFragment;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.MainActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.widget.CantonToggle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Product and supplier results of the stand-in's search, their filter screen and paging.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {

    /** What a test changed on the stand-in (favourites, search counts, scans) is not left to the next. */
    @After
    public void resetBackend() {
        Backend.reset();
    }

    /** Home, Search, the keyword typed and sent: the results screen. */
    private static SearchResultActivity search(String keyword) {
        MainActivity main = Host.home();
        main.findViewById(R.id.tv_search).performClick();
        SearchActivity search = Host.startNext();
        EditText field = search.findViewById(R.id.et_search);
        field.setText(keyword);
        // Only a key-up Enter event is dispatched, so the search screen must act on that event
        // alone for the next screen to start.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        return Host.startNext();
    }

    /**
     * Returns the view of the first attached fragment that is an instance of type, in the fragment
     * manager's order. If none matches, the test fails with an AssertionError naming the class.
     * The view itself may be null if the fragment has not created one.
     */
    private static View page(SearchResultActivity results, Class<? extends Fragment> type) {
        for (Fragment f : results.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list of a result page, once it holds this many rows (the pull list's own header row aside). */
    private static ListView rows(View page, int id, int count) {
        // getRefreshableView unwraps the inner ListView from the pull-to-refresh wrapper, and the
        // returned rows are read from that list.
        ListView list = ((PullToRefreshListView) page.findViewById(id)).getRefreshableView();
        // The target is count + 1 because the list carries one extra header row, so two products
        // means waiting for getCount 3. With count 0 this waits only for the header.
        assertTrue(Host.idleUntil(() -> list.getCount() == count + 1, 10000));
        return list;
    }

    private static View row(ListView list, int index) {
        // Position index + 1 skips the header, so index 0 is the first result. A null convertView
        // makes the adapter build a fresh row on each call.
        return list.getAdapter().getView(index + 1, null, list);
    }

    @Test
    public void productsShowBadgesAndOpenTheirDetail() {
        // The keyword power bank is expected to yield exactly two products.
        ListView products = rows(page(search("power bank"), ProductResultFragment.class), R.id.lv_products, 2);
        View slim = row(products, 0);
        assertEquals("10000mAh Slim Power Bank", ((TextView) slim.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("US $5.20-6.00 / Pieces", ((TextView) slim.findViewById(R.id.tv_fob)).getText().toString());
        assertEquals(View.VISIBLE, slim.findViewById(R.id.iv_class1).getVisibility());
        assertEquals(View.VISIBLE, slim.findViewById(R.id.iv_class2).getVisibility());
        assertEquals(View.GONE, slim.findViewById(R.id.iv_class3).getVisibility());
        assertEquals(View.VISIBLE, slim.findViewById(R.id.iv_class4).getVisibility());
        assertEquals(View.GONE, row(products, 1).findViewById(R.id.iv_class4).getVisibility());

        // Position 1 is the first product because position 0 is the header row.
        products.performItemClick(slim, 1, 1);
        ProductDetailActivity detail = Host.startNext();
        // 0 is the default value, so a missing product id extra also fails the check against 103.
        assertEquals(103, detail.getIntent().getIntExtra(ProductDetailActivity.PARAM_PRODUCT_ID, 0));
    }

    @Test
    public void suppliersShowBadgesAndProducts() {
        SearchResultActivity results = search("power bank");
        ((ViewPager) results.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // The pager was moved to item 1 without animation before this line, so the supplier
        // fragment is current when its rows are awaited.
        ListView suppliers = rows(page(results, SupplierResultFragment.class), R.id.lv_suppliers, 2);
        // Supplier requests start at page 0, while product requests start at page 1, as
        // pagingEndsOnAShortPage checks.
        assertEquals("0", Host.last("search/shops.cf").get("page"));
        View brightway = row(suppliers, 0);
        assertEquals("Shenzhen Brightway Electronics Co., Ltd.", ((TextView) brightway.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, brightway.findViewById(R.id.iv_class1).getVisibility());
        assertEquals(View.VISIBLE, brightway.findViewById(R.id.iv_class4).getVisibility());
        assertEquals(View.VISIBLE, brightway.findViewById(R.id.iv_product_img1).getVisibility());
        View sunrise = row(suppliers, 1);
        assertEquals(View.GONE, sunrise.findViewById(R.id.iv_class1).getVisibility());
        assertEquals(View.VISIBLE, sunrise.findViewById(R.id.iv_class2).getVisibility());
        assertEquals(View.GONE, sunrise.findViewById(R.id.iv_class4).getVisibility());
    }

    @Test
    public void nothingFoundSaysSo() {
        SearchResultActivity results = search("zebra");
        View products = page(results, ProductResultFragment.class);
        // With count 0 this only waits for the header row, so the empty text may still be blank.
        // The next wait covers that.
        rows(products, R.id.lv_products, 0);
        TextView empty = products.findViewById(R.id.tv_empty);
        assertTrue(Host.idleUntil(() -> empty.getText().length() > 0, 10000));
        assertEquals("Sorry!\nNo products found for zebra.", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The supplier page is read without switching tabs, which relies on the pager having
        // already built that fragment next to the first page.
        TextView none = page(results, SupplierResultFragment.class).findViewById(R.id.tv_empty);
        assertTrue(Host.idleUntil(() -> none.getText().length() > 0, 10000));
        assertEquals("Sorry!\nNo suppliers found for zebra.", none.getText().toString());
    }

    @Test
    public void filtersAreOfferedFromTheFirstReplyAndSentWithTheNextSearch() {
        SearchResultActivity results = search("power bank");
        rows(page(results, ProductResultFragment.class), R.id.lv_products, 2);
        // Before the filter screen is used, the product request carries no isExhibitor key at all.
        assertFalse(Host.last("search/products.cf").containsKey("isExhibitor"));

        // The filter screen opens from the right-hand icon inside the results screen's search bar.
        results.findViewById(R.id.searchBar).findViewById(R.id.iv_right).performClick();
        SearchFilterActivity filter = Host.startNext();
        ((ViewPager) filter.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // The result is ignored. With an always-true condition and a bound of 0, the call only
        // gives queued work a turn after the page switch.
        Host.idleUntil(() -> true, 0);
        ListView types = filter.findViewById(R.id.clv_company_types);
        // The company types come from the first reply: three rows, with row 0 checked when the
        // screen opens.
        assertEquals(3, types.getCount());
        assertTrue(types.isItemChecked(0));
        View phases = filter.findViewById(R.id.ll_phase);
        // The phase list stays hidden until the toggle is turned on.
        assertEquals(View.GONE, phases.getVisibility());
        filter.findViewById(R.id.ct_toggle).performClick();
        assertEquals(View.VISIBLE, phases.getVisibility());
        // Tapping row 0 unchecks the preselected type, and tapping row 1 checks the next one,
        // leaving a single checked type.
        types.performItemClick(null, 0, 0);
        types.performItemClick(null, 1, 1);
        filter.findViewById(R.id.btn_done).performClick();

        SearchResultActivity filtered = Host.startNext();
        rows(page(filtered, ProductResultFragment.class), R.id.lv_products, 1);
        Map<String, String> sent = Host.last("search/products.cf");
        assertEquals("1", sent.get("companyType"));
        assertEquals("true", sent.get("isExhibitor"));
        // With the toggle on and no single phase touched, the request carries fairStage 1,2,3 and
        // isExhibitor true.
        assertEquals("1,2,3", sent.get("fairStage"));
        // No category was chosen, so catId is left out rather than sent empty.
        assertFalse(sent.containsKey("catId"));

        Host.passTime(600);
        filtered.findViewById(R.id.searchBar).findViewById(R.id.iv_right).performClick();
        SearchFilterActivity again = Host.startNext();
        // The reopened filter restores both the toggle state and the visible phase list from the
        // previous choice.
        assertTrue(((CantonToggle) again.findViewById(R.id.ct_toggle)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_phase).getVisibility());
    }

    @Test
    public void doneAtOnceKeepsTheOfferedChoices() {
        SearchResultActivity results = search("power bank");
        rows(page(results, ProductResultFragment.class), R.id.lv_products, 2);
        results.findViewById(R.id.searchBar).findViewById(R.id.iv_right).performClick();
        Host.<SearchFilterActivity>startNext().findViewById(R.id.btn_done).performClick();
        SearchResultActivity again = Host.startNext();
        rows(page(again, ProductResultFragment.class), R.id.lv_products, 2);
        // Pressing Done with no changes still adds isExhibitor, sent as false, although the first
        // search had no such key.
        assertEquals("false", Host.last("search/products.cf").get("isExhibitor"));
    }

    @Test
    public void pagingEndsOnAShortPage() {
        View products = page(search("headphones"), ProductResultFragment.class);
        rows(products, R.id.lv_products, 2);
        // Product paging starts at page 1. The number of requests so far is stored next so the
        // pull can be checked for new requests.
        assertEquals("1", Host.last("search/products.cf").get("page"));
        int sent = Backend.requests("search/products.cf").size();
        PullToRefreshListView list = products.findViewById(R.id.lv_products);
        // A one-element array lets the lambda record a value, since a captured local must be
        // effectively final.
        boolean[] refreshing = {false};
        // The |= keeps the flag true once any pull event reports REFRESHING, even if later events
        // report other states.
        list.setOnPullEventListener((view, state, mode) -> refreshing[0] |= state == PullToRefreshBase.State.REFRESHING);
        Host.pull(list, true);
        assertTrue(refreshing[0]);
        Host.passTime(1000);
        // The request count is unchanged after the pull, so a first page of only two rows ends
        // paging and no next page is asked for.
        assertEquals(sent, Backend.requests("search/products.cf").size());
    }
}
