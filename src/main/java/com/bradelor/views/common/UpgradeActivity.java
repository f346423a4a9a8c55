/*
 * Checks on request whether a newer app build exists. Tapping the upgrade button fetches a version
 * JSON document from a fixed URL, parses it into CheckUpdateJsonData and compares its version code
 * with the installed one. A higher server code starts a download of the given URL; otherwise an
 * alert reports that the app is current. A failed request shows a toast.
 */
package com.bradelor.views.common;

import android.view.View;
import android.widget.Button;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.parse.result.CheckUpdateJsonData;
import com.bradelor.util.GsonUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 版本校验页面
 */
public class UpgradeActivity extends BaseActivity
{

    private CantonTitleBar titleBar;
    private Button btn_upgrade;
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_upgrade;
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
        
        btn_upgrade = (Button) findViewById(R.id.btn_upgrade);
        btn_upgrade.setOnClickListener(new Button.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                checkForUpdate();
            }
        });
    }
    
    private static final String VERSION_FILE_URL = com.bradelor.net.HttpUtil.UPDATE_VERSION_URL;
    
    private void checkForUpdate()
    {
        // A new client is created for each tap, so repeated taps issue separate requests.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getApplication(), VERSION_FILE_URL, null,  new AsyncHttpResponseHandler()
        {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                // The bytes are decoded with the platform default charset before JSON parsing.
                String json = new String(responseBody);
                CheckUpdateJsonData checkUpdateJsonData = GsonUtil.deser(json, CheckUpdateJsonData.class);
                // If parsing yields null, nothing is shown to the user.
                if (checkUpdateJsonData != null)
                {
                    int curVersionCode = SystemEnv.getVersionCode();
                    int serverVersionCode = checkUpdateJsonData.getVersionCode();
                    String url = checkUpdateJsonData.getUpdateUrl();
                    // Only a strictly greater code triggers a download: installed 12 and server 13
                    // downloads, while 12 and 12 shows the alert.
                    if (serverVersionCode > curVersionCode)
                    {
                        // 需要升级
                         download(url);
                    }
                    else
                    {
                        // 不需要升级
                        alert("This is the latest version of the TradeFair App.");
                    }
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                // A non-success status or a network error ends here, with no retry from this
                // screen.
                doToastCenter("Get upgrade info error.");
            }
        });
    }
    
}
