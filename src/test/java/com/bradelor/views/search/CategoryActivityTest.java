/*
 * Walks the category tree by tapping rows by name: from Home's menu down to a leaf, which opens
 * search results and is then kept as history, and in the select mode PostActivity uses, where the
 * picked leaf is passed back up through each level. tap waits for rows, builds each row to read
 * its tv_left name and clicks the match. Backend is reset after each test.
 */
package com.bradelor.views.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.MainActivity;
import com.bradelor.views.procurement.PostActivity;
import com.bradelor.vo.local.HistoryCategoryDTO;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.flowlayout.CantonTagFlowLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The category tree of the stand-in: browsing from Home's menu, and the select mode Post uses.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /** What a test changed on the stand-in (favourites, search counts, scans) is not left to the next. */
    @After
    public void resetBackend() {
        Backend.reset();
    }

    /** Waits for the rows, then taps the one with this name. */
    private static void tap(Activity screen, String name) {
        ListView list = screen.findViewById(R.id.lv_categories);
        assertTrue(Host.idleUntil(() -> list.getCount() > 0, 10000));
        // getView with a null convertView builds every row, including rows off screen, so any name
        // in the list can be found.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_left)).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        // A missing name fails the test here instead of clicking the wrong row.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void treeLeadsToProductsOfALeafAndKeepsIt() {
        // Saving an empty HistoryCategoryDTO clears category history, so the root screen's history
        // panel starts hidden.
        SystemEnv.save(new HistoryCategoryDTO());
        MainActivity main = Host.home();
        main.findViewById(R.id.menu_categories).performClick();
        CategoryActivity root = Host.startNext();
        assertEquals(View.GONE, root.findViewById(R.id.ll_history).getVisibility());
        tap(root, "Electronics");
        tap(Host.startNext(), "Consumer Electronics");
        tap(Host.startNext(), "Headphones");

        // Tapping the third level, a leaf, opens the search results rather than another category
        // level.
        SearchResultActivity results = Host.startNext();
        ListView products = results.findViewById(android.R.id.list);
        assertTrue(Host.idleUntil(() -> products.getCount() == 3, 10000));
        // The leaf's id is sent as catId for products and, once loaded, as categoryIds for shop
        // categories.
        assertEquals("111", Host.last("search/products.cf").get("catId"));
        assertTrue(Host.idleUntil(() -> "111".equals(Host.last("search/shopCategories.cf").get("categoryIds")), 10000));

        // The count of root requests is taken before reopening; the same count afterwards shows
        // the second root screen got its three rows without asking Backend again.
        int rootRequests = Backend.requests("dict/category/search.cf").size();
        Host.passTime(600);
        main.findViewById(R.id.menu_categories).performClick();
        CategoryActivity again = Host.startNext();
        assertEquals(3, ((ListView) again.findViewById(R.id.lv_categories)).getCount());
        assertEquals(rootRequests, Backend.requests("dict/category/search.cf").size());
        // After the visit the history panel is shown, with the visited leaf as its first tag.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_history).getVisibility());
        CantonTagFlowLayout history = again.findViewById(R.id.fl_categories);
        assertEquals("Headphones", ((TextView) history.getChildAt(0)).getText().toString());
        history.getChildAt(0).performClick();
        // Tapping the tag starts a search by category code; the intent is read from the queue
        // rather than launched.
        Intent intent = org.robolectric.Shadows.shadowOf(again).getNextStartedActivity();
        assertEquals("111", intent.getStringExtra(SearchActivity.PARAM_SEARCH_CODE));
        assertEquals(SearchActivity.SEARCH_WAY_CLASS, intent.getStringExtra(SearchActivity.PARAM_SEARCH_WAY));
    }

    @Test
    public void selectModeReturnsABottomCategoryToPost() {
        PostActivity post = Robolectric.buildActivity(PostActivity.class).setup().get();
        post.findViewById(R.id.cli_category).performClick();
        // Post starts the suggestions screen asynchronously, so the wait is for any started
        // intent.
        assertTrue(Host.idleUntil(() -> org.robolectric.Shadows.shadowOf(post).peekNextStartedActivity() != null, 10000));
        Activity suggestions = Host.startNext();
        suggestions.findViewById(R.id.tv_category).performClick();
        CategoryActivity level1 = Host.startNext();
        assertEquals(View.GONE, level1.findViewById(R.id.ll_history).getVisibility());
        tap(level1, "Home & Garden");
        CategoryActivity level2 = Host.startNext();
        tap(level2, "Garden Tools");
        CategoryActivity level3 = Host.startNext();
        tap(level3, "Pruning Shears");

        // Tapping a bottom category finishes that level at once.
        assertTrue(level3.isFinishing());
        // Results are returned from the deepest level outward, each to the screen that started it;
        // in any other order a level would pass on a result it has not yet received.
        Host.returnResult(level2, level3);
        Host.returnResult(level1, level2);
        Host.returnResult(suggestions, level1);
        Host.returnResult(post, suggestions);
        assertTrue(suggestions.isFinishing());
        // The picked name finally appears on Post's category field.
        assertEquals("Pruning Shears", ((CantonListItem) post.findViewById(R.id.cli_category)).getRightText());
    }
}
