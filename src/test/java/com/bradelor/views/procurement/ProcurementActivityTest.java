/*
 * Drives the buying-requests screen from the Me tab through the request detail, the quotation
 * detail and the reply form, checking the text each screen shows and the parameters the reply
 * posts. Each screen is reached by clicking a row or button and then taking the activity
 * Host.startNext returns, so every step relies on the click before it having started an activity.
 * Backend is reset before and after each test, so the request lists read at the end hold only this
 * test's calls.
 */
package com.bradelor.views.procurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.common.ReplyActivity;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.CantonTitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProcurementActivityTest {

    @Before
    public void setUp() {
        // The reset comes before signIn so the sign-in is made against a fresh Backend.
        Backend.reset();
        Host.signIn();
    }

    @After
    public void resetBackend() {
        Backend.reset();
    }

    @Test
    public void myRequestToAQuotationAndTheReply() {
        ProcurementActivity mine = Host.openFromMeTab(R.id.tv_buying_requests);
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_procurement)).getRefreshableView();
        // The list fills asynchronously; waiting for all four rows before reading position 3 keeps
        // getView from reading a shorter adapter.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 4, 10000));
        // With a null convertView the adapter builds a new row for position 3, the last of the
        // four, so its text can be read whether or not that row is on screen.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Bluetooth headphones for retail", text(row, R.id.tv_subject));
        assertEquals("2 Quotes", text(row, R.id.tv_quotes));
        assertEquals("1", text(row, R.id.tv_unreads));
        assertEquals("Approved", text(row, R.id.tv_status));

        // Clicking position 3 opens the same request whose row was checked above.
        list.performItemClick(null, 3, 0);
        ProcurementDetailActivity detail = Host.startNext();
        ListView quotes = detail.findViewById(R.id.lv_quotations);
        // Both conditions are awaited, two quotation rows and ll_main visible, because the header
        // fields asserted next live inside ll_main.
        assertTrue(Host.idleUntil(() -> quotes.getAdapter().getCount() == 2
                && detail.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE, 10000));
        assertEquals("2 Quotations", text(detail, R.id.tv_quotations));
        // tv_quantity is a container, and the value is the text of its tv_right child.
        assertEquals("5000 Pieces", text(detail.findViewById(R.id.tv_quantity), R.id.tv_right));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_class1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_class3).getVisibility());

        // Position 0 opens the first of the two quotations.
        quotes.performItemClick(null, 0, 0);
        QuotationDetailActivity quote = Host.startNext();
        assertTrue(Host.idleUntil(() -> quote.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE, 10000));
        assertEquals("Shenzhen Brightway Electronics Co., Ltd.", ((CantonListItem) quote.findViewById(R.id.cli_company)).getRightText());
        Host.click(quote.findViewById(R.id.btn_reply));
        ReplyActivity reply = Host.startNext();
        assertEquals("To: Shenzhen Brightway Electronics Co., Ltd.", text(reply, R.id.tv_company_name));
        ((EditText) reply.findViewById(R.id.et_context)).setText("Please send two samples with our logo.");
        // The send action is the right-hand text of the title bar, not a button in the form.
        Host.click(((CantonTitleBar) reply.findViewById(R.id.titleBar)).getRightText());
        // The reply screen finishing is taken as the sign that the send completed; only then is
        // the recorded request read.
        assertTrue(Host.idleUntil(reply::isFinishing, 10000));
        // get(0) takes the first saveInquiry call, which relies on the reset in setUp leaving none
        // before it.
        Map<String, String> sent = Backend.requests("message/saveInquiry.cf").get(0);
        assertEquals("4", sent.get("messageTypeId"));
        assertEquals("5001", sent.get("procumentId"));
        assertEquals("Q-6001", sent.get("quoteId"));
        assertEquals("2001", sent.get("receiverId"));
        assertEquals("Re:Quotation for [Bluetooth headphones for retail]", sent.get("subject"));
    }

    @Test
    public void aRejectedRequestShowsItsReasons() {
        ProcurementActivity mine = Host.openFromMeTab(R.id.tv_buying_requests);
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_procurement)).getRefreshableView();
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() == 4, 10000));
        // Position 2 of the same four rows is the rejected request.
        list.performItemClick(null, 2, 0);
        ProcurementDetailActivity detail = Host.startNext();
        assertTrue(Host.idleUntil(() -> detail.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE, 10000));
        assertEquals("Rejected", text(detail, R.id.tv_status));
        // Each reason sits on its own line, prefixed by a dash, under a single Reason: heading.
        assertEquals("Reason:\n- The description is too short\n- Contact details are not allowed in the description",
                text(detail, R.id.tv_reason));
        // A rejected request hides both its shipment and its quotation sections.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_shipment).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_quotation).getVisibility());
    }

    /**
     * Accepts either a View or an Activity as the parent; any other object fails the Activity
     * cast, and the found view must be a TextView.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
