/*
 * First step of password reset: the user types an account name and the server is asked whether
 * that account exists. The title bar's right button stays disabled while the field is empty, and a
 * text watcher keeps it in step with the field. A tap posts the name to
 * user/resetPasswordByAccount.cf. A successful reply carries the user's email, mobile, id and
 * sign. These go as intent extras to PasswordResetSecondActivity, under that class's key
 * constants, and this screen then finishes.
 */
package com.bradelor.views.password;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.UserExistJsonData;
import com.bradelor.parse.result.UserExistJsonResult;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.widget.CantonEditText;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

public class PasswordResetFirstActivity extends BaseActivity {

    private CantonTitleBar titleBar;
    private CantonEditText cet_name;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_reset_first;
    }

    @Override
    protected void initUI() {
        super.initUI();
        initView();
    }

    private void initView() {
        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        // Starts disabled because the name field is empty at first; only the watcher below turns
        // it on.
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
                // The loading indicator is closed in both success and failure, so every exit path
                // of the request dismisses it.
                showLoading();
                RequestParams params = new RequestParams();
                // The field text is sent exactly as typed, with no trimming, so spaces around the
                // name reach the server.
                params.put("username",cet_name.getText().toString());
                HttpUtil.post(getApplication(), "user/resetPasswordByAccount.cf", params, new CantonAsyncHttpResponseHandler<UserExistJsonResult>(PasswordResetFirstActivity.this,UserExistJsonResult.class) {
                    @Override
                    public void success(UserExistJsonResult jsonResult) {
                        closeLoading();
                        // A reply that parsed but reports no success leaves the user on this
                        // screen with an alert and starts no navigation.
                        if (!jsonResult.isSuccess()) {
                            alert("no user found.");
                            return;
                        }
                        // Each value is stored under a PasswordResetSecondActivity constant, the
                        // same key that activity reads back in its initParam.
                        UserExistJsonData data = jsonResult.getData();
                        Intent intent = new Intent(PasswordResetFirstActivity.this,PasswordResetSecondActivity.class);
                        intent.putExtra(PasswordResetSecondActivity.PARAM_EMAIL,data.getUserEmail());
                        intent.putExtra(PasswordResetSecondActivity.PARAM_PHONE,data.getMobile());
                        intent.putExtra(PasswordResetSecondActivity.PARAM_USER_ID,data.getUserId());
                        intent.putExtra(PasswordResetSecondActivity.PARAM_SIGN,data.getSign());
                        transferActivity(intent);
                        finish();
                    }

                    @Override
                    public void failure(UserExistJsonResult userExistJsonResult) {
                        // The inherited failure handling runs first; only then is the local
                        // loading indicator closed.
                        super.failure(userExistJsonResult);
                        closeLoading();
                    }
                });
            }
        });
        cet_name = (CantonEditText) findViewById(R.id.cet_name);
        cet_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit, so deleting the last character disables the button
                // again, and typing one character enables it.
                if (StringUtil.isEmpty(cet_name.getText().toString())) {
                    titleBar.getRightText().setEnabled(false);
                } else {
                    titleBar.getRightText().setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
