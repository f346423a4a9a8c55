/*
 * Exercises the exhibition floor screens: the map's booth search, the booth result screen, the
 * pavilion tab that lists hall areas, booth code scanning and the hot-word grid of the search tab.
 * Activities are built directly with Robolectric, while the two fragments are attached by host()
 * to a bare FragmentActivity, so the Intents their clicks start are recorded on that host. Each
 * test reads the started Intents through a shadow and, where data arrives later, waits with
 * idleUntil before asserting. The Backend is reset before each test.
 */
package com.bradelor;

import static com.bradelor.testing.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.database.FavoriteDAO;
import com.bradelor.fragment.MainPavilionFragment;
import com.bradelor.fragment.SearchFragment;
import com.bradelor.standin.Backend;
import com.bradelor.views.pavilion.PavilionActivity;
import com.bradelor.views.search.SearchResultActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.PavilionAreaDTO;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The older version's pavilion screens and keyword page against the stand-in's booths. */
@RunWith(RobolectricTestRunner.class)
public class OldPavilionTest {
    @Before
    public void server() {
        // Runs before every test, so the booths, areas and hot words asserted below come from the
        // same starting data.
        Backend.reset();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Adds the fragment to the content frame of a plain FragmentActivity with commitNow, so
     * fragment.getView() is ready as soon as this returns. The host is returned because Intents
     * the fragment starts are recorded on it, not on the fragment.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void mapSearchOpensTheBoothResult() {
        PavilionMapActivity screen = Robolectric.buildActivity(PavilionMapActivity.class).setup().get();
        EditText search = screen.findViewById(R.id.tv_search);
        // The search is sent by typing into the field and firing the IME search action; the text
        // reaches the result screen unchanged as the searchwhat extra.
        search.setText("12.1B05");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(PavilionSearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("12.1B05", result.getStringExtra("searchwhat"));
    }

    @Test
    public void boothResultShowsTheExhibitorAndLeadsToTheMapAndFavourites() {
        // The partial text 12.1 is enough for the result screen to show booth 12.1B05.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PavilionSearchResultActivity.class).putExtra("searchwhat", "12.1");
        PavilionSearchResultActivity screen = Robolectric.buildActivity(PavilionSearchResultActivity.class, intent).setup().get();
        // The booth text filling in is the sign the result has loaded; the OEM line is read right
        // after without its own wait.
        assertTrue(idleUntil(() -> text(screen, R.id.tv_pavilion).length() > 0, 10000));
        assertEquals("Booth Number: 12.1B05", text(screen, R.id.tv_pavilion));
        assertEquals("OEM:Yes, 12 years", text(screen, R.id.tv_oem));

        // The saved booth is read through a new FavoriteDAO, so the tap must have reached storage
        // rather than only the screen's state.
        screen.findViewById(R.id.iv_favorite).performClick();
        assertEquals("12.1B05", new FavoriteDAO(screen).loadBooth(0));
        screen.findViewById(R.id.btn_tomap).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(PavilionActivity.class.getName(), map.getComponent().getClassName());
        // The map Intent carries the hall as the int 12 under PARAM_VOL and the full booth number
        // under PARAM_END; -1 as the default makes a missing extra fail.
        assertEquals(12, map.getIntExtra(PavilionActivity.PARAM_VOL, -1));
        assertEquals("12.1B05", map.getStringExtra(PavilionActivity.PARAM_END));
    }

    @Test
    public void unknownBoothSaysSo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PavilionSearchResultActivity.class).putExtra("searchwhat", "99.9");
        PavilionSearchResultActivity screen = Robolectric.buildActivity(PavilionSearchResultActivity.class, intent).setup().get();
        // A booth that does not exist is detected by the no-result view turning visible, not by a
        // row count.
        assertTrue(idleUntil(() -> screen.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE, 10000));
        // The message puts the searched text after a line break.
        assertEquals("Sorry!\nNo matches found for 99.9", text(screen, R.id.tv_no_result));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_content).getVisibility());
    }

    @Test
    public void pavilionTabListsTheAreasOfAHallGroupAndOpensTheMap() {
        MainPavilionFragment fragment = new MainPavilionFragment();
        FragmentActivity host = host(fragment);
        ListView areas = fragment.getView().findViewById(R.id.lv_pavilion);
        // The tab starts with one area listed; tapping iv_b switches to the B group, which lists
        // three areas and changes the list title.
        assertTrue(idleUntil(() -> areas.getAdapter().getCount() == 1, 10000));
        fragment.getView().findViewById(R.id.iv_b).performClick();
        assertTrue(idleUntil(() -> areas.getAdapter().getCount() == 3, 10000));
        assertEquals("Area B ....", ((TextView) fragment.getView().findViewById(R.id.tv_list_title)).getText().toString());
        // Items are PavilionAreaDTO objects; the second one's booths field is B05.
        assertEquals("B05", ((PavilionAreaDTO) areas.getAdapter().getItem(1)).getBooths());

        areas.performItemClick(null, 1, 1);
        // The map Intent is read from the host activity because the fragment started it through
        // its host.
        Intent map = shadowOf(host).getNextStartedActivity();
        assertEquals(PavilionActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(12, map.getIntExtra(PavilionActivity.PARAM_VOL, -1));
    }

    @Test
    public void scanningABoothCodeSavesAndOpensTheSupplier() {
        MainPavilionFragment fragment = new MainPavilionFragment();
        FragmentActivity host = host(fragment);
        fragment.getView().findViewById(R.id.iv_scan).performClick();
        // The scan button starts the capture screen for a result, so it is read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Feeds a scanned code back under the result key as if the capture screen had returned
        // RESULT_OK.
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "BRD-SUP-2"));
        String supplierScreen = SupplierDetailActivity.class.getName();
        // The supplier screen opens only after a later step, hence the wait; peek leaves the
        // Intent queued so the next line can still take it.
        assertTrue(idleUntil(() -> supplierScreen.equals(shadowOf(host).peekNextStartedActivity().getComponent().getClassName()), 10000));
        Intent shop = shadowOf(host).getNextStartedActivity();
        // The scanned code resolves to seller 2, which is passed to the supplier screen as an int
        // and saved as a favourite supplier as the string 2.
        assertEquals(2, shop.getIntExtra(SupplierDetailActivity.PARAM_SELLER_ID, -1));
        assertEquals("2", new FavoriteDAO(host).loadSupplier(0));
    }

    @Test
    public void hotWordOpensTheProductResults() {
        SearchFragment fragment = new SearchFragment(0);
        FragmentActivity host = host(fragment);
        GridView hot = fragment.getView().findViewById(R.id.gv_system);
        // The hot-word grid loads ten words, and position 1 is Faucet.
        assertTrue(idleUntil(() -> hot.getAdapter().getCount() == 10, 10000));
        hot.performItemClick(null, 1, 1);
        Intent results = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        // A hot word searches products; these extras use the keys searchWhat and searchType,
        // unlike the lower-case searchwhat of the booth search.
        assertEquals("Faucet", results.getStringExtra("searchWhat"));
        assertEquals("products", results.getStringExtra("searchType"));
        // The host activity finishes after starting the results screen.
        assertTrue(host.isFinishing());
    }
}
