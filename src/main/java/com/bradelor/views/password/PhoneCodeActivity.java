/*
 * Runs the phone code step for two flows chosen by the TYPE extra: resetting a password, or
 * changing the mobile number. On start it reads the mobile, userId and type extras, sets up the
 * labels for that type, and asks the server to send a code by SMS. Each send, whether it succeeds
 * or fails, disables the resend button for a 90 second countdown. The title bar's right button
 * stays enabled only while the code field has text, and it posts the code for validation. On
 * success it either opens the new-password screen or shows a success page and updates the
 * profile's mobile.
 */
package com.bradelor.views.password;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.common.SuccessActivity;
import com.bradelor.views.me.MeProfileActivity;
import com.bradelor.widget.CantonEditText;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

public class PhoneCodeActivity extends BaseActivity {
	/**
	 * Values expected in the PARAM_TYPE extra; any other value leaves the title, hint and info
	 * text unset, and a validated code then does nothing.
	 */
	public static final String TYPE_RESET_PWD = "RESET_PWD";
	public static final String TYPE_MODIFY_PHONE = "MODIFY_PHONE";

	public static final String PARAM_MOBILE = "mobile";
	public static final String PARAM_USER_ID = "userId";
	public static final String PARAM_TYPE = "TYPE";
	
	private String type;
	private CantonTitleBar titleBar;
	private String mobile;
	private Integer userId;
	private TextView tv_info;
	private CantonEditText cet_code;
	private Button btn_resend;
	private CountDownTimer cdt;
	/**
	 * Seconds left on the resend countdown, shared between resetBtnResend and the timer's onTick.
	 */
	private int time = 0;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_phone_code;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		initParam();
		initView();
		// The code is sent as soon as the screen opens, so the countdown starts without a click.
		sendSMS();
	}
	
	private void initParam() {
		mobile = getIntent().getStringExtra(PARAM_MOBILE);
		// The extra is read as a primitive int with -1 as the default when it is missing; that
		// marks a missing id.
		userId = getIntent().getIntExtra(PARAM_USER_ID, -1);
		type = getIntent().getStringExtra(PARAM_TYPE);
		if (userId == -1) {
			// Only a toast: the flow goes on and -1 is still sent to the server as userId.
			doToast("userId error.");
		} 
	}
	
	private void initView() {
		titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
		titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				finish();
			}
		});
		// Starts disabled because the code field is empty; the text watcher below enables it once
		// the user types.
		titleBar.getRightText().setEnabled(false);
		titleBar.setOnRightButtonClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				next();
			}
		});
		if (TYPE_RESET_PWD.equals(type)) {
			titleBar.setTitle("Password Reset");
			titleBar.getRightText().setText("Next");
		} else if (TYPE_MODIFY_PHONE.equals(type)) {
			titleBar.setTitle("Change Mobile");
			titleBar.getRightText().setText("Submit");
		}
		
		tv_info = (TextView) findViewById(R.id.tv_info);
		cet_code = (CantonEditText) findViewById(R.id.cet_code);
		cet_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (StringUtil.isEmpty(cet_code.getText().toString())) {
					titleBar.getRightText().setEnabled(false);
				} else {
					titleBar.getRightText().setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		if (TYPE_RESET_PWD.equals(type)) {
			cet_code.setHint("Password reset code");
			tv_info.setText("A password reset code has been sent to\n" + mobile + ", please check !");
		} else if (TYPE_MODIFY_PHONE.equals(type)) {
			cet_code.setHint("Validation code");
			tv_info.setText("A validation code has been sent to\n" + mobile + ", please check !");
		}
		
		btn_resend = (Button) findViewById(R.id.btn_resend);
		// Stays disabled until sendSMS's callback starts the countdown, which enables it again at
		// zero.
		btn_resend.setEnabled(false);
		btn_resend.setOnClickListener(this);
	}
	
	/**
	 * Posts userId and the typed code; the mobile is added only in the change-mobile flow, where
	 * it is the number being confirmed.
	 */
	private void next() {
		RequestParams requestParams = new RequestParams();
		requestParams.put(PARAM_USER_ID, userId);
		requestParams.put("resetCode", cet_code.getText().toString());
		if (TYPE_MODIFY_PHONE.equals(type)) {
			requestParams.put("mobile", mobile);
		}
		
		showLoading();
		HttpUtil.post(getApplication(), "user/validateResetCode.cf", requestParams, new CantonAsyncHttpResponseHandler<JsonResult>(this, JsonResult.class) {
			@Override
			public void success(JsonResult jsonResult) {
				closeLoading();
				if (TYPE_RESET_PWD.equals(type)) {
					Intent intent = new Intent(PhoneCodeActivity.this, PasswordUpdateForPhoneActivity.class);
					intent.putExtra("userId", userId);
					// The validated code is forwarded so the next screen can send it along with
					// the new password.
					intent.putExtra("resetCode", cet_code.getText().toString());
					transferActivity(intent);
					finish();
				} else if (TYPE_MODIFY_PHONE.equals(type)) {
					doToast("Done");
					Intent intent = new Intent(PhoneCodeActivity.this, SuccessActivity.class);
					intent.putExtra("successMsg", "Change mobile successfully!");
					intent.putExtra("rightValue", "Done");
					intent.putExtra("title", "Result");
					transferActivity(intent);
					// Writes the confirmed number into MeProfileActivity's static field so the
					// profile shows it without a reload.
					MeProfileActivity.mobile = mobile;
					finish();
				}
			}
			@Override
			public void failure(JsonResult jsonResult) {
				super.failure(jsonResult);
				closeLoading();
				// Re-applies the empty-field rule after a failed validation so the user can
				// correct the code and submit again.
				if (StringUtil.isEmpty(cet_code.getText().toString())) {
					titleBar.getRightText().setEnabled(false);
				} else {
					titleBar.getRightText().setEnabled(true);
				}
			}
		});
	}
	
	private void sendSMS() {
		RequestParams requestParams = new RequestParams();
		requestParams.put(PARAM_USER_ID, userId);
		if (TYPE_MODIFY_PHONE.equals(type)) {
			requestParams.put("mobile", mobile);
		}
		HttpUtil.post(getApplication(), "user/sendMobileCode.cf", requestParams, new CantonAsyncHttpResponseHandler<JsonResult>(this, JsonResult.class) {
			@Override
			public void success(JsonResult jsonResult) {
				resetBtnResend(false);
			}
			@Override
			public void failure(JsonResult jsonResult) {
				super.failure(jsonResult);
				// A failed send still starts the countdown, so resend stays blocked for 90 seconds
				// either way.
				resetBtnResend(false);
			}
		});
	}
	
	/**
	 * true re-enables the resend button; false disables it and starts a 90 s timer ticking once a
	 * second.
	 */
	private void resetBtnResend(boolean flag) {
		btn_resend.setEnabled(flag);
		if (flag) {
			btn_resend.setText("Resend");
			time = 0;
		} else {
			time = 90;
			cdt = new CountDownTimer(90 * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Example: the first tick shows "90s" and leaves time at 89. When time reaches
					// 0 the button is reset and the timer is cancelled, so onFinish is only a
					// fallback if ticks run out first.
					if (time > 0) {
						btn_resend.setText(time + "s");
						time--;
					} else {
						resetBtnResend(true);
						cdt.cancel();
					}
				}

				@Override
				public void onFinish() {
					resetBtnResend(true);
				}
			};
			cdt.start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cdt != null) {
			// Stops the timer so its ticks cannot touch the button after the activity is gone.
			cdt.cancel();
		}
	}
	
	@Override
	protected void onSingleClick(View v) {
		switch (v.getId()) {
		case R.id.btn_resend:
			sendSMS();
			break;
		}
	}
}
