/*
 * Reaches a supplier page the way a user does (home, search on the Suppliers tab, tap the first
 * result) and checks its company data, badges, booths, products, chat and inquiry actions, the
 * company profile screen, and the paged all-products screen. open() returns only once ll_main is
 * visible, so each test starts from loaded data. started() advances the clock and takes the next
 * activity started from the application, and the two assertion helpers rely on it after each tap.
 * Two of the three tests sign in first. resetBackend clears what Backend recorded after every
 * test.
 */
package com.bradelor.views.supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.views.MainActivity;
import com.bradelor.views.inquiry.InquiryActivity;
import com.bradelor.views.me.ChatDetailActivity;
import com.bradelor.views.pavilion.PavilionActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.views.search.SearchActivity;
import com.bradelor.vo.InquiryVO;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * The supplier page of a supplier found by search, its company profile and all its products, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SupplierDetailActivityTest {

    /** What a test changed on the stand-in (favourites, search counts, scans) is not left to the next. */
    @After
    public void resetBackend() {
        Backend.reset();
    }

    /** Home, Search, the name sent on the Suppliers tab, its row tapped: the supplier page, loaded. */
    public static SupplierDetailActivity open(String name) {
        MainActivity main = Host.home();
        main.findViewById(R.id.tv_search).performClick();
        SearchActivity search = Host.startNext();
        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // The pager was moved to item 1 just before this line, so the keyword is sent from the
        // Suppliers tab.
        EditText field = search.findViewById(R.id.et_search);
        field.setText(name);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The next screen's class is not named here. Only its supplier list is read.
        ListView rows = ((PullToRefreshListView) Host.startNext().findViewById(R.id.lv_suppliers)).getRefreshableView();
        // More than one row means at least one supplier beyond the header row.
        assertTrue(Host.idleUntil(() -> rows.getCount() > 1, 10000));
        // Position 1 is the first supplier, just below the header.
        rows.performItemClick(null, 1, 1);
        SupplierDetailActivity detail = Host.startNext();
        // ll_main becoming visible is the signal that the supplier's data has loaded.
        assertTrue(Host.idleUntil(() -> detail.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE, 10000));
        return detail;
    }

    private static Intent started() {
        // The next started intent is read from the application's shadow, not from an activity's.
        // If nothing was started it is null, and callers then fail on their first read of it.
        Host.passTime(600);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertChatsWith2001(Button chat) {
        // The wait watches the button's text color reach R.color.red, and only then is the tap
        // made.
        int live = ResourceUtil.getColor(chat.getContext(), R.color.red);
        assertTrue(Host.idleUntil(() -> chat.getCurrentTextColor() == live, 10000));
        Host.passTime(600);
        chat.performClick();
        Intent talk = started();
        assertEquals(ChatDetailActivity.class.getName(), talk.getComponent().getClassName());
        // The chat screen gets the seller as the string extra sellerUserId.
        assertEquals("2001", talk.getStringExtra("sellerUserId"));
    }

    private static void assertInquiresCompany2001(View contact) {
        contact.performClick();
        Intent inquiry = started();
        assertEquals(InquiryActivity.class.getName(), inquiry.getComponent().getClassName());
        // The inquiry screen receives its InquiryVO as a JSON string under inquiryVO, which
        // GsonUtil.deser turns back into the object.
        InquiryVO vo = GsonUtil.deser(inquiry.getStringExtra("inquiryVO"), InquiryVO.class);
        // The inquiry expects message type 5 and receiver 2001, the same id the chat helper
        // expects.
        assertEquals("5", vo.messageTypeId);
        assertEquals("2001", vo.receiverId);
        assertEquals("Shenzhen Brightway Electronics Co., Ltd.", inquiry.getStringExtra("companyName"));
    }

    @Test
    public void supplierPageShowsCompanyBadgesBoothsAndProducts() {
        // Sign-in comes before open(), so the supplier page loads for a signed-in user.
        Host.signIn();
        SupplierDetailActivity detail = open("Brightway");
        assertEquals("Shenzhen Brightway Electronics Co., Ltd.", text(detail.getWindow().getDecorView(), R.id.tv_company_name));
        assertEquals("Company Location: 18 Keji Road, Nanshan District, Shenzhen", text(detail.getWindow().getDecorView(), R.id.tv_region));
        assertEquals("Main Products:\nHeadphones, Power Banks", text(detail.getWindow().getDecorView(), R.id.tv_main_products));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_class1).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_class2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_class3).getVisibility());
        // Badges 1 and 2 show while badge 3 and the luck icon stay hidden. Badge 4 is only checked
        // after the booth rows appear.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_luck).getVisibility());

        ViewGroup booths = detail.findViewById(R.id.ll_locations);
        // The booth rows load separately from the page, so the test waits until the container
        // holds two children.
        assertTrue(Host.idleUntil(() -> booths.getChildCount() == 2, 10000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_class4).getVisibility());
        assertEquals("Hall 9: booth 9.2C11, phase 1", text(booths.getChildAt(1), R.id.tv_loc));
        booths.getChildAt(1).findViewById(R.id.btn_go).performClick();
        Intent map = started();
        assertEquals(PavilionActivity.class.getName(), map.getComponent().getClassName());
        // The map screen gets the hall as the int PARAM_VOL and the booth code as the string
        // PARAM_END.
        assertEquals(9, map.getIntExtra(PavilionActivity.PARAM_VOL, 0));
        assertEquals("9.2C11", map.getStringExtra(PavilionActivity.PARAM_END));

        GridView grid = detail.findViewById(R.id.gv_products);
        // The supplier page shows three products, and the grid has no header, so position 2 below
        // is the third product.
        assertEquals(3, grid.getCount());
        grid.performItemClick(null, 2, 2);
        assertEquals(103, started().getIntExtra(ProductDetailActivity.PARAM_PRODUCT_ID, 0));

        assertChatsWith2001((Button) detail.findViewById(R.id.btn_chat));
        assertInquiresCompany2001(detail.findViewById(R.id.btn_contact));
    }

    @Test
    public void companyProfileShowsBothTabsAndReachesTheSeller() {
        Host.signIn();
        open("Brightway").findViewById(R.id.ll_company_profile).performClick();
        SupplierProfileActivity profile = Host.startNext();
        // The profile screen is given company id 3001 as a string, which differs from the 2001
        // used for chat and inquiry.
        assertEquals("3001", profile.getIntent().getStringExtra(SupplierProfileActivity.PARAM_COMPANY_ID));
        ViewPager tabs = profile.findViewById(R.id.viewpager);
        // The profile has two tabs, titled by the pager adapter.
        assertEquals("Description", tabs.getAdapter().getPageTitle(0));
        assertEquals("Information", tabs.getAdapter().getPageTitle(1));
        TextView name = profile.findViewById(R.id.tv_company_name);
        // The company name fills in after the profile data loads, so the test waits for non-empty
        // text.
        assertTrue(Host.idleUntil(() -> name.getText().length() > 0, 10000));
        assertEquals("Shenzhen Brightway Electronics Co., Ltd.", name.getText().toString());
        // Each profile row is a compound view whose value sits in its tv_right text.
        assertEquals("Europe, North America", text(profile.findViewById(R.id.tv_main_markets), R.id.tv_right));
        assertEquals("Lily Chen", text(profile.findViewById(R.id.tv_contact_person), R.id.tv_right));

        assertChatsWith2001((Button) profile.findViewById(R.id.btn_chat));
        assertInquiresCompany2001(profile.findViewById(R.id.btn_cantact));
    }

    @Test
    public void allProductsAreShownInPagesOfTen() {
        // This test does not sign in, unlike the two before it.
        open("Homeline").findViewById(R.id.ll_all_products).performClick();
        SupplierProductsActivity products = Host.startNext();
        PullToRefreshGridView grid = products.findViewById(R.id.pullToRefreshGridView);
        assertTrue(Host.idleUntil(() -> grid.getRefreshableView().getCount() == 3, 10000));
        List<Map<String, String>> sent = Backend.requests("search/products.cf");
        // The last recorded product request is the one sent by the all-products screen.
        Map<String, String> first = sent.get(sent.size() - 1);
        // The screen asks for seller 2, first page 1, with ten products per page.
        assertEquals("2", first.get("sellerId"));
        assertEquals("1", first.get("page"));
        assertEquals("10", first.get("pageSize"));
        assertEquals("8-Piece Stainless Steel Cookware Set",
                text(grid.getRefreshableView().getAdapter().getView(0, null, grid.getRefreshableView()), R.id.tv_product_name));

        boolean[] refreshing = {false};
        grid.setOnPullEventListener((view, state, mode) -> refreshing[0] |= state == PullToRefreshBase.State.REFRESHING);
        Host.pull(grid, true);
        assertTrue(refreshing[0]);
        Host.passTime(1000);
        // Three products are fewer than the page size of ten, so pulling sends no further request.
        assertEquals(sent.size(), Backend.requests("search/products.cf").size());
        // Position 1 is the second product, so the detail opened for it gets id 202.
        grid.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals(202, started().getIntExtra(ProductDetailActivity.PARAM_PRODUCT_ID, 0));
    }
}
