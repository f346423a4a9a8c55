/*
 * Drives a three-step wifi access flow. The user taps a button to check that the WIFI_CONNECT
 * endpoint answers. If a card number is already stored it is sent for authentication; otherwise a
 * scan panel is shown, and the scanned code is authenticated instead. A successful authentication
 * stores the number and shows a success panel. Meanwhile a Timer probes the same endpoint on its
 * own thread every few seconds while the host reports the wifi tab as active. It passes the
 * outcome to a main-thread Handler that swaps the signal icon, and on failure it resets to the
 * first step. The timer is cancelled when the fragment is destroyed.
 */
package com.bradelor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.ResourceUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.MainActivity;
import com.bradelor.zxing.CantonCaptureActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class MainWifiFragment extends BaseFragment {
    /**
     * Ties the scan launch in initView to the check in onActivityResult.
     */
    private static final int REQUEST_CODE = 9999;

    private static final String TAG = MainWifiFragment.class.getSimpleName();

    private Button btnWifi;
    private Button btnScan;
    private LinearLayout llScan;
    private LinearLayout llSuccess;

    private TextView tvInfo;

    private View view;

    /**
     * The async client serves button-driven calls. The sync client runs requests and callbacks on
     * the timer thread that calls it, which is why the timer's results go through mHandler before
     * touching views.
     */
    private AsyncHttpClient mClinet;
    private SyncHttpClient mSyncClient;

    private Timer mTimer;

    /**
     * View states for updateView; exactly one of the wifi button, scan panel and success panel is
     * visible in each.
     */
    private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_SCAN = 1;
    private static final int VIEW_TYPE_SUCCESS = 2;

    /**
     * Built with the no-argument constructor on the thread that creates the fragment, so its
     * messages run there and may change views. An exception during an update is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1:
                        //已经连接，更新view
                        updateWifiInfo(true);
                        break;
                    case 2:
                        //没有连接，更新view
                        updateView(VIEW_TYPE_DEFAULT);
                        updateWifiInfo(false);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view also means the clients and the timer are created only once, so no second
        // polling task is scheduled.
        if (this.view != null) {
            return view;
        }
        this.view = inflater.inflate(R.layout.fragment_main_wifi, container, false);
        mClinet = new AsyncHttpClient();
        // Connect timeout in milliseconds: a probe that can't connect within 3 s ends in
        // onFailure.
        mClinet.setConnectTimeout(3000);
        initView();

        mTimer = new Timer();
        // mTimer has to exist before setTimerTask schedules on it.
        setTimerTask();
        return view;
    }

    private void setTimerTask() {
        // First run after 1000 ms, then every 5000 ms. Timer.schedule is fixed-delay, and the sync
        // post blocks the run, so with a slow 3 s probe runs start about 8 s apart.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Polling is skipped unless the host, cast to MainActivity, reports the wifi
                    // tab as showing. A failed cast or a missing activity throws, and the catch
                    // below ends that run quietly.
                    if (!((MainActivity) getActivity()).isWifiFrag())
                        return;
                    Log.i(TAG, "-------------timer------------");
                    // Created lazily on the timer thread, the thread that then uses it.
                    if (mSyncClient == null) {
                        mSyncClient = new SyncHttpClient();
                        mSyncClient.setConnectTimeout(3000);
                    }
                    mSyncClient.post(com.bradelor.net.HttpUtil.WIFI_CONNECT, new RequestParams(), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            mHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            mHandler.sendEmptyMessage(2);
                        }
                    });
                } catch (Exception e) {

                }
            }
        }, 1000, 5000);
    }

    private void updateWifiInfo(boolean isConnected) {
        if (isConnected) {
            // The wifi icon goes in the right-hand compound drawable slot: full signal when
            // connected, crossed out when not.
            tvInfo.setCompoundDrawables(null, null, ResourceUtil.getDrawable(getActivity(), R.drawable.icon_full_wifi), null);
        } else {
            tvInfo.setCompoundDrawables(null, null, ResourceUtil.getDrawable(getActivity(), R.drawable.icon_no_wifi), null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops future runs; a probe already in progress can still post one last message to
        // mHandler.
        mTimer.cancel();

    }

    @Override
    protected void initView() {
        super.initView();
        btnWifi = (Button) view.findViewById(R.id.btn_wifi);
        btnWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks close the loading indicator before anything else.
                showLoading();
                mClinet.post(com.bradelor.net.HttpUtil.WIFI_CONNECT, new RequestParams(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        closeLoading();
                        // A number saved by an earlier successful authentication skips the scan
                        // step.
                        String wifiNo = SystemEnv.getWifiNo();
                        if (StringUtil.isEmpty(wifiNo)) {
                            updateView(VIEW_TYPE_SCAN);
                        } else {
                            authCardNo(wifiNo);
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        closeLoading();
                        // Any failure, including the connect timeout, is reported as not being on
                        // the named network.
                        alert("Step 1:Please connect to WIFI:Bradelor");
                    }
                });

            }
        });

        btnScan = (Button) view.findViewById(R.id.btn_scan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CantonCaptureActivity.class);
                intent.putExtra("type", 2);
                // The scanned text comes back as the "result" extra in onActivityResult under
                // REQUEST_CODE.
                transferActivityForResult(intent, REQUEST_CODE);
            }
        });
        llSuccess = (LinearLayout) view.findViewById(R.id.ll_success);
        llScan = (LinearLayout) view.findViewById(R.id.iv_scan);
        tvInfo = (TextView) view.findViewById(R.id.tv_info);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan result for this request code is handled. The data intent is
        // expected whenever the result is RESULT_OK, and a missing extra sends a null card number
        // on.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            String cardNo = data.getStringExtra("result");
            authCardNo(cardNo);
        }
    }

    /**
     * Called with a stored number from the wifi button or with a freshly scanned one. The response
     * body is decoded with the platform default charset and parsed by GsonUtil into
     * WifiJsonResult.
     */
    public void authCardNo(final String cardNo) {
        RequestParams req = new RequestParams();
        req.put("cardNo", cardNo);
        showLoading();
        mClinet.post(com.bradelor.net.HttpUtil.WIFI_AUTH, req, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                closeLoading();
                String result = new String(bytes);
                Log.i(TAG, "---wifi-auth---" + result);
                WifiJsonResult jsonObject = GsonUtil.getObject(result, WifiJsonResult.class);
                if (jsonObject.isSuccess()) {
                    // The number is saved only on success, so a rejected card is never reused by
                    // the wifi button.
                    SystemEnv.setWifiNo(cardNo);
                    updateView(VIEW_TYPE_SUCCESS);
                } else {
                    alert("Authentication failed.");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                closeLoading();
                alert("Authentication failed.");
            }
        });
    }

    /**
     * Gson target for the authentication reply; its fields are filled by name from the JSON keys
     * "msg" and "success".
     */
    private class WifiJsonResult {
        private String msg;
        private boolean success;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

    /**
     * Any type other than the three constants leaves visibility unchanged.
     */
    private void updateView(int type) {
        switch (type) {
            case VIEW_TYPE_DEFAULT:
                btnWifi.setVisibility(View.VISIBLE);
                llScan.setVisibility(View.GONE);
                llSuccess.setVisibility(View.GONE);
                break;
            case VIEW_TYPE_SCAN:
                btnWifi.setVisibility(View.GONE);
                llScan.setVisibility(View.VISIBLE);
                llSuccess.setVisibility(View.GONE);
                break;
            case VIEW_TYPE_SUCCESS:
                btnWifi.setVisibility(View.GONE);
                llScan.setVisibility(View.GONE);
                llSuccess.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
