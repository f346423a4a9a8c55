package com.bradelor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.MainActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.views.search.SearchActivity;
import com.bradelor.views.search.SearchResultActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.HomepageDetailDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J3: the home page, built from the stand-in's homepage data. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeFragmentTest {
    /**
     * Holds the queue of activities started by the tests, which next() reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void launch() {
        // Set before each launch because SystemEnv keeps its values from one test to the next.
        SystemEnv.setFirstRun(false);
        main = Host.launch(new Intent());
        assertTrue(Host.idleUntil(() -> "10000mAh Slim Power Bank".equals(text(main, R.id.tv_product_name_1)), 5000));
    }

    /** Banner, notice, topics, window, belt, categories, new products, suppliers and hot products with their keyword tags. */
    @Test
    public void homePageShowsTheStandInData() {
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.cdv_banner)).getChildCount());
        ViewGroup notices = main.findViewById(R.id.vf_notice);
        assertEquals("Phase 1 (Electronics, Lighting) opens on 15 April", ((TextView) notices.getChildAt(0)).getText().toString());
        assertEquals(2, notices.getChildCount());
        for (int id : new int[]{R.id.iv_topic_01, R.id.iv_topic_02, R.id.fl_prod_1, R.id.fl_prod_3, R.id.iv_belt}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        ViewGroup categories = main.findViewById(R.id.ll_catageory);
        assertEquals(4, categories.getChildCount());
        assertEquals("Headphones", text(categories.getChildAt(0), R.id.tv_category_name));
        assertEquals("Kids' Printed T-Shirt", text(main, R.id.tv_product_name_4));
        assertEquals("Ningbo Homeline Kitchenware Co., Ltd.", text(main, R.id.tv_supplier_name_1));

        GridView hot = main.findViewById(R.id.lv_recommend);
        // The adapter holds all eight hot products, while getChildAt only reaches the rows that
        // have been laid out, the first of them here.
        assertEquals(8, hot.getAdapter().getCount());
        assertEquals("Wireless Bluetooth Headphones BW-H7", ((HomepageDetailDTO) hot.getAdapter().getItem(1)).getContentName());
        assertEquals("headphones", text(hot.getChildAt(0), R.id.tv_tag1));
        // The message badge stays hidden here, whereas CantonHomeMenuTest shows it once an unread
        // message sits in the local database.
        assertEquals(View.GONE, main.findViewById(R.id.fl_msg).getVisibility());
    }

    /** A tap on a new product opens its page, loaded from the stand-in. */
    @Test
    public void tapOnNewProductOpensIt() {
        main.findViewById(R.id.ll_product_1).performClick();
        ProductDetailActivity product = Host.startNext();
        assertTrue(Host.idleUntil(() -> "10000mAh Slim Power Bank".equals(text(product, R.id.tv_product_name)), 5000));
    }

    /** Each kind of entry goes where AppUtil.doJump sends it: product, supplier, category, product or category keyword. */
    @Test
    public void entriesRouteByContentType() {
        main.findViewById(R.id.fl_prod_1).performClick();
        Intent intent = next(ProductDetailActivity.class);
        // This window entry carries product id 201, and the 0 default would show if the extra were
        // missing.
        assertEquals(201, intent.getIntExtra(ProductDetailActivity.PARAM_PRODUCT_ID, 0));

        main.findViewById(R.id.iv_belt).performClick();
        assertEquals(4, next(SupplierDetailActivity.class).getIntExtra(SupplierDetailActivity.PARAM_SELLER_ID, 0));

        ((ViewGroup) main.findViewById(R.id.ll_catageory)).getChildAt(0).performClick();
        // A category entry opens a class search that carries the category's code "111" and its
        // name.
        intent = next(SearchResultActivity.class);
        assertEquals(SearchActivity.SEARCH_WAY_CLASS, intent.getStringExtra(SearchActivity.PARAM_SEARCH_WAY));
        assertEquals("111", intent.getStringExtra(SearchActivity.PARAM_SEARCH_CODE));
        assertEquals("Headphones", intent.getStringExtra(SearchActivity.PARAM_SEARCH_WHAT));

        main.findViewById(R.id.iv_topic_01).performClick();
        // A topic opens a product search by keyword.
        intent = next(SearchResultActivity.class);
        assertEquals(SearchActivity.SEARCH_TYPE_PRODUCT, intent.getStringExtra(SearchActivity.PARAM_SEARCH_TYPE));
        assertEquals("headphones", intent.getStringExtra(SearchActivity.PARAM_SEARCH_WHAT));

        ((ViewGroup) main.findViewById(R.id.vf_notice)).getChildAt(0).performClick();
        // A notice opens a supplier search by keyword.
        intent = next(SearchResultActivity.class);
        assertEquals(SearchActivity.SEARCH_TYPE_SUPPLIER, intent.getStringExtra(SearchActivity.PARAM_SEARCH_TYPE));
        assertEquals("electronics", intent.getStringExtra(SearchActivity.PARAM_SEARCH_WHAT));
    }

    /** The homepage is fetched again only for a new version; a pull from the top checks the version again. */
    @Test
    public void pullRefreshesByVersion() {
        int versions = Backend.requests("home/getShortVersions.cf").size();
        int pages = Backend.requests("home/getHomepage.cf").size();
        pull();
        assertTrue(Host.idleUntil(() -> Backend.requests("home/getShortVersions.cf").size() > versions, 5000));
        // The condition is never true, so this only runs the looper for 300 ms, giving an unwanted
        // homepage fetch time to show up before the count is checked.
        Host.idleUntil(() -> false, 300);
        assertEquals(pages, Backend.requests("home/getHomepage.cf").size());

        SystemEnv.setHomeVersion("an older one");
        pull();
        assertTrue(Host.idleUntil(() -> Backend.requests("home/getHomepage.cf").size() > pages, 5000));
    }

    /** Leaving the app while a pull waits to check the version again checks nothing and does not crash. */
    @Test
    public void leavingDuringAPullIsSafe() {
        // A controller of its own is built so this activity can be paused, stopped and destroyed;
        // the Main launched in launch() stays as it is.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        assertTrue(Host.idleUntil(() -> "10000mAh Slim Power Bank".equals(text(main, R.id.tv_product_name_1)), 5000));
        int versions = Backend.requests("home/getShortVersions.cf").size();
        pull();
        // The activity is torn down right after the pull, while the version check is still
        // waiting.
        controller.pause().stop().destroy();
        // Runs 2.5 s of looper time, and the request count must not have grown.
        Host.idleUntil(() -> false, 2500);
        assertEquals(versions, Backend.requests("home/getShortVersions.cf").size());
    }

    /** A finger dragged down the home page from its top, and lifted. */
    private void pull() {
        View view = main.findViewById(R.id.pullToRefreshScrollView);
        long t = SystemClock.uptimeMillis();
        // One gesture moves from y 100 to 600 at x 100 in 10 ms steps: DOWN at 100, then MOVE at
        // 120, 200, 400 and 600, then UP at 600 at 60 ms.
        float[] ys = {100, 120, 200, 400, 600};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    private Intent next(Class<? extends Activity> screen) {
        // Takes the next started intent off the queue, so successive calls return starts in the
        // order they happened. If nothing was started, this returns null and getComponent throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window, so views outside the activity's content view are found as
        // well.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // Returns null instead of throwing when the view does not exist yet, so idleUntil
        // conditions simply stay false while a screen is still loading.
        return view == null ? null : view.getText().toString();
    }
}
