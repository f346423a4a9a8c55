/*
 * Covers product detail, company profile, favourites, category product lists, supplier keyword
 * search with paging, and the filter screen. Activities are built with Robolectric from Intents
 * carrying the extras each screen reads, and fragments are shown through shown() in a bare
 * FragmentActivity. Favourites go through FavoriteDAO, so a test either seeds it before building
 * FavoriteActivity or reads it back after a tap. Two tests check the requests the screens sent
 * through Backend.requests, and their counts rely on the reset before each test.
 */
package com.bradelor;

import static com.bradelor.testing.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.database.FavoriteDAO;
import com.bradelor.fragment.ProductsFragment;
import com.bradelor.fragment.SuppliersFragment;
import com.bradelor.standin.Backend;
import com.bradelor.util.GsonUtil;
import com.bradelor.views.inquiry.InquiryActivity;
import com.bradelor.views.pavilion.PavilionActivity;
import com.bradelor.views.search.SearchResultActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.InquiryVO;
import com.bradelor.vo.ProductSearchDTO;
import com.bradelor.vo.filter.FilterParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The older version's product and supplier screens against the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class OldProductsTest {
    @Before
    public void server() {
        // Runs before every test; the request counts checked in the supplier search tests are
        // taken from this starting point.
        Backend.reset();
    }

    /**
     * Takes a root view rather than an activity, so it reads fields in an activity's decor view as
     * well as in the pages held by SupplierInfoActivity.listView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void productDetailShowsTheProductAndLeadsToMapInquiryAndFavourites() {
        // Only the product id is set; the screen loads everything else it shows, which is why the
        // test waits for the property list before reading any field.
        ProductSearchDTO goods = new ProductSearchDTO();
        goods.setProductId(101);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("goods", goods);
        GoodsDetailActivity screen = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        ListView properties = screen.findViewById(R.id.lv_property);
        // The two property rows arriving is the sign the detail has loaded; the name, MOQ and
        // address are read right after without their own wait.
        assertTrue(idleUntil(() -> properties.getAdapter().getCount() == 2, 10000));
        assertEquals("Wireless Bluetooth Headphones BW-H7", text(screen.getWindow().getDecorView(), R.id.tv_goods_name));
        assertEquals("MOQ:500 Pieces", text(screen.getWindow().getDecorView(), R.id.tv_goods_mqq));
        assertEquals("[ Shenzhen,Guangdong ]", text(screen.getWindow().getDecorView(), R.id.tv_supplier_address));
        // iv_class3 stays hidden for this product.
        assertEquals(View.GONE, screen.findViewById(R.id.iv_class3).getVisibility());

        screen.findViewById(R.id.rv_location).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(PavilionActivity.class.getName(), map.getComponent().getClassName());
        // The product's location opens the same map target as the booth result screen: hall 12 and
        // booth 12.1B05.
        assertEquals(12, map.getIntExtra(PavilionActivity.PARAM_VOL, -1));
        assertEquals("12.1B05", map.getStringExtra(PavilionActivity.PARAM_END));

        screen.findViewById(R.id.ll_right).performClick();
        // ll_right is the favourite toggle on this screen; a new FavoriteDAO reads the saved
        // product id back as the string 101.
        assertEquals("101", new FavoriteDAO(screen).loadProduc(0));

        screen.findViewById(R.id.btn_inquiry).performClick();
        Intent inquiry = shadowOf(screen).getNextStartedActivity();
        assertEquals(InquiryActivity.class.getName(), inquiry.getComponent().getClassName());
        // The inquiry is passed as a JSON string under PARAM_INQUIRY_VO and rebuilt with
        // GsonUtil.deser. A product inquiry has message type 1 and is addressed to user 2001.
        InquiryVO vo = GsonUtil.deser(inquiry.getStringExtra(InquiryActivity.PARAM_INQUIRY_VO), InquiryVO.class);
        assertEquals("1", vo.messageTypeId);
        assertEquals("2001", vo.receiverId);
        // The product detail extra only has to contain the model code, not match a full text.
        assertTrue(inquiry.getStringExtra(InquiryActivity.PARAM_PRODUCT_DETAIL).contains("BW-H7"));
    }

    @Test
    public void companyProfileShowsBothPagesAndLeadsToShopAndInquiry() {
        // The profile screen takes the company, seller and user ids as string extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplierInfoActivity.class)
                .putExtra("companyid", "3001").putExtra("sellerid", "1").putExtra("userid", "2001");
        SupplierInfoActivity screen = Robolectric.buildActivity(SupplierInfoActivity.class, intent).setup().get();
        // listView holds the profile's pages: page 0 is the description and page 1 the markets.
        // Both are read straight from the list, without showing page 1.
        View describe = screen.listView.get(0);
        // The company name filling in is the sign the profile has loaded; the products line on the
        // same page and the markets on page 1 are read right after.
        assertTrue(idleUntil(() -> text(describe, R.id.tv_name).length() > 0, 10000));
        assertEquals("Headphones, Power Banks", text(describe, R.id.tv_products));
        assertEquals("Europe, North America", text(screen.listView.get(1), R.id.tv_markets));

        screen.findViewById(R.id.iv_right).performClick();
        // The company is saved under its seller id 1, not its company id 3001.
        assertEquals("1", new FavoriteDAO(screen).loadSupplier(0));

        screen.findViewById(R.id.btn_contact).performClick();
        // Contacting from the profile passes the company name as its own extra.
        Intent inquiry = shadowOf(screen).getNextStartedActivity();
        assertEquals("Shenzhen Brightway Electronics Co., Ltd.", inquiry.getStringExtra(InquiryActivity.PARAM_COMPANY_NAME));
        InquiryVO vo = GsonUtil.deser(inquiry.getStringExtra(InquiryActivity.PARAM_INQUIRY_VO), InquiryVO.class);
        // The profile's inquiry uses message type 5, where the product inquiry uses 1; both go to
        // user 2001.
        assertEquals("5", vo.messageTypeId);
        assertEquals("2001", vo.receiverId);
    }

    @Test
    public void favouritesListTheSavedProductsAndSuppliers() {
        FavoriteDAO favorites = new FavoriteDAO(RuntimeEnvironment.getApplication());
        // Seeds the favourites before the screen is built. As the assertions below show, a first
        // argument of 0 stores a product id (303) and 1 stores a supplier id (2).
        favorites.addProduct(0, "303");
        favorites.addProduct(1, "2");
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // FavoriteActivity adds its two list fragments after setup, so the test waits for both
        // before reaching them by index: 0 for products, 1 for suppliers.
        assertTrue(idleUntil(() -> screen.getSupportFragmentManager().getFragments().size() == 2, 10000));
        ListView products = screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_result);
        ListView suppliers = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.lv_result);
        // The two lists load on their own, so one wait covers both counts.
        assertTrue(idleUntil(() -> products.getAdapter().getCount() == 1 && suppliers.getAdapter().getCount() == 1, 10000));
        assertEquals(Integer.valueOf(303), ((ProductSearchDTO) products.getAdapter().getItem(0)).getProductId());

        suppliers.performItemClick(null, 0, 0);
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(SupplierDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The supplier was saved as the string 2 but reaches the supplier screen as the int 2.
        assertEquals(2, shop.getIntExtra(SupplierDetailActivity.PARAM_SELLER_ID, -1));
    }

    @Test
    public void favouritesComeBackAfterTheScreenIsRecreated() {
        // Only one product is saved, so the rebuilt product list must show exactly it.
        new FavoriteDAO(RuntimeEnvironment.getApplication()).addProduct(0, "303");
        ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class).setup();
        assertTrue(idleUntil(() -> controller.get().getSupportFragmentManager().getFragments().size() == 2, 10000));
        // recreate() destroys and rebuilds the activity. The fragment and its list are looked up
        // again on the new instance, because views from the old one no longer belong to the
        // screen.
        FavoriteActivity screen = controller.recreate().get();
        Fragment products = screen.getSupportFragmentManager().getFragments().get(0);
        ListView list = products.getView().findViewById(R.id.lv_result);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1, 10000));
        assertEquals(Integer.valueOf(303), ((ProductSearchDTO) list.getAdapter().getItem(0)).getProductId());
    }

    /**
     * Adds the fragment to a plain FragmentActivity with commitNow and returns its view, which is
     * ready as soon as this returns.
     */
    private static View shown(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void noFavouritesShowTheEmptyText() {
        // With the favorite mode and nothing saved, the empty text is shown and the list hidden at
        // once; the test asserts without any wait.
        View page = shown(new ProductsFragment(null, "favorite", false));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_no_result).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.lv_result).getVisibility());
    }

    @Test
    public void productsOfACategoryOpenTheProductDetail() {
        ProductsFragment fragment = new ProductsFragment("12", "class", false);
        ListView list = shown(fragment).findViewById(R.id.lv_result);
        // The class mode with category 12 lists two products.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 2, 10000));
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The clicked row's whole ProductSearchDTO is handed to the detail screen as the
        // serializable goods extra, the same extra the detail test builds by hand.
        assertEquals(Integer.valueOf(302), ((ProductSearchDTO) detail.getSerializableExtra("goods")).getProductId());
    }

    @Test
    public void exhibitorsOnlyKeywordSearchLeavesOutSuppliersNotAtTheFair() {
        // Runs the same keyword twice, once without the exhibitor flag and once with it, and gets
        // two suppliers and then one.
        ListView all = shown(new SuppliersFragment("power", "key", false)).findViewById(R.id.lv_result);
        assertTrue(idleUntil(() -> all.getAdapter().getCount() == 2, 10000));
        ListView exhibitors = shown(new SuppliersFragment("power", "key", true)).findViewById(R.id.lv_result);
        assertTrue(idleUntil(() -> exhibitors.getAdapter().getCount() == 1, 10000));
        // Index 1 is the second request to search/shops.cf, the one from the exhibitor search, and
        // it carries isExhibitor as the string true.
        assertEquals("true", Backend.requests("search/shops.cf").get(1).get("isExhibitor"));
    }

    /**
     * Two results make less than a full page, so reaching the end of the list must not ask for
     * another page.
     */
    @Test
    public void aShortLastPageOfSuppliersIsNotAskedAgain() {
        SuppliersFragment fragment = new SuppliersFragment("power", "key", false);
        ListView list = shown(fragment).findViewById(R.id.lv_result);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 2, 10000));
        // Reports the last of the 2 items as visible and then an idle scroll state, which is the
        // point at which a next page would be requested.
        fragment.onScroll(list, 0, 2, 2);
        fragment.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The condition never holds, so this just runs for the limit of 500 and gives any further
        // request time to happen; the result is ignored.
        idleUntil(() -> false, 500);
        assertEquals(2, list.getAdapter().getCount());
        // One request to search/shops.cf means only the first load was sent.
        assertEquals(1, Backend.requests("search/shops.cf").size());
    }

    @Test
    public void filterOpensTheResultsWithTheExhibitorFlag() {
        // The filter screen reads lower-case extras, while the results screen it opens uses
        // searchWhat and searchType.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class)
                .putExtra("searchtype", "products").putExtra("searchwhat", "headphones").putExtra("searchway", "key");
        FilterActivity screen = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        // Ticking cb_fair sets filterExhibitor in the FilterParam passed to the results screen as
        // JSON under filterParam.
        screen.findViewById(R.id.cb_fair).performClick();
        screen.findViewById(R.id.btn_confirm).performClick();
        Intent results = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("headphones", results.getStringExtra("searchWhat"));
        assertEquals("products", results.getStringExtra("searchType"));
        assertTrue(GsonUtil.deser(results.getStringExtra("filterParam"), FilterParam.class).filterExhibitor);
        // The filter screen closes itself after starting the results.
        assertTrue(screen.isFinishing());
    }
}
