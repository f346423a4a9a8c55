/*
 * Exercises the Moments tab of MainActivity and CommunityDetailActivity against the posts Backend
 * serves. Before each test Backend is reset, MainActivity is built through its controller and the
 * Moments tab is clicked; after each test Backend is reset again. Fragments build their views
 * after that click, so each test first polls feed until PopularCommunityFragment has a view, then
 * polls child counts while Backend answers. The tests cover paging, liking and the sub-tabs, the
 * case where the screen is destroyed during a pull, and a post's detail with its photo preview,
 * follow toggle, contact and visit.
 */
package com.bradelor.views.community;

import static com.bradelor.testing.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.MainActivity;
import com.bradelor.views.inquiry.InquiryActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.widget.CantonPullToRefreshScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

/** The Moments tab and a post's detail against the stand-in's posts. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
    /**
     * Kept so leavingDuringAPullIsSafe can pause, stop and destroy the same activity the tab was
     * opened on.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openMoments() {
        Backend.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_moments).performClick();
    }

    /** What a test changed on the stand-in is not left to the next. */
    @After
    public void resetBackend() {
        Backend.reset();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The posts (or, with R.id.emptyView, the empty text) of the feed this fragment shows, once it is built. */
    private ViewGroup feed(Class<?> type, int id) {
        // Returns the first fragment of that class that has a built view, or null while there is
        // none, which is what the idleUntil polls wait through.
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView().findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void feedsPageBothWaysAndLike() {
        assertTrue(idleUntil(() -> feed(PopularCommunityFragment.class, R.id.ll_popular) != null, 5000));
        ViewGroup popular = feed(PopularCommunityFragment.class, R.id.ll_popular);
        // The first page is in when the feed has five children; child 1 is the post checked below.
        assertTrue(idleUntil(() -> popular.getChildCount() == 5, 10000));
        View post1 = popular.getChildAt(1);
        assertEquals("BW-H7 headphones now in stock", text(post1, R.id.tv_title));
        post1.findViewById(R.id.tv_support).performClick();
        // Liking raises the shown support count to 13 and sends focusSns with like=1; get(0) is
        // this test's first focusSns call, since Backend was reset before it.
        assertTrue(idleUntil(() -> text(post1, R.id.tv_support).equals("13"), 5000));
        assertEquals("1", Backend.requests("sns/focusSns.cf").get(0).get("like"));

        // ll_popular sits two levels under the pull-to-refresh view; this cast fails if that
        // nesting changes.
        CantonPullToRefreshScrollView list = (CantonPullToRefreshScrollView) popular.getParent().getParent();
        // Pulling with true appends a page, so the feed grows from 5 to 6 with the new post last.
        // Pulling with false reloads it back to 5, and by then popularSns has been asked three
        // times: first page, next page, reload.
        Host.pull(list, true);
        assertTrue(idleUntil(() -> popular.getChildCount() == 6, 10000));
        assertEquals("Our booth in pictures", text(popular.getChildAt(5), R.id.tv_title));
        Host.pull(list, false);
        assertTrue(idleUntil(() -> popular.getChildCount() == 5 && Backend.requests("sns/popularSns.cf").size() == 3, 10000));

        // Child 2 of the sub-tab bar opens NewCommunityFragment, newest post first; child 1 opens
        // FollowedCommunityFragment, which for this user shows its empty view.
        ViewGroup tabs = main.findViewById(R.id.tab);
        tabs.getChildAt(2).performClick();
        ViewGroup latest = feed(NewCommunityFragment.class, R.id.ll_popular);
        assertTrue(idleUntil(() -> latest.getChildCount() == 4, 10000));
        assertEquals("Our booth in pictures", text(latest.getChildAt(0), R.id.tv_title));
        tabs.getChildAt(1).performClick();
        assertTrue(idleUntil(() -> feed(FollowedCommunityFragment.class, R.id.emptyView).getVisibility() == View.VISIBLE, 10000));
    }

    /** Leaving the app while a pull on a feed waits loads nothing and does not crash. */
    @Test
    public void leavingDuringAPullIsSafe() {
        assertTrue(idleUntil(() -> feed(PopularCommunityFragment.class, R.id.ll_popular) != null, 5000));
        ViewGroup popular = feed(PopularCommunityFragment.class, R.id.ll_popular);
        assertTrue(idleUntil(() -> popular.getChildCount() == 5, 10000));
        // The count before the pull; after the activity is destroyed and 1.5 s have run, it must
        // be unchanged.
        int asked = Backend.requests("sns/popularSns.cf").size();
        Host.pull((CantonPullToRefreshScrollView) popular.getParent().getParent(), false);
        controller.pause().stop().destroy();
        idleUntil(() -> false, 1500);
        assertEquals(asked, Backend.requests("sns/popularSns.cf").size());
    }

    @Test
    public void postDetailPreviewFollowContactVisit() {
        assertTrue(idleUntil(() -> feed(PopularCommunityFragment.class, R.id.ll_popular) != null
                && feed(PopularCommunityFragment.class, R.id.ll_popular).getChildCount() == 5, 10000));
        feed(PopularCommunityFragment.class, R.id.ll_popular).getChildAt(1).performClick();
        CommunityDetailActivity detail = Host.startNext();
        assertTrue(idleUntil(() -> detail.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE, 10000));
        assertEquals("Shenzhen Brightway Electronics Co., Ltd.", text(detail.getWindow().getDecorView(), R.id.tv_name));

        ((GridLayout) detail.findViewById(R.id.gl_image)).getChildAt(1).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), preview.getComponent().getClassName());
        List<String> photos = preview.getStringArrayListExtra("photos");
        assertTrue(photos.get(1).endsWith("/image/p101b.png"));
        assertEquals(1, preview.getIntExtra("current_item", -1));

        // Follow switches the button to Followed and back; the second focusSns request, the
        // unfollow, carries followed=0.
        Host.click(detail.findViewById(R.id.btn_follow));
        assertTrue(idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.btn_follow).equals("Followed"), 5000));
        Host.click(detail.findViewById(R.id.btn_follow));
        assertTrue(idleUntil(() -> text(detail.getWindow().getDecorView(), R.id.btn_follow).equals("Follow"), 5000));
        assertEquals("0", Backend.requests("sns/focusSns.cf").get(1).get("followed"));

        Host.click(detail.findViewById(R.id.btn_contact));
        Intent contact = shadowOf(detail).getNextStartedActivity();
        assertEquals(InquiryActivity.class.getName(), contact.getComponent().getClassName());
        // Contact opens the inquiry form marked fromSns=1, and Visit opens the shop of seller 1.
        assertEquals(1, contact.getIntExtra("fromSns", 0));
        Host.click(detail.findViewById(R.id.btn_visit));
        Intent visit = shadowOf(detail).getNextStartedActivity();
        assertEquals(SupplierDetailActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals(1, visit.getIntExtra("sellerId", 0));
    }
}
