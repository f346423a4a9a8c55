/*
 * Resets a password from a form with a new-password field and a confirm field. The user id and
 * email come from intent extras. The title bar's right button is the submit control. A single text
 * watcher on both fields enables that button only while both are non-empty. On submit, the two
 * entries must match exactly before the POST is sent. Success shows a toast and closes the screen.
 */
package com.bradelor.views.me;

import android.content.Intent;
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

public class StuPasswordResetActivity extends BaseActivity {

	/**
	 * These are the extra keys a caller must set on the intent; initParam reads them once when the
	 * UI is set up.
	 */
	public static final String PARAM_USER_EMAIL = "userEmail";
	public static final String PARAM_BRADELOR_ID = "bradelorId";

	private CantonTitleBar titleBar;
	private EditText et_pwd;
	private EditText et_pwd_confirm;
	private EditChangedListener editChangedListener = new EditChangedListener();
	private String bradelorId;
	private String userEmail;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_stu_password_reset;
	}

	@Override
	protected void initUI() {
		super.initUI();
		initParam();
		initView();
	}

	private void initParam() {
		Intent intent = getIntent();
		bradelorId = intent.getStringExtra(PARAM_BRADELOR_ID);
		userEmail = intent.getStringExtra(PARAM_USER_EMAIL);
	}

	private void initView() {
		titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
		// Submit starts disabled and is turned on only by the text watcher once both fields have
		// text.
		titleBar.getRightText().setEnabled(false);
		titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});

		titleBar.setOnRightButtonClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				doSubmit();
			}

		});

		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd.addTextChangedListener(editChangedListener);

		et_pwd_confirm = (EditText) findViewById(R.id.et_pwd_confirm);
		et_pwd_confirm.addTextChangedListener(editChangedListener);

	}

	private void doSubmit() {
		// checkEmpty returns true when both fields contain text, so nothing happens here if either
		// one is blank.
		if (checkEmpty()) {
			// The comparison is exact, with no trimming, so "abc" and "abc " count as a mismatch.
			if (!et_pwd.getText().toString().equals(et_pwd_confirm.getText().toString())) {
				alert("Passwords do not match.");
			} else {
				RequestParams requestParams = new RequestParams();
				requestParams.put("bradelorId", bradelorId);
				requestParams.put("newPwd", et_pwd.getText().toString());
				requestParams.put("userEmail", userEmail);
				// The "code" parameter is filled from the stored referrer value.
				requestParams.put("code", SystemEnv.getReferrer());

				// Only success is overridden, so any failure is left to the handler's default
				// behaviour.
				HttpUtil.post(getApplication(), "user/resetPwd.cf", requestParams, new CantonAsyncHttpResponseHandler<JsonResult>(this, JsonResult.class) {

					@Override
					public void success(JsonResult jsonResult) {
						doToastCenter("Password reset successfully.");
						finish();
					}
				});
			}
		}
	}

	private boolean checkEmpty() {
		if (StringUtil.isEmpty(et_pwd.getText().toString()) || StringUtil.isEmpty(et_pwd_confirm.getText().toString())) {
			return false;
		}
		return true;
	}

	/**
	 * One instance watches both fields, so a change in either one checks the pair again.
	 */
	private class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The state is checked on every keystroke, so clearing either field disables submit
			// right away.
			if (checkEmpty()) {
				titleBar.getRightText().setEnabled(true);
			} else {
				titleBar.getRightText().setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
}
