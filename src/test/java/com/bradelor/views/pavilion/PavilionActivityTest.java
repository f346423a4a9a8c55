package com.bradelor.views.pavilion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.bradelor.R;
import com.bradelor.net.HttpUtil;
import com.bradelor.testing.Host;
import com.bradelor.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pavilion map page of the stand-in and its tel: link.
 */
@RunWith(RobolectricTestRunner.class)
public class PavilionActivityTest {

    @Test
    public void mapFromHomeDialsItsTelLinkOnceCallPhoneIsGranted() throws Exception {
        MainActivity main = Host.home();
        main.findViewById(R.id.menu_pavilion).performClick();
        PavilionActivity map = Host.startNext();
        WebView web = map.findViewById(R.id.wv_pavilion);
        // Opened from the home menu, the map is loaded with type=0 as its only parameter.
        assertEquals(HttpUtil.PAVILION_URL + "?type=0", shadowOf(web).getLastLoadedUrl());

        String page;
        try (InputStream in = new URL(HttpUtil.PAVILION_URL.replace("#/", "")).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher tel = Pattern.compile("href=\"(tel:[^\"]+)\"").matcher(page);
        assertTrue(tel.find());
        // A true result from shouldOverrideUrlLoading means the client handles the tel: link
        // itself instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tel.group(1)));

        // The link first starts the permission library's activity, which is answered by granting
        // CALL_PHONE and passing the grant to it.
        Activity ask = Host.startNext();
        assertEquals("com.yanzhenjie.permission.PermissionActivity", ask.getClass().getName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ask.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent dials exactly the link found in the page.
        assertEquals(tel.group(1), call.getDataString());

        ((PavilionActivity.AndroidJavaScript) shadowOf(web).getJavascriptInterface("app")).close();
        assertTrue(map.isFinishing());
    }

    @Test
    public void boothOpensTheMapAtItsHallAndBooth() {
        Intent booth = new Intent(RuntimeEnvironment.getApplication(), PavilionActivity.class)
                .putExtra(PavilionActivity.PARAM_VOL, 12).putExtra(PavilionActivity.PARAM_END, "12.1B05").putExtra(PavilionActivity.PARAM_TYPE, 1);
        PavilionActivity map = Robolectric.buildActivity(PavilionActivity.class, booth).setup().get();
        // Booth extras PARAM_VOL 12, PARAM_END "12.1B05" and PARAM_TYPE 1 appear in the query as
        // vol=12&end=12.1B05&type=1.
        assertEquals(HttpUtil.PAVILION_URL + "?vol=12&end=12.1B05&type=1",
                shadowOf((WebView) map.findViewById(R.id.wv_pavilion)).getLastLoadedUrl());
    }
}
