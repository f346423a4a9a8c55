/*
 * Drives the buyer's business list screens and the buying-request detail under Robolectric, with
 * the Backend reset and a user signed in before every test. Each list test builds its activity and
 * waits through loaded() until the adapter holds the expected number of rows. It then reads a
 * row's text through row() and clicks a row through clickRow() to capture the Intent the screen
 * started. The signed-out test undoes the sign-in itself before building its screen, so the order
 * is reset, sign in, then any change a test needs.
 */
package com.bradelor;

import static com.bradelor.testing.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.app.SystemEnv;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.inquiry.InquiryDetailActivity;
import com.bradelor.views.procurement.QuotationDetailActivity;
import com.bradelor.views.user.SigninActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older version's lists of the buyer's business, against the stand-in's demo buyer. */
@RunWith(RobolectricTestRunner.class)
public class OldListsTest {
    @Before
    public void signedIn() {
        // Runs before every test, so the row counts and ids asserted below are read from the same
        // starting data each time.
        Backend.reset();
        // Every test starts signed in; the signed-out test reverses this with SystemEnv.logout()
        // before building its screen.
        Host.signIn();
    }

    /**
     * Waits for lv_my_business to hold exactly rows entries, then checks it is visible. A list
     * that loads another count or never loads fails the first assertion, so each caller gives the
     * exact count it expects.
     */
    private static ListView loaded(Activity screen, int rows) {
        ListView list = screen.findViewById(R.id.lv_my_business);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == rows, 10000));
        assertEquals(View.VISIBLE, list.getVisibility());
        return list;
    }

    /**
     * Builds the view for one position straight from the adapter with no recycled view, so it
     * reads the bound text even for rows not laid out on screen. The id must name a TextView in
     * the row layout or the cast fails.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * performItemClick with a null view passes position as both the position and the row id to the
     * list's item click listener. The screen's Robolectric shadow then returns the Intent it
     * started, or null if the click started nothing.
     */
    private static Intent clickRow(Activity screen, ListView list, int position) {
        list.performItemClick(null, position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void myBuyingRequestsOpenTheirDetail() {
        MyBuyActivity screen = Robolectric.buildActivity(MyBuyActivity.class).setup().get();
        // The list holds three requests; position 2 is both read and clicked, so the same row's
        // summary and its id are checked together.
        ListView list = loaded(screen, 3);
        // The summary line joins the status with the quotation count and the unread count in one
        // string.
        assertEquals("Approved · 2 Quotations (1 Unread)", row(list, 2, R.id.tv_info));
        Intent detail = clickRow(screen, list, 2);
        assertEquals(BuyDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is keyed by the string extra procurementid, the same key the detail
        // test below sets by hand.
        assertEquals("5001", detail.getStringExtra("procurementid"));
    }

    @Test
    public void signedOutTheListAsksToSignIn() {
        // Undoes the sign-in from setUp before the screen is built, so the screen picks its
        // signed-out layout at creation.
        SystemEnv.logout();
        MyBuyActivity screen = Robolectric.buildActivity(MyBuyActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notLogined).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lv_my_business).getVisibility());
        screen.findViewById(R.id.btn_signin).performClick();
        Intent signin = shadowOf(screen).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), signin.getComponent().getClassName());
        // The default passed here is false, so a sign-in Intent without PARAM_RESULT fails the
        // assertion.
        assertTrue(signin.getBooleanExtra(SigninActivity.PARAM_RESULT, false));
    }

    @Test
    public void buyingRequestDetailShowsItsCountsAndOpensTheQuotations() {
        // Builds the detail screen directly with the id the list test's click carries, so this
        // test does not depend on the list screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyDetailActivity.class).putExtra("procurementid", "5001");
        BuyDetailActivity screen = Robolectric.buildActivity(BuyDetailActivity.class, intent).setup().get();
        TextView subject = screen.findViewById(R.id.tv_subject);
        // Only the subject is waited for; the category and the counts below are read right after,
        // so they must be bound in the same step as the subject.
        assertTrue(idleUntil(() -> subject.getText().length() > 0, 10000));
        assertEquals("Bluetooth headphones for retail", subject.getText().toString());
        assertEquals("Electronics>>Consumer Electronics & Headphones", ((TextView) screen.findViewById(R.id.tv_category)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_quotation)).getText().toString());
        // The unread count sits in its own view and carries its own label, while the total in
        // tv_quotation is a bare number.
        assertEquals("1 Unread", ((TextView) screen.findViewById(R.id.tv_quotation_unread)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.tv_source_inquiry)).getText().toString());
        // Tapping the quotation row opens the quotation list; only the target class is checked,
        // not any extras.
        screen.findViewById(R.id.ll_quotation).performClick();
        assertEquals(MyQuotationsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myInquiriesOpenTheDetailByMessageId() {
        MyInquiryActivity screen = Robolectric.buildActivity(MyInquiryActivity.class).setup().get();
        ListView list = loaded(screen, 3);
        // Position 0 is clicked, and 7002 is expected under PARAM_MESSAGE_ID, so the list passes
        // the message id rather than the row position.
        Intent detail = clickRow(screen, list, 0);
        assertEquals(InquiryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7002", detail.getStringExtra(InquiryDetailActivity.PARAM_MESSAGE_ID));
    }

    @Test
    public void myMessagesAreTheSuppliersReplies() {
        MyMessageActivity screen = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // Two replies are listed; row 1 is the one whose title carries the [New] prefix.
        ListView list = loaded(screen, 2);
        assertEquals("[New] Re: Inquiry about Wireless Bluetooth Headphones BW-H7", row(list, 1, R.id.tv_title));
        // The info line is the sender's company, a colon, then the reply text.
        assertEquals("Shenzhen Brightway Electronics Co., Ltd.: Thank you. 2000 pieces with logo: USD 13.90 FOB Shenzhen.",
                row(list, 1, R.id.tv_info));
    }

    @Test
    public void myQuotationsOpenTheQuotationDetail() {
        MyQuotationsActivity screen = Robolectric.buildActivity(MyQuotationsActivity.class).setup().get();
        ListView list = loaded(screen, 3);
        // Row 1 has no price, so its info line shows the fallback text instead of an amount.
        assertEquals("Price not provided", row(list, 1, R.id.tv_info));
        Intent detail = clickRow(screen, list, 0);
        assertEquals(QuotationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The quotation id travels as the string Q-6003 under PARAM_QUOTE_ID.
        assertEquals("Q-6003", detail.getStringExtra(QuotationDetailActivity.PARAM_QUOTE_ID));
    }
}
