/*
 * Starts the category products screen directly with a JSON reply and a category title in its
 * intent, then checks the title bar, the grid built from the reply's productInfos, and the detail
 * screen opened by a tap.
 */
package com.bradelor.views.supplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.views.product.ProductDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A supplier's products of one category, handed over as a shop detail reply; no other screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class SupplierCatProdsActivityTest {

    @Test
    public void showsTheProductsHandedOverAndOpensOne() {
        // The reply has status 1 and two productInfos. productId is a JSON string here but arrives
        // on the detail intent as an int extra.
        String products = "{\"status\":1,\"data\":{\"productInfos\":[{\"productId\":\"101\",\"name\":\"Wireless Bluetooth Headphones BW-H7\","
                + "\"img\":\"/p101.png\"},{\"productId\":\"102\",\"name\":\"Wired Studio Headphones BW-S2\",\"img\":\"/p102.png\"}]}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplierCatProdsActivity.class)
                .putExtra(SupplierCatProdsActivity.PARAM_PRODUCTS, products)
                .putExtra(SupplierCatProdsActivity.PARAM_CATEGORY, "Headphones");
        // setup drives the activity through create, start and resume, so its views are laid out
        // before they are read.
        SupplierCatProdsActivity screen = Robolectric.buildActivity(SupplierCatProdsActivity.class, intent).setup().get();
        assertEquals("Headphones", ((TextView) screen.findViewById(R.id.tv_bar_title)).getText().toString());
        GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.pullToRefreshGridView)).getRefreshableView();
        // getChildCount counts laid-out children, so both products must be on screen after setup.
        assertEquals(2, grid.getChildCount());
        assertEquals("Wired Studio Headphones BW-S2", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_product_name)).getText().toString());
        // Position 1 is the second product because this grid has no header row, unlike the search
        // lists.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent product = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check against 102.
        assertEquals(102, product.getIntExtra(ProductDetailActivity.PARAM_PRODUCT_ID, -1));
    }
}
