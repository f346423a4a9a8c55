/*
 * Shows either a lucky-draw page or an introduction page in a WebView, chosen by the type extra,
 * and lets the page close the activity through a JavaScript bridge named app. When a user token is
 * set it is appended to the page address as a token query parameter.
 */
package com.bradelor.views.common;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;

/**
 * 摸奖页面
 *
 */
public class LuckActivity extends BaseActivity {
    public final static int TYPE_LUCK_DRAW = 0;
    public final static int TYPE_INFO = 1;

    public static final String PARAM_TYPE = "type";

    private WebView wv_luck;

    /**
     * Setting any WebViewClient makes links open inside this WebView instead of an outside
     * browser.
     */
    private WebViewClient webviewClient = new WebViewClient() {
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_luck;
    }

    @Override
    protected void initUI() {
        super.initUI();

        Intent intent = getIntent();
        // Defaults to 0, the draw page; only TYPE_INFO switches to the introduction page.
        int type = intent.getIntExtra(PARAM_TYPE, 0);
        wv_luck = (WebView) findViewById(R.id.wv_luck);
        wv_luck.setWebViewClient(webviewClient);
        wv_luck.getSettings().setJavaScriptEnabled(true);
        // Page scripts can call app.close(), which runs close() below and finishes this activity.
        wv_luck.addJavascriptInterface(new AndroidJavaScript(this), "app");
        //加载需要显示的网页

        String url ="activity/to_choujiang.cf";
        if (type == TYPE_INFO) {
             url ="activity/to_introduce.cf";
        }

        if (StringUtil.isEmpty(SystemEnv.getToken())) {
            wv_luck.loadUrl(com.bradelor.net.HttpUtil.BASE_URL + url);
        }else
            wv_luck.loadUrl(com.bradelor.net.HttpUtil.BASE_URL +  url+ "?token=" + SystemEnv.getToken());

    }

    /**
     * js 交互类
     */
    public class AndroidJavaScript {
        private Context context;

        public AndroidJavaScript(Context context) {
            this.context = context;
        }

        /**
         * 关闭
         */
        @JavascriptInterface
        public void close() {
            finish();
        }
    }

}
