/*
 * Opens a supplier page through SupplierDetailActivityTest, chooses the note option in the
 * favourite dialog, and fills in the Note screen, whose save button is disabled until text is
 * entered. After saving it checks the note in DBManager, the star once the detail is resumed, and
 * the fields of the recorded add request. It then reads the supplier's row through the Me tab
 * helper shared with the product test and taps it back into a supplier page.
 */
package com.bradelor.views.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bradelor.R;
import com.bradelor.db.DBManager;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.views.supplier.SupplierDetailActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * A supplier favourited with a note on the Note screen is kept on the device, listed under Me with its note, and the
 * stand-in is told.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSupplierActivityTest {

    /** What a test changed on the stand-in (favourites, search counts, scans) is not left to the next. */
    @After
    public void resetBackend() {
        // Reset is needed because the favourite and its recorded requests would otherwise carry
        // into the next test.
        Backend.reset();
    }

    @Test
    public void supplierFavouritedWithANoteIsListedWithIt() {
        SupplierDetailActivity detail = SupplierDetailActivityTest.open("Homeline");
        detail.findViewById(R.id.rl_favorite).performClick();
        // The dialog's left button is the path that leads to the Note screen started next.
        Host.answerDialog(R.id.tv_left);
        NoteActivity note = Host.startNext();
        TextView save = note.findViewById(R.id.tv_right);
        assertFalse(save.isEnabled());
        ((EditText) note.findViewById(R.id.et_note)).setText("Met at the fair");
        assertTrue(save.isEnabled());
        save.performClick();
        // Saving finishes the Note screen immediately, so no wait is needed here; the network
        // request is awaited below.
        assertTrue(note.isFinishing());
        assertEquals("Met at the fair", new DBManager(RuntimeEnvironment.getApplication()).queryFavoSupplier(2).getNote());
        // The star is refreshed on resume, so the detail is resumed by hand once the Note screen
        // has closed.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        assertEquals(R.drawable.icon_collection_sel, shadowOf(((ImageView) detail.findViewById(R.id.iv_favorite)).getDrawable()).getCreatedFromResId());
        // Waits until the last add request carries the note; that request must also mark a
        // supplier (favType "2") with primary key 2.
        assertTrue(Host.idleUntil(() -> "Met at the fair".equals(Host.last("favorite/add.cf").get("note")), 10000));
        Map<String, String> sent = Host.last("favorite/add.cf");
        assertEquals("2", sent.get("favType"));
        assertEquals("2", sent.get("primaryKey"));

        FavoriteSupplierActivity favourites = FavoriteProductActivityTest.fromMe(R.id.tv_favo_suppliers);
        ListView list = favourites.findViewById(R.id.lv_favo_suppliers);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ningbo Homeline Kitchenware Co., Ltd.", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Met at the fair", ((TextView) row.findViewById(R.id.cltv_note)).getText().toString());
        assertEquals("Private Enterprise", ((TextView) row.findViewById(R.id.tv_company_type)).getText().toString());
        assertEquals("15.3A21", ((TextView) row.findViewById(R.id.tv_location)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_class3).getVisibility());
        list.performItemClick(row, 0, 0);
        SupplierDetailActivity again = Host.startNext();
        // The row opens the supplier page again with seller id 2, the same key sent with the add
        // request.
        assertEquals(2, again.getIntent().getIntExtra(SupplierDetailActivity.PARAM_SELLER_ID, 0));
    }
}
