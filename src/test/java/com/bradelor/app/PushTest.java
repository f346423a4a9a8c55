/*
 * Tests push registration, message delivery and notification taps through PushAgent, checking the
 * requests Backend records. setUp resets the Backend, clears the saved token and turns off the
 * first-run flag, and the Backend is reset again after each test. message() builds the extras
 * whose urlType picks the screen a tap opens, and records() reads back the local records whose
 * JSON names a promotion module. Tap tests follow the started activities either through
 * Host.startNext along the launch path, or, with the app running, straight from the application's
 * shadow.
 */
package com.bradelor.app;

import static com.bradelor.testing.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.bradelor.db.DBHelper;
import com.bradelor.db.DBManager;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.MainActivity;
import com.bradelor.views.SplashActivity;
import com.bradelor.views.common.UpgradeActivity;
import com.bradelor.views.community.CommunityDetailActivity;
import com.bradelor.views.inquiry.InquiryDetailActivity;
import com.bradelor.views.me.ChatActivity;
import com.bradelor.views.me.NotificationDetailActivity;
import com.bradelor.views.procurement.ProcurementDetailActivity;
import com.bradelor.views.procurement.QuotationDetailActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.views.push.PushTagActivity;
import com.bradelor.views.push.PushWebActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.vo.local.MessageDTO;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push registration and messages through the push stand-in, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    @Before
    public void setUp() {
        Backend.reset();
        app = RuntimeEnvironment.getApplication();
        // Each test starts with no saved token and with the first-run flag off.
        SystemEnv.setToken(null);
        SystemEnv.setFirstRun(false);
    }

    /** What a test changed on the stand-in is not left to the next. */
    @After
    public void resetBackend() {
        Backend.reset();
    }

    /**
     * Builds the custom extras a push carries, all as strings: urlType, urlValue and messageId. An
     * empty urlValue is passed on as it is.
     */
    static Map<String, String> message(String urlType, String urlValue, String messageId) {
        Map<String, String> extra = new HashMap<>();
        extra.put("urlType", urlType);
        extra.put("urlValue", urlValue);
        extra.put("messageId", messageId);
        return extra;
    }

    /**
     * Reads every record of type 4 and keeps those whose JSON has promotionModule equal to module.
     * The match is a plain substring test, so it depends on the exact key and quoting of the
     * stored JSON. The helper and the cursor are closed by try-with-resources.
     */
    private List<String> records(String module) {
        List<String> values = new ArrayList<>();
        try (DBHelper db = new DBHelper(app); Cursor c = db.getReadableDatabase().rawQuery("select value from record where type = 4", null)) {
            while (c.moveToNext()) {
                if (c.getString(0).contains("\"promotionModule\":\"" + module + "\"")) {
                    values.add(c.getString(0));
                }
            }
        }
        return values;
    }

    @Test
    public void registrationSendsTheDeviceAliasesAndTags() {
        // a new process: nothing applied to the push service yet
        CantonApplication.isUpdateUmengTags = false;
        // The flags are static, so they outlive a single test; clearing them gives this test the
        // state of a fresh process.
        CantonApplication.isUpdateUmengAliasAppId = false;
        CantonApplication.isUpdateUmengAliasUserId = false;
        Host.signIn();
        // Waits for one tag-status request and for a device-info request carrying user 1001. Other
        // device-info requests may come too, so the loop below checks every one.
        assertTrue(idleUntil(() -> Backend.requests("umpush/userTagStatus.cf").size() == 1
                && Backend.requests("umpush/updateUmDeviceInfo.cf").stream().anyMatch(d -> "1001".equals(d.get("userId"))), 10000));
        assertEquals("Fair News", Backend.requests("umpush/userTagStatus.cf").get(0).get("tagNames"));
        for (Map<String, String> device : Backend.requests("umpush/updateUmDeviceInfo.cf")) {
            // Every device-info request must carry the registration id PushAgent reports.
            assertEquals(PushAgent.getInstance(app).getRegistrationId(), device.get("deviceToken"));
        }
        // The aliases reach the umeng_push preferences later, so their presence is waited for on
        // its own.
        assertTrue(idleUntil(() -> app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).contains("alias.userId"), 5000));
        assertEquals("1001", app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getString("alias.userId", null));
        assertEquals(SystemEnv.getAppId(), app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).getString("alias.appId", null));
    }

    @Test
    public void messageIsKeptShownAndItsTapOpensItsScreen() {
        PushAgent push = PushAgent.getInstance(app);
        // deliver returns the notification id, used below both to read the posted notification and
        // to tap it.
        int id = push.deliver("New headphones", "BW-H7 is in stock", message("1", "101", "m-101"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("New headphones", shadowOf(notifications).getNotification(id).extras.getString("android.title"));
        DBManager db = new DBManager(app);
        MessageDTO byId = new MessageDTO();
        byId.setMessageId("m-101");
        // On delivery the message is stored with status 0 and one record is logged for module 0.
        assertEquals("0", db.queryMessage(byId).getStatus());
        assertEquals(1, records("0").size());

        // the app is closed: the tap starts it from the launcher with the message's screen
        assertTrue(push.click(id));
        // The tap moves the message to status 1, logs a module 1 record and reports the message id
        // to push statistics.
        assertEquals("1", db.queryMessage(byId).getStatus());
        assertEquals(1, records("1").size());
        assertTrue(idleUntil(() -> Backend.requests("umpush/pushStatistics.cf").size() == 1, 5000));
        assertEquals("m-101", Backend.requests("umpush/pushStatistics.cf").get(0).get("messageId"));
        // Host.startNext takes the started activities in order. The splash finishes after one
        // second of main-looper time and leads to the main screen, which opens the product screen.
        SplashActivity splash = Host.startNext();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        MainActivity main = Host.startNext();
        ProductDetailActivity product = Host.startNext();
        // The product id arrives as the int 101, though urlValue was the string 101.
        assertEquals(101, product.getIntent().getIntExtra(ProductDetailActivity.PARAM_PRODUCT_ID, -1));
        assertTrue(idleUntil(() -> Backend.requests("search/toProductDetail.cf").size() == 1, 5000));
    }

    @Test
    public void eachUrlTypeOpensItsScreenWhileTheAppRuns() {
        // With the app already running, a tap opens the message's screen directly, so the started
        // activity is read from the application's shadow rather than through the splash.
        Host.appRunning();
        // Type 4 carries a JSON object as its value rather than a plain id.
        String beacon = "{\"planId\":9001,\"planName\":\"Week\",\"urlType\":\"10\",\"urlValue\":\"101\"}";
        // Each row is urlType, urlValue and the expected screen. Types 6, 7 and 10 all open
        // inquiry detail, 11 and 12 open the main screen, and 99 and 42 open PushTagActivity and
        // UpgradeActivity.
        Object[][] cases = {{"1", "101", ProductDetailActivity.class}, {"2", "2", SupplierDetailActivity.class},
                {"3", "http://127.0.0.1/news", PushWebActivity.class}, {"4", beacon, NotificationDetailActivity.class},
                {"5", "q1", QuotationDetailActivity.class}, {"6", "i1", InquiryDetailActivity.class},
                {"7", "i1", InquiryDetailActivity.class}, {"10", "i1", InquiryDetailActivity.class},
                {"8", "2001", ChatActivity.class}, {"9", "5001", ProcurementDetailActivity.class},
                {"11", "", MainActivity.class}, {"12", "", MainActivity.class}, {"13", "1", CommunityDetailActivity.class},
                {"99", "", PushTagActivity.class}, {"42", "", UpgradeActivity.class}};
        PushAgent push = PushAgent.getInstance(app);
        for (Object[] c : cases) {
            // Each case delivers and taps at once, with its own message id made from m- and the
            // type.
            assertTrue(push.click(push.deliver("Title", "Text", message((String) c[0], (String) c[1], "m-" + c[0]))));
            Intent opened = shadowOf(app).getNextStartedActivity();
            // Clearing after each case keeps any other activity a tap started from being read as
            // the next case's result.
            shadowOf(app).clearNextStartedActivities();
            // The urlType is the assertion message, so a failure names its case.
            assertEquals("urlType " + c[0], ((Class<?>) c[2]).getName(), opened.getComponent().getClassName());
        }
    }
}
