/*
 * Shows the platform topic page in a WebView and turns its shop and product links into native
 * detail screens. JavaScript is enabled, and an object named "app" is exposed so the page can call
 * close() to leave. A loading indicator is shown before the load and dismissed when a page starts
 * loading. Link taps pass through shouldOverrideUrlLoading, which opens SupplierDetailActivity or
 * ProductDetailActivity for matching URLs and lets the WebView load any other URL itself.
 */
package com.bradelor.views.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;
import com.bradelor.widget.CantonTitleBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 平台专题
 */
public class TopicActivity extends BaseActivity
{

    private CantonTitleBar titleBar;
    
    private WebView wv_web;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_topic;
    }

    @Override
    protected void initUI()
    {
        super.initUI();
        
        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new OnSingleClickListener()
        {
            
            @Override
            public void onSingleClick(View v)
            {
                finish();
            }
        });
        
        wv_web = (WebView) findViewById(R.id.wv_web);
        
        wv_web.getSettings().setJavaScriptEnabled(true);
        // The client and JS bridge are attached before loadUrl so they are in place for the first
        // page.
        wv_web.setWebViewClient(webviewClient);
        wv_web.addJavascriptInterface(new AndroidJavaScript(this), "app");

        showLoading();
        wv_web.loadUrl(com.bradelor.net.HttpUtil.TOPIC_URL);
    }

    /**
     * 供专题页面调用的一些JS接口
     */
    public class AndroidJavaScript
    {
        private Context context;

        public AndroidJavaScript(Context context)
        {
            this.context = context;
        }

        /**
         * Page JavaScript can call this as app.close(); only methods with this annotation are
         * exposed to the page.
         */
        @JavascriptInterface
        public void close()
        {
            finish();
        }
    }

    private WebViewClient webviewClient = new WebViewClient()
    {
        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // The loading indicator closes when loading starts, not when it finishes.
            closeLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            boolean result = false;
            try
            {
                // 匹配 .../shop/{id} 或 .../product/{id}
                Pattern pattern = Pattern.compile("(.*)(shop|product)(/)(.*)");
                // The leading group is greedy, so the last "shop/" or "product/" in the URL wins.
                // For ".../shop/12" the type is "shop" and the id is "12", which opens the
                // supplier screen with sellerId 12.
                Matcher matcher = pattern.matcher(url);
                if (matcher.matches())
                {
                    String type = matcher.group(2);
                    String id = matcher.group(4);
                    if ("shop".equalsIgnoreCase(type))
                    {
                        // 供应商系列
                        Intent intent = new Intent(TopicActivity.this, SupplierDetailActivity.class);
                        // A non-numeric id such as "12?x=1" makes parseInt throw; the catch below
                        // then logs it and falls back to the default handling.
                        intent.putExtra("sellerId", Integer.parseInt(id));
                        transferActivity(intent);
                        result = true;
                    }
                    else if ("product".equalsIgnoreCase(type))
                    {
                        // 商品系列
                        Intent intent = new Intent(TopicActivity.this, ProductDetailActivity.class);
                        intent.putExtra("productId", Integer.parseInt(id));
                        transferActivity(intent);
                        result = true;
                    }
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, e.getMessage(), e);
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }
    };

}
