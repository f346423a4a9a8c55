/*
 * Shows two notification toggles and keeps them in step with the server, with the promotion toggle
 * also mirrored in a local SystemEnv flag. loadData sets the promotion toggle from that flag and
 * asks the server for the request-and-message setting. ll_main is made visible once the server
 * answers, whether it succeeds or fails. Any toggle change updates the local flag and posts both
 * current states.
 */
package com.bradelor.views.me;

import android.view.View;
import android.widget.LinearLayout;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.parse.result.NotificationSettingJsonResult;
import com.bradelor.views.BaseActivity;
import com.bradelor.widget.CantonTitleBar;
import com.bradelor.widget.CantonToggle;
import com.loopj.android.http.RequestParams;

public class NotificationSettingActivity extends BaseActivity implements
		CantonToggle.OnCheckedChangeListener {

	private CantonTitleBar titleBar;
	private CantonToggle ct_msg;
	private CantonToggle ct_promotion;
	private LinearLayout ll_main;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_notification_setting;
	}

	@Override
	protected void initUI() {
		super.initUI();
		initView();
		loadData();
	}

	private void initView() {
		titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
		titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});

		ct_msg = (CantonToggle) findViewById(R.id.ct_msg);
		ct_promotion = (CantonToggle) findViewById(R.id.ct_promotion);

		ct_msg.setOnCheckedChangeListener(this);
		ct_promotion.setOnCheckedChangeListener(this);

		ll_main = (LinearLayout) findViewById(R.id.ll_main);
	}

	@Override
	public void onCheckedChanged(CantonToggle view, boolean isChecked) {
		// Stored inverted: a checked promotion toggle means notifications are not forbidden.
		SystemEnv.setForbiddenNotify(!ct_promotion.isChecked());
		RequestParams requestParams = new RequestParams();
		// Every change sends both toggles, as 1 for on and 0 for off, not just the one that
		// changed.
		requestParams.put("notifyPromotion", ct_promotion.isChecked() ? 1 : 0);
		requestParams.put("notifyRequestAndMessage",
				ct_msg.isChecked() ? 1 : 0);
		HttpUtil.post(getApplication(),
				"personProfile/setUpDeviceNotification.cf", requestParams,
				new CantonAsyncHttpResponseHandler<JsonResult>(this,
						JsonResult.class) {
					@Override
					public void success(JsonResult jsonResult) {
					}
				});
	}

	private void loadData() {
		// Promotion state comes only from the local flag; the server request below sets only
		// ct_msg.
		ct_promotion.setChecked(!SystemEnv.getForbiddenNotify());

		RequestParams requestParams = new RequestParams();
		HttpUtil.post(getApplication(),
				"personProfile/getDeviceNotification.cf", requestParams,
				new CantonAsyncHttpResponseHandler<NotificationSettingJsonResult>(
						this, NotificationSettingJsonResult.class) {
					@Override
					public void success(
							NotificationSettingJsonResult jsonResult) {
						if (jsonResult.getData() != null) {
							// 0 turns the message toggle off; any other value turns it on.
							if (jsonResult.getData()
									.getNotifyRequestAndMessage() == 0) {
								ct_msg.setChecked(false);
							} else {
								ct_msg.setChecked(true);
							}
							ll_main.setVisibility(View.VISIBLE);
						} else {
							// A response with no data defaults the message toggle to on.
							ct_msg.setChecked(true);
							ll_main.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void failure(
							NotificationSettingJsonResult jsonResult) {
						// A failed request also defaults to on and still shows ll_main, so the
						// screen is never left hidden.
						ct_msg.setChecked(true);
						ll_main.setVisibility(View.VISIBLE);
					}
				});
	}
}
