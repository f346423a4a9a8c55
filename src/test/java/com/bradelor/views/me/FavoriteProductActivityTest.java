/*
 * Opens a product page through ProductDetailActivityTest's helpers, toggles its favourite star,
 * and checks each time that three places agree: the star's drawable, the DBManager row and the
 * last favorite request the Backend recorded. fromMe reaches a favourites list through the Me tab
 * and is shared with the supplier test. The removal is made on the same first page view opened at
 * the start, after the list has been checked.
 */
package com.bradelor.views.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.db.DBManager;
import com.bradelor.fragment.ProductDetailFirstFragment;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.MainActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.views.product.ProductDetailActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A product favourited on its page is kept on the device, listed under Me, and the stand-in is told.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteProductActivityTest {

    /** What a test changed on the stand-in (favourites, search counts, scans) is not left to the next. */
    @After
    public void resetBackend() {
        // Reset is needed because the favourite and its recorded requests would otherwise carry
        // into the next test.
        Backend.reset();
    }

    /** The Me tab's row with this id, tapped: the screen it opens. */
    static <T extends android.app.Activity> T fromMe(int row) {
        // Only the home screen's Me tab and the given row are clicked; the caller's type parameter
        // decides what activity type startNext returns.
        MainActivity main = Host.home();
        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(row).performClick();
        return Host.startNext();
    }

    @Test
    public void favouriteProductIsKeptListedAndRemoved() {
        ProductDetailActivity detail = ProductDetailActivityTest.open("Bypass Pruning Shears");
        View first = ProductDetailActivityTest.page(detail, ProductDetailFirstFragment.class);
        ImageView star = first.findViewById(R.id.iv_favorite);
        first.findViewById(R.id.rl_favorite).performClick();
        assertEquals("Favorite Successfully", Host.answerDialog(R.id.tv_right));
        // The drawable's shadow gives the resource it was created from, which tells the selected
        // star from the plain one.
        assertEquals(R.drawable.icon_collection_sel, shadowOf(star.getDrawable()).getCreatedFromResId());
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        // The local row exists right after the tap, while the add request is still only awaited
        // below.
        assertNotNull(db.queryFavoProduct(203));
        // Polls the last recorded add request until it names product 203; favType "1" marks a
        // product, where the supplier test expects "2".
        assertTrue(Host.idleUntil(() -> "203".equals(Host.last("favorite/add.cf").get("primaryKey")), 10000));
        assertEquals("1", Host.last("favorite/add.cf").get("favType"));

        FavoriteProductActivity favourites = fromMe(R.id.tv_favo_products);
        ListView list = favourites.findViewById(R.id.lv_favo_prods);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bypass Pruning Shears", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // This product was favourited without a note, so its note view is GONE.
        assertEquals(View.GONE, row.findViewById(R.id.cltv_note).getVisibility());
        list.performItemClick(row, 0, 0);
        // Only the started intent is read here, so the product page is not launched again; its
        // extra must be the same id 203.
        assertEquals(203, shadowOf(favourites).getNextStartedActivity().getIntExtra(ProductDetailActivity.PARAM_PRODUCT_ID, 0));

        Host.passTime(600);
        first.findViewById(R.id.rl_favorite).performClick();
        // The local row goes away at once; the remove request is awaited afterwards, as with the
        // add.
        assertNull(db.queryFavoProduct(203));
        assertEquals(R.drawable.icon_collection_nor, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(Host.idleUntil(() -> "203".equals(Host.last("favorite/remove.cf").get("primaryKey")), 10000));
    }
}
