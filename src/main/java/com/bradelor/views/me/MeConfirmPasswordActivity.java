/*
 * Asks the user to re-enter the current password before changing email or mobile, checking it with
 * user/pwdConfirm.cf. The TYPE extra read in initParam picks the title bar text. After a
 * successful check it also picks the next screen, MeProfileEditActivity for email or
 * MeMobileActivity for mobile, and this screen then finishes. The right button is enabled only
 * while the password field is not empty, is disabled during the request, and is re-evaluated when
 * the request fails.
 */
package com.bradelor.views.me;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

/**
 * 输入当前密码
 */
public class MeConfirmPasswordActivity extends BaseActivity {
    /**
     * Callers put one of the TYPE_ constants under this key. Any other value, or none, leaves the
     * title unchanged, and a successful check then opens no screen.
     */
    public static final String PARAM_TYPE = "TYPE";
    public static final String TYPE_CHANGE_MOBILE = "CHANGE_MOBILE";
    public static final String TYPE_CHANGE_EMAIL = "CHANGE_EMAIL";
    private String type;

    private CantonTitleBar titleBar;
    private EditText et_confirm_pwd;
    private TextWatcher editChangedListener = new EditChangedListener();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_confirm_password;
    }

    @Override
    protected void initUI() {
        super.initUI();

        initParam();
        initView();
    }

    private void initParam() {
        Intent intent = getIntent();
        // Read before initView, because the title choice there depends on it.
        type = intent.getStringExtra(PARAM_TYPE);
    }

    private void initView() {
        // 标题栏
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
                // 完成
                titleBar.getRightText().setEnabled(false);
                done();
            }
        });

        if (TYPE_CHANGE_EMAIL.equals(type)) {
            titleBar.setTitle("Change Email");
        } else if (TYPE_CHANGE_MOBILE.equals(type)) {
            titleBar.setTitle("Change Mobile");
        }

        titleBar.getRightText().setEnabled(false);

        et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
        et_confirm_pwd.addTextChangedListener(editChangedListener);
    }

    private void done() {
        RequestParams requestParams = new RequestParams();
        // The password is sent exactly as typed, without trimming.
        requestParams.put("password", et_confirm_pwd.getText().toString());

        showLoading();
        HttpUtil.post(getApplication(), "user/pwdConfirm.cf", requestParams, new CantonAsyncHttpResponseHandler<JsonResult>(this, JsonResult.class) {
            @Override
            public void success(JsonResult jsonResult) {
                closeLoading();

                if (TYPE_CHANGE_EMAIL.equals(type)) {
                    // 修改email
                    Intent intent = new Intent(MeConfirmPasswordActivity.this, MeProfileEditActivity.class);
                    intent.putExtra("EDIT_TYPE", 5);
                    transferActivity(intent);
                    finish();
                } else if (TYPE_CHANGE_MOBILE.equals(type)) {
                    // 修改mobile
                    Intent intent = new Intent(MeConfirmPasswordActivity.this, MeMobileActivity.class);
                    transferActivity(intent);
                    finish();
                }
            }

            @Override
            public void failure(JsonResult jsonResult) {
                // After the base handler reports the error, the loading view is closed and the
                // button is re-enabled if the field still has text, so the user can retry.
                super.failure(jsonResult);
                closeLoading();
                checkSendState();
            }
        });
    }

    /**
     * A true result means the field is not empty; checkSendState enables the button on true.
     */
    private boolean checkEmpty() {
        String pwd = et_confirm_pwd.getText().toString();
        if (StringUtil.isEmpty(pwd)) {
            return false;
        } else {
            return true;
        }
    }

    private void checkSendState() {
        if (checkEmpty()) {
            titleBar.getRightText().setEnabled(true);
        } else {
            titleBar.getRightText().setEnabled(false);
        }
    }

    private class EditChangedListener implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Every keystroke re-runs checkSendState, so clearing the field disables the button again.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkSendState();
        }

        public void afterTextChanged(Editable s) {
        }
    }
}
