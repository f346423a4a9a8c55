/*
 * Reaches a product page the way a user does, through Home's search and the result list, then
 * checks what the first page shows, which screens its booth, chat, contact and supplier controls
 * start, the pull-up to the description page, destroying the screen during that pull, and the
 * offline-chat dialog. open and page are public static, so other tests can get a loaded product
 * page and a fragment's view from it. Screens started by buttons are not launched: started lets
 * time pass and then reads the next intent from the application's queue. Backend is reset after
 * every test.
 */
package com.bradelor.views.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.db.DBManager;
import com.bradelor.fragment.ProductDetailFirstFragment;
import com.bradelor.fragment.ProductDetailSecondFragment;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.views.MainActivity;
import com.bradelor.views.inquiry.InquiryActivity;
import com.bradelor.views.me.ChatDetailActivity;
import com.bradelor.views.pavilion.PavilionActivity;
import com.bradelor.views.procurement.PostActivity;
import com.bradelor.views.search.SearchActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.InquiryVO;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The product page of a product found by search, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    /** What a test changed on the stand-in (favourites, search counts, scans) is not left to the next. */
    @After
    public void resetBackend() {
        Backend.reset();
    }

    /** Home, Search, the product's name sent, its row tapped: the product page, loaded. */
    public static ProductDetailActivity open(String name) {
        // Each step below takes the screen the previous click started, so the order of these calls
        // is fixed.
        MainActivity main = Host.home();
        main.findViewById(R.id.tv_search).performClick();
        SearchActivity search = Host.startNext();
        EditText field = search.findViewById(R.id.et_search);
        field.setText(name);
        // An Enter key-up event on the field submits the typed name as a search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView rows = ((PullToRefreshListView) Host.startNext().findViewById(R.id.lv_products)).getRefreshableView();
        // Position 1 is clicked below, so the wait is for more than one row.
        assertTrue(Host.idleUntil(() -> rows.getCount() > 1, 10000));
        rows.performItemClick(null, 1, 1);
        ProductDetailActivity detail = Host.startNext();
        TextView title = page(detail, ProductDetailFirstFragment.class).findViewById(R.id.tv_product_name);
        // Waiting until the title equals the searched name means the returned page has loaded, and
        // that the search must put that product at position 1.
        assertTrue(Host.idleUntil(() -> name.equals(title.getText().toString()), 10000));
        return detail;
    }

    /**
     * Returns the view of the first fragment of the given class. Failing with AssertionError when
     * there is none makes a missing page fail the test at this point rather than later.
     */
    public static View page(ProductDetailActivity detail, Class<? extends Fragment> type) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Lets 600 pass before reading the queue; getNextStartedActivity returns null when nothing was
     * started, so a caller's getComponent would then throw.
     */
    private static Intent started() {
        Host.passTime(600);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstPageShowsTheProductAndLeadsToBoothsChatContactAndSupplier() {
        Host.signIn();
        ProductDetailActivity detail = open("Wireless Bluetooth Headphones BW-H7");
        View first = page(detail, ProductDetailFirstFragment.class);
        assertEquals("Shenzhen Brightway Electronics Co., Ltd.", ((TextView) first.findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals("FOB: US $12.50-18.00 / Pieces", ((TextView) first.findViewById(R.id.tv_fob)).getText().toString());
        assertEquals("MOQ:500 Pieces", ((TextView) first.findViewById(R.id.tv_moq)).getText().toString());
        // Opening the product records it in the local history, looked up here by id 101.
        assertNotNull(new DBManager(RuntimeEnvironment.getApplication()).queryHistoryProduct(101));

        ViewGroup booths = first.findViewById(R.id.ll_locations);
        // Booth rows are added after loading, two for this product.
        assertTrue(Host.idleUntil(() -> booths.getChildCount() == 2, 10000));
        assertEquals("Hall 12: booth 12.1B05, phase 1", ((TextView) booths.getChildAt(0).findViewById(R.id.tv_loc)).getText().toString());
        // Going to the first booth starts the map with hall 12 and booth 12.1B05, the same values
        // its row text shows.
        booths.getChildAt(0).findViewById(R.id.btn_go).performClick();
        Intent map = started();
        assertEquals(PavilionActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(12, map.getIntExtra(PavilionActivity.PARAM_VOL, 0));
        assertEquals("12.1B05", map.getStringExtra(PavilionActivity.PARAM_END));

        Button chat = first.findViewById(R.id.btn_chat);
        int live = ResourceUtil.getColor(detail, R.color.red);
        // The click is made only once the chat button's text colour equals R.color.red, the point
        // the test treats as chat being available.
        assertTrue(Host.idleUntil(() -> chat.getCurrentTextColor() == live, 10000));
        chat.performClick();
        Intent talk = started();
        assertEquals(ChatDetailActivity.class.getName(), talk.getComponent().getClassName());
        assertEquals("2001", talk.getStringExtra("sellerUserId"));

        first.findViewById(R.id.btn_contact).performClick();
        Intent inquiry = started();
        assertEquals(InquiryActivity.class.getName(), inquiry.getComponent().getClassName());
        // The inquiry is passed as JSON and read back with GsonUtil; its receiverId is the same
        // 2001 the chat intent carried as sellerUserId.
        InquiryVO vo = GsonUtil.deser(inquiry.getStringExtra("inquiryVO"), InquiryVO.class);
        assertEquals("2001", vo.receiverId);
        assertEquals("1", vo.messageTypeId);

        // Tapping ll_visit opens the supplier with seller id 1 as an int extra.
        first.findViewById(R.id.ll_visit).performClick();
        Intent visit = started();
        assertEquals(SupplierDetailActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals(1, visit.getIntExtra(SupplierDetailActivity.PARAM_SELLER_ID, 0));
    }

    @Test
    public void pullingUpShowsTheDescriptionPage() {
        ProductDetailActivity detail = open("Porcelain Dinner Plate Set");
        Host.pull((PullToRefreshScrollView) page(detail, ProductDetailFirstFragment.class).findViewById(R.id.pullToRefreshScrollView), true);
        // The loop waits for the second page to be visible; page alone would find the fragment
        // even while it is hidden.
        assertTrue(Host.idleUntil(() -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProductDetailSecondFragment && f.isVisible()) {
                    return true;
                }
            }
            return false;
        }, 10000));
        WebView description = page(detail, ProductDetailSecondFragment.class).findViewById(R.id.wv_desc);
        // The description is loaded as data with a base URL, and its text must mention porcelain.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("porcelain"));
        // ll_cancel returns to the first page, awaited through isShown.
        detail.findViewById(R.id.ll_cancel).performClick();
        assertTrue(Host.idleUntil(() -> page(detail, ProductDetailFirstFragment.class).isShown(), 10000));
    }

    @Test
    public void leavingWhileThePullUpWaitsIsSafe() {
        // The activity is built directly with product id 202, skipping search; setup runs it
        // through to resumed.
        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra(ProductDetailActivity.PARAM_PRODUCT_ID, 202)).setup();
        View first = page(controller.get(), ProductDetailFirstFragment.class);
        TextView title = first.findViewById(R.id.tv_product_name);
        assertTrue(Host.idleUntil(() -> "Porcelain Dinner Plate Set".equals(title.getText().toString()), 10000));
        Host.pull((PullToRefreshScrollView) first.findViewById(R.id.pullToRefreshScrollView), true);
        // The screen is destroyed while the pull-up is still pending, and passTime(1500) then lets
        // any delayed work run against it; the test passes only if nothing throws and the activity
        // reports destroyed.
        controller.pause().stop().destroy();
        Host.passTime(1500);
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void chatWithAnOfflineSupplierSuggestsABuyingRequest() {
        ProductDetailActivity detail = open("9W E27 LED Bulb");
        // This test does not sign in, and lets 1000 pass before the chat button is clicked.
        Host.passTime(1000);
        page(detail, ProductDetailFirstFragment.class).findViewById(R.id.btn_chat).performClick();
        // The dialog's left option is chosen, and it must lead to PostActivity.
        Host.answerDialog(R.id.tv_left);
        assertEquals(PostActivity.class.getName(), started().getComponent().getClassName());
    }
}
