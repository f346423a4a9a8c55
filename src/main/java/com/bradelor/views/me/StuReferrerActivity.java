/*
 * Lets the user enter a referrer and save it to the server. The field is filled in from the
 * locally stored referrer. The title bar's right button submits, and a text watcher keeps it
 * enabled only while the field has text. Submitting sends the referrer together with a device
 * name. Only after the server accepts it is the value stored locally and the screen closed. A
 * failure re-enables the button.
 */
package com.bradelor.views.me;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

public class StuReferrerActivity extends BaseActivity {

	private CantonTitleBar titleBar;
	private EditText et_referrer;
	private EditChangedListener editChangedListener = new EditChangedListener();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_stu_referrer;
	}

	@Override
	protected void initUI() {
		super.initUI();
		initView();
	}

	private void initView() {
		titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
		titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});

		titleBar.setOnRightButtonClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				// Disabling on click stops repeated submits while the request is in flight;
				// success and failure both enable it again.
				titleBar.getRightText().setEnabled(false);
				done();
			}

		});

		et_referrer = (EditText) findViewById(R.id.et_referrer);
		
		String referrer = SystemEnv.getReferrer();
		// The watcher is added only after setText, so filling in the field doesn't fire it, and
		// the button has to be enabled here by hand.
		if (!StringUtil.isEmpty(referrer)) {
			et_referrer.setText(referrer);
			titleBar.getRightText().setEnabled(true);
		}
		
		et_referrer.addTextChangedListener(editChangedListener);
	}

	private void done() {
		saveAppReferrer();
	}

	private void saveAppReferrer() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("referrer", et_referrer.getText().toString());
		// The device name is the brand and model joined by "::", for example "Brand::Model".
		requestParams.put("deviceName", Build.BRAND + "::" + Build.MODEL);

		HttpUtil.post(getApplication(), "referrer/saveAppReferrer.cf", requestParams,
				new CantonAsyncHttpResponseHandler<JsonResult>(this,
						JsonResult.class) {

					@Override
					public void success(JsonResult jsonResult) {
						doToast("Done");
						// The value is stored locally only after the server accepts it, so the
						// settings screen shows it when it resumes.
						SystemEnv.setReferrer(et_referrer.getText().toString());
						finish();
						titleBar.getRightText().setEnabled(true);
					}
					
					@Override
					public void failure(JsonResult jsonResult) {
						// The default failure handling still runs before the button is made usable
						// again.
						super.failure(jsonResult);
						titleBar.getRightText().setEnabled(true);
					}
				});
	}

	private boolean checkEmpty() {
		// Returns true when the field holds any text.
		return !StringUtil.isEmpty(et_referrer.getText().toString());
	}

	private class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			checkSendState();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * Called on every text change: the button is enabled for non-empty text and disabled when the
	 * field is cleared.
	 */
	private void checkSendState() {
		if (checkEmpty()) {
			titleBar.getRightText().setEnabled(true);
		} else {
			titleBar.getRightText().setEnabled(false);
		}
	}
}
