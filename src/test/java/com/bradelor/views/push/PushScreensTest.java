/*
 * Checks the web screen a push notification opens and the subscription-tag screen. A push with
 * urlType 3 is delivered and clicked through the push agent; the web screen must load the page
 * with token, message id and app id appended, hand shop and product links to native screens, and
 * finish when the page's script interface calls close. Backend is reset before and after each
 * test, so the request list read at the end holds only this test's calls.
 */
package com.bradelor.views.push;

import static com.bradelor.testing.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.MainActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The push web page and the subscription tags. */
@RunWith(RobolectricTestRunner.class)
public class PushScreensTest {
    @Before
    public void setUp() {
        Backend.reset();
    }

    /** What a test changed on the stand-in is not left to the next. */
    @After
    public void resetBackend() {
        Backend.reset();
    }

    @Test
    public void webPageOfAPushOpensShopAndProductLinksAndCloses() throws Exception {
        Host.signIn();
        Host.appRunning();
        // The page address comes from the system property named by Backend.PROPERTY.
        String page = System.getProperty(Backend.PROPERTY) + "/spec-featurePage.html";
        Map<String, String> extra = new HashMap<>();
        extra.put("urlType", "3");
        extra.put("urlValue", page);
        extra.put("messageId", "m-web");
        PushAgent push = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        push.click(push.deliver("Fair news", "Read the programme", extra));
        PushWebActivity web = Host.startNext();
        WebView view = web.findViewById(R.id.wv_web);
        // The query parameters are expected in this order: token, then messageId, then appId.
        assertEquals(page + "?token=" + SystemEnv.getToken() + "&messageId=m-web&appId=" + SystemEnv.getAppId(),
                shadowOf(view).getLastLoadedUrl());

        WebViewClient client = shadowOf(view).getWebViewClient();
        // Returning true means the link is not loaded in the page; the number after shop becomes
        // the seller id extra of the started screen, 2 here.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/shop/2"));
        assertEquals(2, shadowOf(web).getNextStartedActivity().getIntExtra(SupplierDetailActivity.PARAM_SELLER_ID, -1));
        // Likewise a product link starts the product screen with the number in the path, 101, as
        // its product id.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/product/101"));
        Intent product = shadowOf(web).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(101, product.getIntExtra(ProductDetailActivity.PARAM_PRODUCT_ID, -1));

        // the page's script calls app.close()
        ((PushWebActivity.AndroidJavaScript) shadowOf(view).getJavascriptInterface("app")).close();
        assertTrue(web.isFinishing());
    }

    @Test
    public void subscriptionShowsTheUsersTagsAndSavesTheChoice() {
        // MainActivity is built directly and no sign-in is made.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(R.id.tv_subscription).performClick();
        PushTagActivity tags = Host.startNext();
        ListView list = tags.findViewById(R.id.lv_select);
        // Five tags are awaited with the fifth, index 4, already checked from the user's saved
        // tags.
        assertTrue(idleUntil(() -> list.getCount() == 5 && list.isItemChecked(4), 10000));
        assertEquals("Fair News", list.getItemAtPosition(4));
        // Checking index 0 as well makes the saved choice hold two tags.
        list.performItemClick(list.getChildAt(0), 0, 0);
        tags.findViewById(R.id.btn_confirm).performClick();
        assertTrue(idleUntil(() -> "Submit successfully.".equals(Host.dialogMessage()), 5000));
        // The checked tags are sent comma-joined in list order, index 0 before index 4.
        assertEquals("Electronics,Fair News", Backend.requests("umpush/updateCustomTags.cf").get(0).get("tagNames"));
    }
}
