/*
 * Drives the inquiry screens end to end under Robolectric against the Backend, which is reset
 * before and after each test so its seeded data and recorded requests start fresh. setUp signs in,
 * opens the inquiries list from the Me tab and waits until its four seeded rows have loaded. Each
 * test then taps a row and follows it into the detail, profile, reply or buying-request screens
 * through Host, which hands back the next started activity and polls until a condition holds. The
 * paging test first posts twenty extra inquiries through HttpUtil, so it opens a second list that
 * loads after those posts.
 */
package com.bradelor.views.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.common.ProfileActivity;
import com.bradelor.views.common.ReplyActivity;
import com.bradelor.views.procurement.ProcurementDetailActivity;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.CantonTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InquiryListActivityTest {
    /**
     * The inner ListView of the pull-to-refresh widget; the adapter positions the tests use index
     * this list, not the wrapper.
     */
    private ListView list;

    @Before
    public void setUp() {
        // Reset here as well as after each test, so the expected count of four does not depend on
        // anything that ran earlier.
        Backend.reset();
        Host.signIn();
        InquiryListActivity inquiries = Host.openFromMeTab(R.id.tv_inquiries);
        list = ((PullToRefreshListView) inquiries.findViewById(R.id.lv_inquiries)).getRefreshableView();
        // Rows arrive asynchronously; asserting the wait's result makes a timeout fail here rather
        // than as a confusing mismatch on a short list.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 4, 10000));
    }

    @After
    public void resetBackend() {
        Backend.reset();
    }

    @Test
    public void anInquiryWithItsProductRepliesAndMyReply() {
        // Row 2 is the seeded unread inquiry: its subject has a left compound drawable (index 0),
        // which the read row 1 lacks.
        View unread = list.getAdapter().getView(2, null, list);
        assertEquals("Inquiry about Wireless Bluetooth Headphones BW-H7", ((TextView) unread.findViewById(R.id.tv_subject)).getText().toString());
        assertNotNull(((TextView) unread.findViewById(R.id.tv_subject)).getCompoundDrawables()[0]);
        assertNull(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_subject)).getCompoundDrawables()[0]);

        // A null view is enough, because the click listener only needs position 2 to start the
        // detail screen that Host.startNext returns.
        list.performItemClick(null, 2, 0);
        InquiryDetailActivity detail = Host.startNext();
        // Fields are read only after ll_main turns visible, so they hold the loaded inquiry rather
        // than empty layout values.
        assertTrue(Host.idleUntil(() -> detail.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE, 10000));
        assertEquals("2000 Pieces", ((TextView) detail.findViewById(R.id.clt_quantity).findViewById(R.id.tv_right)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_product).getVisibility());
        // The product block is fetched by its own request; the count of exactly one shows it is
        // fetched once per opening.
        assertTrue(Host.idleUntil(() -> Backend.requests("search/toProductDetail.cf").size() == 1, 10000));
        LinearLayout thread = detail.findViewById(R.id.ll_messages);
        assertEquals(1, thread.getChildCount());

        // The detail screen stays open beneath the profile, so its views are still used for the
        // reply step below.
        Host.click(detail.findViewById(R.id.cli_name));
        ProfileActivity profile = Host.startNext();
        assertTrue(Host.idleUntil(() -> profile.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE, 10000));
        assertEquals("Shenzhen Brightway Electronics Co., Ltd.", ((CantonListItem) profile.findViewById(R.id.cli_company)).getRightText());

        Host.click(detail.findViewById(R.id.btn_reply));
        ReplyActivity reply = Host.startNext();
        ((EditText) reply.findViewById(R.id.et_context)).setText("Black with our logo, please confirm the price.");
        // Tapping the title bar's right text submits, and the reply screen finishes only after the
        // request returns, so the wait covers the round trip.
        Host.click(((CantonTitleBar) reply.findViewById(R.id.titleBar)).getRightText());
        assertTrue(Host.idleUntil(reply::isFinishing, 10000));
        // Handing the finished reply's result to the detail is what makes it append the new
        // message as the thread's second child.
        Host.returnResult(detail, reply);
        assertEquals(2, thread.getChildCount());
        assertEquals("Black with our logo, please confirm the price.",
                ((TextView) thread.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        // The first recorded reply request must carry the ids of the opened inquiry and its
        // sender, passed on by the detail screen.
        Map<String, String> sent = Backend.requests("message/replyInquiry.cf").get(0);
        assertEquals("7001", sent.get("messageId"));
        assertEquals("2001", sent.get("receiverId"));
    }

    @Test
    public void aFailedInquiryShowsItsReasonsAndHidesReply() {
        // Row 3 is the seeded failed inquiry; its status label shows, while the normal row 1 keeps
        // it INVISIBLE, holding its space, rather than GONE.
        View failed = list.getAdapter().getView(3, null, list);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.tv_status).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_status).getVisibility());

        list.performItemClick(null, 3, 0);
        InquiryDetailActivity detail = Host.startNext();
        assertTrue(Host.idleUntil(() -> detail.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_status).getVisibility());
        // The reason text is a "Reason:" line followed by one "- " line per reason; this inquiry
        // has a single reason.
        assertEquals("Reason:\n- Contact details are not allowed in messages",
                ((TextView) detail.findViewById(R.id.tv_reason)).getText().toString());
        // A failed inquiry cannot be answered, so its reply button is removed from the layout
        // rather than disabled.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_reply).getVisibility());
        CantonListItem request = detail.findViewById(R.id.cli_buying_request);
        assertEquals("Bluetooth headphones for retail", request.getRightText());
        // The buying-request row opens the procurement screen, passing the request's id as a
        // string extra.
        Host.click(request);
        ProcurementDetailActivity procurement = Host.startNext();
        assertEquals("5001", procurement.getIntent().getStringExtra(ProcurementDetailActivity.PARAM_PROCUREMENT_ID));
    }

    @Test
    public void aPullAtTheEndLoadsTheNextPage() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous handler count successes, since a captured local
        // variable cannot be reassigned.
        int[] saved = {0};
        for (int i = 1; i <= 20; i++) {
            RequestParams params = new RequestParams();
            params.put("messageTypeId", "5");
            params.put("receiverId", "2001");
            params.put("subject", "Question " + i);
            params.put("content", "Do you make this in stainless steel?");
            HttpUtil.post(app, "message/saveInquiry.cf", params, new CantonAsyncHttpResponseHandler<JsonResult>(app, JsonResult.class) {
                @Override
                public void success(JsonResult result) {
                    saved[0]++;
                }
            });
        }
        // Twenty posts get twice the usual timeout; the count only reaches 20 if every post
        // succeeded.
        assertTrue(Host.idleUntil(() -> saved[0] == 20, 20000));
        // The four seeded inquiries plus the twenty new ones make 24, of which the first page
        // shows 21.
        PullToRefreshListView pull = ((InquiryListActivity) Host.openFromMeTab(R.id.tv_inquiries)).findViewById(R.id.lv_inquiries);
        ListView rows = pull.getRefreshableView();
        assertTrue(Host.idleUntil(() -> rows.getAdapter().getCount() == 21, 10000));

        // Pulling at the end of the list asks for the next page, which brings in the remaining 3
        // rows for 24 in total.
        Host.pull(pull, true);
        assertTrue(Host.idleUntil(() -> rows.getAdapter().getCount() == 24, 10000));
        // Index 2 is the third list request: setUp's list, this test's list, then the pull, which
        // must ask for page "2".
        assertEquals("2", Backend.requests("message/inquirys.cf").get(2).get("page"));
        assertEquals("Re: Bluetooth headphones for retail",
                ((TextView) rows.getAdapter().getView(23, null, rows).findViewById(R.id.tv_subject)).getText().toString());
        // With every row loaded, the widget's child at index 2 is GONE.
        assertEquals(View.GONE, pull.getChildAt(2).getVisibility());
    }
}
