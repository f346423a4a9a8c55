/*
 * Drives InquiryActivity, the inquiry form, as it is reached from a product page, a supplier page
 * and a moment, and checks the parameters each send leaves in Backend's record of
 * message/saveInquiry.cf. Before each test Backend is reset, Host signs in and the CAMERA
 * permission is granted; Backend is reset again afterwards. open builds any of those screens with
 * one int extra, contactSupplier2 walks from supplier 2's page to its form, and send checks that
 * the title bar's right-hand text is enabled before tapping it. The tests cover a full product
 * inquiry with unit and photos, the company and moment kinds, the three-photo limit and a rejected
 * send.
 */
package com.bradelor.views.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.common.SelectActivity;
import com.bradelor.views.community.CommunityDetailActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.CantonTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InquiryActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
        Host.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void resetBackend() {
        Backend.reset();
    }

    @Test
    public void aProductInquiryWithPhotos() throws Exception {
        ProductDetailActivity product = open(ProductDetailActivity.class, "productId", 101);
        // Contact is tapped only once the product has loaded, since the form is filled from it:
        // both the To line and the title come from product 101.
        assertTrue(Host.idleUntil(() -> product.getData() != null, 10000));
        Host.click(product.findViewById(R.id.btn_contact));
        InquiryActivity inquiry = Host.startNext();
        assertEquals("To:Shenzhen Brightway Electronics Co., Ltd.", ((TextView) inquiry.findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals("Inquiry about [Wireless Bluetooth Headphones BW-H7]", ((EditText) inquiry.findViewById(R.id.et_title)).getText().toString());
        ((EditText) inquiry.findViewById(R.id.et_quantity)).setText("2000");
        Host.click(inquiry.findViewById(R.id.cli_unit));
        SelectActivity units = Host.startNext();
        ((ListView) units.findViewById(R.id.lv_select)).performItemClick(null, 5, 5);
        Host.returnResult(inquiry, units);
        assertEquals("Boxes", ((CantonListItem) inquiry.findViewById(R.id.cli_unit)).getLeftText());
        // One photo taken, then one picked: the sent fileName lists them in that order as 1.jpg
        // and 2.png, with two matching paths.
        Host.takePhoto(inquiry);
        Host.pickPhotos(inquiry, Host.photoFile("sample.png"));

        send(inquiry);
        assertTrue(Host.idleUntil(inquiry::isFinishing, 10000));
        assertEquals("Sent Successfully", ShadowToast.getTextOfLatestToast());
        // The first saveInquiry request since the reset. A product inquiry sends messageTypeId 1,
        // the seller 2001 as receiverId, and the product, quantity and unit.
        Map<String, String> sent = Backend.requests("message/saveInquiry.cf").get(0);
        assertEquals("1", sent.get("messageTypeId"));
        assertEquals("2001", sent.get("receiverId"));
        assertEquals("101", sent.get("productId"));
        assertEquals("2000", sent.get("totalNum"));
        assertEquals("Boxes", sent.get("unit"));
        assertEquals("1.jpg,2.png", sent.get("fileName"));
        assertEquals(2, sent.get("filePath").split(",").length);
    }

    @Test
    public void companyAndMomentsInquiriesNeedNoQuantity() {
        InquiryActivity company = contactSupplier2();
        assertEquals("Inquiry about [Ningbo Homeline Kitchenware Co., Ltd.]", ((EditText) company.findViewById(R.id.et_title)).getText().toString());
        send(company);
        // A moment inquiry goes to the post's seller; Contact is tapped only after
        // sns/detailSns.cf has answered and 300 ms have run, so the page shows the loaded post.
        CommunityDetailActivity moment = open(CommunityDetailActivity.class, "ID", 4);
        assertTrue(Host.idleUntil(() -> Backend.requests("sns/detailSns.cf").size() == 1, 10000));
        Host.idleUntil(() -> false, 300);
        Host.click(moment.findViewById(R.id.btn_contact));
        InquiryActivity fromPost = Host.startNext();
        send(fromPost);
        assertTrue(Host.idleUntil(() -> company.isFinishing() && fromPost.isFinishing(), 10000));

        // Requests are read in the order sent. The company inquiry is messageTypeId 5 to 2002 with
        // neither totalNum nor fromSns; the moment inquiry goes to 2004 with fromSns=1.
        List<Map<String, String>> sent = Backend.requests("message/saveInquiry.cf");
        assertEquals("5", sent.get(0).get("messageTypeId"));
        assertEquals("2002", sent.get(0).get("receiverId"));
        assertNull(sent.get(0).get("totalNum"));
        assertNull(sent.get(0).get("fromSns"));
        assertEquals("2004", sent.get(1).get("receiverId"));
        assertEquals("1", sent.get(1).get("fromSns"));
    }

    @Test
    public void threePhotosAtMost() throws Exception {
        InquiryActivity inquiry = contactSupplier2();
        String photo = Host.photoFile("sample.png");
        // Two picked photos fit. A second pick of two would make four, so it is refused whole with
        // the limit message and the row keeps two. A taken photo then fills the third place, and a
        // further one is not added.
        Host.pickPhotos(inquiry, photo, photo);
        Host.pickPhotos(inquiry, photo, photo);
        assertEquals("The maximum number of photos is 3.", Host.dialogMessage());
        LinearLayout photos = inquiry.findViewById(R.id.ll_photos);
        assertEquals(2, photos.getChildCount());
        Host.takePhoto(inquiry);
        assertEquals(3, photos.getChildCount());
        Host.takePhoto(inquiry);
        assertEquals(3, photos.getChildCount());
    }

    /** A send the server turns down says why and can be sent again, with its photo uploaded once more and sent once. */
    @Test
    public void aRejectedSendCanBeSentAgain() throws Exception {
        InquiryActivity inquiry = contactSupplier2();
        Host.pickPhotos(inquiry, Host.photoFile("sample.png"));
        EditText title = inquiry.findViewById(R.id.et_title);
        // A blank subject is still sent. Backend records the request, its reply yields the message
        // checked after 300 ms, and Send is enabled again.
        title.setText("   ");
        send(inquiry);
        assertTrue(Host.idleUntil(() -> Backend.requests("message/saveInquiry.cf").size() == 1, 10000));
        Host.passTime(300);
        assertEquals("Please enter a subject and a message.", Host.dialogMessage());
        assertTrue(((CantonTitleBar) inquiry.findViewById(R.id.titleBar)).getRightText().isEnabled());

        title.setText("Steel pans");
        send(inquiry);
        assertTrue(Host.idleUntil(inquiry::isFinishing, 10000));
        // The second send uploads the photo again yet names it once: 1.png with one path, not two.
        Map<String, String> sent = Backend.requests("message/saveInquiry.cf").get(1);
        assertEquals("1.png", sent.get("fileName"));
        assertEquals(1, sent.get("filePath").split(",").length);
    }

    /** Supplier 2's page, loaded, and its Contact tapped: the company inquiry form. */
    private static InquiryActivity contactSupplier2() {
        SupplierDetailActivity supplier = open(SupplierDetailActivity.class, "sellerId", 2);
        // Contact is tapped after the shop detail has been requested and 300 ms have run, so the
        // page holds the loaded supplier.
        assertTrue(Host.idleUntil(() -> Backend.requests("shop/detail.cf").size() == 1, 10000));
        Host.idleUntil(() -> false, 300);
        Host.click(supplier.findViewById(R.id.btn_contact));
        return Host.startNext();
    }

    private static <T extends Activity> T open(Class<T> screen, String key, int id) {
        // The screen is created, started and resumed through setup with the id extra already on
        // its intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, id);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void send(InquiryActivity inquiry) {
        TextView send = ((CantonTitleBar) inquiry.findViewById(R.id.titleBar)).getRightText();
        // Fails the test at once when Send is disabled, instead of tapping a button that does
        // nothing.
        assertTrue(send.isEnabled());
        Host.click(send);
    }
}
