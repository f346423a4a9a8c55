/*
 * Shows a web page whose query is built from the VOL, END and TYPE extras, and bridges it to the
 * app. The page's "tel:" links are caught and turned into a phone call, asking for the CALL_PHONE
 * permission first if it is missing. Script in the page can call app.close() to finish the
 * activity.
 */
package com.bradelor.views.pavilion;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradelor.R;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionYes;

import java.util.ArrayList;
import java.util.List;

public class PavilionActivity extends BaseActivity {
	public static final String PARAM_VOL = "VOL";
	public static final String PARAM_END = "END";
	public static final String PARAM_TYPE = "TYPE";
	
	private int vol;
	private String end;
	private int type;
	private WebView wv_pavilion;
	/**
	 * The last "tel:" URL the page tried to open, kept so the permission callback can still place
	 * the call.
	 */
	private String phoneUrl;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pavilion;
	}
	
	private void call() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		intent.setData(Uri.parse(phoneUrl));
		transferActivity(intent);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		//Android 6.0 request permission
	}
	
	/**
	 * Called through AndPermission for request code 100, the same code used in
	 * shouldOverrideUrlLoading, once CALL_PHONE is granted.
	 */
	@PermissionYes(100)
    private void getYes(List<String> grantedPermissions) {
		call();
    }
	
	@Override
	protected void initUI() {
		super.initUI();
		vol = getIntent().getIntExtra(PARAM_VOL, -1);
		end = getIntent().getStringExtra(PARAM_END);
		type = getIntent().getIntExtra(PARAM_TYPE, 0);
		wv_pavilion = (WebView) findViewById(R.id.wv_pavilion);
		wv_pavilion.getSettings().setJavaScriptEnabled(true);
		wv_pavilion.setWebViewClient(webviewClient);
		wv_pavilion.addJavascriptInterface(new AndroidJavaScript(this), "app");
		List<String> params = new ArrayList<String>(2);
		// vol is only added when the extra was present, because -1 is the default for a missing
		// one.
		if (vol != -1) {
			params.add("vol=" + vol);
		}
		if (!StringUtil.isEmpty(end)) {
			params.add("end=" + end);
		}
		// type is always added, with 0 when the extra is missing, so the list is never empty at
		// this point. Example: vol 3, no end and type 0 are passed to StringUtil.join with "&" as
		// vol=3 and type=0.
		params.add("type=" + type);
		showLoading();
		if (params.size() > 0) {
			wv_pavilion.loadUrl(com.bradelor.net.HttpUtil.PAVILION_URL + "?" + StringUtil.join(params, "&"));
		} else {
			wv_pavilion.loadUrl(com.bradelor.net.HttpUtil.PAVILION_URL);
		}
	}
	
	private WebViewClient webviewClient = new WebViewClient(){
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The loading dialog opened in initUI closes as soon as the page begins loading, not
			// when it finishes.
			closeLoading();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String tag = "tel:";
			if (url.startsWith(tag)) {
				phoneUrl = url;
				if (!AndPermission.hasPermission(PavilionActivity.this, Manifest.permission.CALL_PHONE)) {
					AndPermission.with(PavilionActivity.this)
		            .requestCode(100)
		            .permission(Manifest.permission.CALL_PHONE)
		            .callback(PavilionActivity.this)
		            .send();
				} else {
					call();
				}
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
            // Returning true keeps the WebView from trying to load the "tel:" URL itself.
            return true;
        }
	};
	
	public class AndroidJavaScript {	
		private Context context;
		
		public AndroidJavaScript(Context c){
			this.context = c;
		}

		@JavascriptInterface
	    public void close() {
	    	finish();
	    }
	}
}
