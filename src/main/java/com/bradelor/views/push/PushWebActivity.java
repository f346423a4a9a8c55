/*
 * Opens a pushed web page in a WebView and routes shop and product links to the app's native
 * screens. initUI takes the page URL from the intent, appends token, message id and app id as
 * query parameters, enables JavaScript with an "app" bridge whose close call finishes the
 * activity, and loads the page. The WebView client sets the title from each finished page and
 * intercepts links whose path ends in a shop or product segment followed by an id.
 */
package com.bradelor.views.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.widget.CantonTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushWebActivity extends BaseActivity {

    public static String PARAM_WEB_URL = "webUrl";

    private CantonTitleBar titleBar;

    private WebView wv_web;

    @Override
    protected void initUI() {
        super.initUI();

        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });

        String url = getIntent().getStringExtra(PARAM_WEB_URL);

        wv_web = (WebView) findViewById(R.id.wv_web);
        wv_web.getSettings().setJavaScriptEnabled(true);
        wv_web.setWebViewClient(webviewClient);
        // Exposes close() to page scripts as app.close(), letting a page dismiss this screen.
        wv_web.addJavascriptInterface(new AndroidJavaScript(this), "app");

        List<String> params = new ArrayList<String>(2);
        // Token and message id are added only when non-empty; appId is always sent, so the query
        // is never empty.
        if(!StringUtil.isEmpty(SystemEnv.getToken())){
            params.add("token="+SystemEnv.getToken());
        }

        if(!StringUtil.isEmpty(SystemEnv.messageId)){
            params.add("messageId="+SystemEnv.messageId);
        }
        params.add("appId="+SystemEnv.getAppId());
        showLoading();
        // Picks the joiner by whether a query already exists, e.g. page?a=1 becomes
        // page?a=1&appId=…, and page becomes page?appId=….
        if (url.indexOf("?") != -1) {
            url += "&" + StringUtil.join(params, "&");
        } else {
            url += "?" + StringUtil.join(params, "&");
        }


        wv_web.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_web;
    }

    private WebViewClient webviewClient = new WebViewClient() {
        @Override
        public void onPageFinished(final WebView view, String url) {
            // The title bar follows whatever title the loaded page declares.
            titleBar.setTitle(view.getTitle());
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The loading indicator is dismissed as soon as a page starts loading, not when it
            // finishes.
            closeLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // The first group is greedy, so the last "shop/" or "product/" in the URL decides
                // the type and everything after it is the id, e.g. …/product/42 opens product 42.
                Pattern p = Pattern.compile("(.*)(shop|product)(/)(.*)");
                Matcher m = p.matcher(url);
                if (m.matches()) {
                    String type = m.group(2);
                    String id = m.group(4);
                    if ("shop".equalsIgnoreCase(type)) {
                        Intent intent = new Intent(PushWebActivity.this, SupplierDetailActivity.class);
                        // A non-numeric id such as "42?x=1" makes parseInt throw, which is caught
                        // below.
                        intent.putExtra("sellerId", Integer.parseInt(id));
                        transferActivity(intent);
                        return true;
                    } else if ("product".equalsIgnoreCase(type)) {
                        Intent intent = new Intent(PushWebActivity.this, ProductDetailActivity.class);
                        intent.putExtra(ProductDetailActivity.PARAM_PRODUCT_ID, Integer.parseInt(id));
                        transferActivity(intent);
                        return true;
                    }
                }
                // Links that don't match the pattern load normally in the WebView.
                return false;
            }catch (Exception e){
                // After a failed parse, the link is handed to the default WebView handling.
                Log.e(TAG, e.getMessage(),e);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    public class AndroidJavaScript {
        private Context context;

        public AndroidJavaScript(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void close() {
            finish();
        }
    }
}
