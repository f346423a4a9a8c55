package com.bradelor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.net.HttpUtil;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.MainActivity;
import com.bradelor.views.common.LuckActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.views.user.SigninActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * J4, J43 and J5: Home's scan (through the scanner stand-in, which reads its frame from an image file) to the supplier
 * and luck pages, and Complain, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MainHomeFragmentScanTest {
    /**
     * The Home screen, which Host opens before each test.
     */
    private MainActivity main;

    @Before
    public void openHome() {
        // The permission is granted before Home is created, so it is already held by the time Scan
        // is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = Host.home();
    }

    /** What a test changed on the stand-in (favourites, search counts, scans) is not left to the next. */
    @After
    public void resetBackend() {
        Backend.reset();
    }

    /** Taps Scan with this code in front of the camera; the scanner's result goes back to Home. */
    private void scan(String code) throws Exception {
        // The QR matrix and the image are both 240 by 240 pixels. A set module becomes black (0)
        // and a clear one white (0xffffff); matrix.get(x, y) and setRGB(x, y) both take the column
        // first.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        File frame = File.createTempFile("frame", ".png");
        // The temporary frame is deleted when the JVM exits, not when the test ends.
        frame.deleteOnExit();
        ImageIO.write(image, "png", frame);
        // The path is set before Scan is tapped, so the scanner started by that tap reads this
        // frame.
        System.setProperty("zxing.capture.image", frame.getPath());
        main.findViewById(R.id.iv_scan).performClick();
        Host.returnResult(main, Host.startNext());
    }

    private static boolean started() {
        // Only peeks at the queued start and does not take it, so the following Host.startNext
        // still receives that activity.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    @Test
    public void luckyDrawCodeLeadsToSupplierAndLuckPage() throws Exception {
        // Signing in matters here: luckyDrawCodeAsksToSignInFirst shows that the same code asks
        // for a sign-in when nobody is signed in.
        Host.signIn();
        scan("http://www.app.example/?sellerId=1");
        // Waits up to 10 s for the scan to start the supplier screen.
        assertTrue(Host.idleUntil(MainHomeFragmentScanTest::started, 10000));
        SupplierDetailActivity supplier = Host.startNext();
        assertTrue(Host.idleUntil(() -> supplier.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE, 10000));
        assertEquals("Shenzhen Brightway Electronics Co., Ltd.",
                ((TextView) supplier.findViewById(R.id.tv_company_name)).getText().toString());
        View luck = supplier.findViewById(R.id.iv_luck);
        assertEquals(View.VISIBLE, luck.getVisibility());

        luck.performClick();
        LuckActivity page = Host.startNext();
        WebView web = page.findViewById(R.id.wv_luck);
        // The luck page loads BASE_URL plus the draw path, with the signed-in buyer's token as a
        // query parameter.
        assertEquals(HttpUtil.BASE_URL + "activity/to_choujiang.cf?token=" + SystemEnv.getToken(), shadowOf(web).getLastLoadedUrl());
        ((LuckActivity.AndroidJavaScript) shadowOf(web).getJavascriptInterface("app")).close();
        // Calls close on the object the page registered as "app", as the page's script would, and
        // the test expects this to finish the luck activity.
        assertTrue(page.isFinishing());
    }

    @Test
    public void luckyDrawCodeAsksToSignInFirst() throws Exception {
        SystemEnv.logout();
        // This is the same lucky-draw URL as in the signed-in test; the only difference is the
        // logout above it.
        scan("http://www.app.example/?sellerId=1");
        assertEquals("Please log in first to participate in our Lucky Draw.", Host.answerDialog(R.id.tv_left));
        // The sign-in screen is expected as the next start only after the prompt is answered with
        // tv_left.
        assertEquals(SigninActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherCodeIsCollectedAndOpensSupplier() throws Exception {
        scan("BRD-SUP-2");
        assertTrue(Host.idleUntil(MainHomeFragmentScanTest::started, 10000));
        SupplierDetailActivity supplier = Host.startNext();
        assertTrue(Host.idleUntil(() -> supplier.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE, 10000));
        assertEquals("Ningbo Homeline Kitchenware Co., Ltd.",
                ((TextView) supplier.findViewById(R.id.tv_company_name)).getText().toString());
        assertEquals(View.GONE, supplier.findViewById(R.id.iv_luck).getVisibility());
        List<Map<String, String>> collected = Backend.requests("scan/collect.cf");
        // The scanned text is expected as urlStr in the most recent scan/collect.cf request.
        assertEquals("BRD-SUP-2", collected.get(collected.size() - 1).get("urlStr"));
    }

    @Test
    public void complainConfirmedSendsFeedbackAndForbidsNotifications() {
        // The request count is taken first, so the wait below ends when a new request arrives, not
        // on requests that are already logged.
        int before = Backend.requests("home/saveFeedback.cf").size();
        main.findViewById(R.id.tv_complain).performClick();
        assertEquals("Are you sure you want to complain?", Host.answerDialog(R.id.tv_left));
        // Notifications are forbidden as soon as the complaint is confirmed, before the feedback
        // request has been answered.
        assertTrue(SystemEnv.getForbiddenNotify());
        assertTrue(Host.idleUntil(() -> Backend.requests("home/saveFeedback.cf").size() > before, 10000));
        List<Map<String, String>> sent = Backend.requests("home/saveFeedback.cf");
        // A complaint is sent as feedbackType "1".
        assertEquals("1", sent.get(sent.size() - 1).get("feedbackType"));
        assertEquals("Complain successfully.", Host.answerDialog(R.id.tv_left));
    }
}
