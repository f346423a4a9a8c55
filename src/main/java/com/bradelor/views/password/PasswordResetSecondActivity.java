/*
 * Second step of password reset: the user picks whether the reset goes by email or by phone.
 * initParam reads the email, mobile, user id and sign passed in by the first step, initView wires
 * the controls, and updateView fills the option labels. If email is chosen, a request to
 * user/resetPasswordByMode.cf is sent with selectType 0 and leads to PasswordResetEmailActivity.
 * If phone is chosen, no request is sent here; PhoneCodeActivity is opened with the mobile, the
 * user id and the type RESET_PWD.
 */
package com.bradelor.views.password;

import android.content.Intent;
import android.view.View;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.widget.CantonSelectText;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

public class PasswordResetSecondActivity extends BaseActivity {

    /**
     * These key strings are shared with PasswordResetFirstActivity, which writes the extras under
     * them.
     */
    public static final String PARAM_EMAIL = "email";
    public static final String PARAM_PHONE = "mobile";
    public static final String PARAM_USER_ID = "userId";
    public static final String PARAM_SIGN = "sign";

    private CantonTitleBar titleBar;
    private CantonSelectText cst_email;
    private CantonSelectText cst_phone;

    private String email;
    private String phone;
    private String sign;
    private int userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_reset_second;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The order matters: updateView reads both the fields set by initParam and the views found
        // by initView.
        initParam();
        initView();
        updateView();
    }

    private void initParam() {
        email = getIntent().getStringExtra(PARAM_EMAIL);
        phone = getIntent().getStringExtra(PARAM_PHONE);
        sign = getIntent().getStringExtra(PARAM_SIGN);
        // If the extra is missing, userId becomes -1, and that value is then sent as-is by either
        // option.
        userId = getIntent().getIntExtra(PARAM_USER_ID,-1);
    }

    private void initView() {
        titleBar = (CantonTitleBar)findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        titleBar.setOnRightButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The email branch is tested first, so if both options were somehow checked, email
                // would win.
                if (cst_email.isChecked()) {
                    showLoading();
                    RequestParams params = new RequestParams();
                    // selectType 0 marks the email method to the server; sign and userId come
                    // unchanged from the first step.
                    params.put("selectType",0);
                    params.put("userId",userId);
                    params.put("sign",sign);
                    HttpUtil.post(getApplication(), "user/resetPasswordByMode.cf", params, new CantonAsyncHttpResponseHandler<JsonResult>(PasswordResetSecondActivity.this,JsonResult.class) {
                        @Override
                        public void success(JsonResult jsonResult) {
                            closeLoading();
                            if (!jsonResult.isSuccess()) {
                                alert("send email error..");
                                return;
                            }
                            Intent intent = new Intent(PasswordResetSecondActivity.this,PasswordResetEmailActivity.class);
                            transferActivity(intent);
                            finish();
                        }

                        @Override
                        public void failure(JsonResult jsonResult) {
                            super.failure(jsonResult);
                            closeLoading();
                        }
                    });
                } else if (cst_phone.isChecked()) {
                    Intent intent = new Intent(PasswordResetSecondActivity.this,PhoneCodeActivity.class);
                    intent.putExtra("mobile",phone);
                    intent.putExtra("userId",userId);
                    intent.putExtra("TYPE","RESET_PWD");
                    transferActivity(intent);
                    finish();
                }
            }
        });
        cst_email = (CantonSelectText)findViewById(R.id.cst_email);
        // Email is preselected, so a tap on the right button always has a chosen method, even when
        // the phone option is hidden.
        cst_email.setChecked(true);
        // The activity itself handles taps on both options, in onClick below.
        cst_email.setOnClickListener(this);
        cst_phone = (CantonSelectText)findViewById(R.id.cst_phone);
        cst_phone.setOnClickListener(this);

    }

    private void updateView() {
        cst_email.setText("Email:"+email);
        // With no mobile number the phone option is hidden, which leaves email as the only
        // reachable choice.
        if (StringUtil.isEmpty(phone)) {
            cst_phone.setVisibility(View.GONE);
        } else {
            cst_phone.setText("Mobile:"+phone);
        }
    }

    /**
     * Makes the two options behave as a radio pair. Tapping the unchecked one checks it and
     * unchecks the other. Tapping the already checked one changes nothing, so the user can never
     * end up with neither option checked.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cst_email:
                if (!cst_email.isChecked()) {
                    cst_email.setChecked(true);
                    cst_phone.setChecked(false);
                }
                break;
            case R.id.cst_phone:
                if (!cst_phone.isChecked()) {
                    cst_phone.setChecked(true);
                    cst_email.setChecked(false);
                }
                break;
        }
    }

}
