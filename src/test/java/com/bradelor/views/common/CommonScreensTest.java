/*
 * Exercises two screens under Robolectric. One is UpgradeActivity, whose button asks Backend for
 * the current version and either queues a DownloadManager request for the APK or says the app is
 * already current. The other is TopicActivity, a WebView page whose client turns shop and product
 * links into app screens and whose "app" script interface can close it. The upgrade test resets
 * Backend before and after, because it changes the version Backend reports.
 */
package com.bradelor.views.common;

import static com.bradelor.testing.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradelor.R;
import com.bradelor.net.HttpUtil;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens of views.common that no other screen opens: the upgrade check and the topic page. */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

    @Test
    public void upgradeDownloadsANewerVersionOrSaysThisIsTheLatest() {
        // Backend's defaults offer a version newer than the installed one, so the first tap
        // downloads.
        Backend.reset();
        // the device's download service, which the app checks before it downloads
        PackageInfo downloadService = new PackageInfo();
        downloadService.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloadService);
        UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        screen.findViewById(R.id.btn_upgrade).performClick();
        // The download is queued only once the version reply arrives, so the test polls for up to
        // 5 s.
        assertTrue(idleUntil(() -> shadowOf(downloads).getRequestCount() == 1, 5000));
        DownloadManager.Request apk = shadowOf(downloads).getRequest(0);
        assertEquals(System.getProperty(Backend.PROPERTY) + "/update/bradelor.apk", shadowOf(apk).getUri().toString());

        // With Backend reporting version 1 the same tap must show the latest-version message and
        // queue nothing, so the request count stays at 1.
        Backend.setUpdate(1, 0);
        screen.findViewById(R.id.btn_upgrade).performClick();
        assertTrue(idleUntil(() -> "This is the latest version of the TradeFair App.".equals(Host.dialogMessage()), 5000));
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Backend.reset();
    }

    @Test
    public void topicPageOpensShopAndProductLinksAndCloses() {
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class).setup().get();
        WebView view = topic.findViewById(R.id.wv_web);
        assertEquals(HttpUtil.TOPIC_URL, shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // shouldOverrideUrlLoading returns true for shop and product links and starts the matching
        // screen with the number from the path: /shop/3 gives seller 3, /product/102 gives product
        // 102.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/shop/3"));
        Intent shop = shadowOf(topic).getNextStartedActivity();
        assertEquals(SupplierDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(3, shop.getIntExtra(SupplierDetailActivity.PARAM_SELLER_ID, -1));
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/product/102"));
        assertEquals(102, shadowOf(topic).getNextStartedActivity().getIntExtra(ProductDetailActivity.PARAM_PRODUCT_ID, -1));

        // the page's script calls app.close()
        ((TopicActivity.AndroidJavaScript) shadowOf(view).getJavascriptInterface("app")).close();
        assertTrue(topic.isFinishing());
    }
}
