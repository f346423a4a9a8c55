/*
 * Screen where the user sets a new password after the phone-code route, using a reset code and
 * user id from the intent. The title bar's submit button is enabled only while both password
 * fields are non-empty. submit then checks, in order, that neither field is empty, that the two
 * match, and that AppUtil.isFormatPwd accepts the password. Only after all three checks does it
 * post to user/moblieWayToPasswordUpdate.cf; that handler's success opens
 * PasswordResetSuccessActivity. Two eye icons switch each field between masked and visible text,
 * each tracked by its own flag.
 */
package com.bradelor.views.password;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.JsonResult;
import com.bradelor.util.AppUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.widget.CantonEditText;
import com.bradelor.widget.CantonTitleBar;
import com.loopj.android.http.RequestParams;

public class PasswordUpdateForPhoneActivity extends BaseActivity {

    /**
     * The keys under which the reset code and the user id are read from the starting intent.
     */
    public static final String PARAM_RESET_CODE = "resetCode";
    public static final String PARAM_USER_ID = "userId";

    private CantonTitleBar titleBar;
    private CantonEditText et_new_password;
    private CantonEditText et_new_password_confirm;
    private ImageView iv_show_new;
    private ImageView iv_show_confirm;

    private String resetCode;
    private int userId;

    /**
     * false means the matching field is currently masked; onSingleClick flips the flag on each tap
     * of its icon.
     */
    private boolean ivShowNew = false;
    private boolean ivShowConfirm = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_update_for_phone;
    }

    @Override
    protected void initUI() {
        super.initUI();
        initParam();
        initView();
    }

    private void initParam() {
        resetCode = getIntent().getStringExtra(PARAM_RESET_CODE);
        // A missing id gives -1. The toast only informs the user: the screen still builds, and a
        // submit would send -1.
        userId = getIntent().getIntExtra(PARAM_USER_ID,-1);
        if (userId == -1) {
            doToast("userId error.");
        }
    }

    private void initView() {
        titleBar = (CantonTitleBar)findViewById(R.id.titleBar);
        titleBar.setOnLeftButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        // The button starts disabled, since both fields start empty.
        titleBar.getRightText().setEnabled(false);
        titleBar.setOnRightButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                submit();
            }
        });

        // One watcher is attached to both fields. It checks both fields after any edit, so typing
        // in either field alone never enables submit.
        TextWatcher tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtil.isEmpty(et_new_password.getText().toString()) && !StringUtil.isEmpty(et_new_password_confirm.getText().toString())) {
                    titleBar.getRightText().setEnabled(true);
                } else {
                    titleBar.getRightText().setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        et_new_password = (CantonEditText) findViewById(R.id.et_new_password);
        et_new_password.addTextChangedListener(tw);
        et_new_password_confirm = (CantonEditText) findViewById(R.id.et_new_password_confirm);
        et_new_password_confirm.addTextChangedListener(tw);

        iv_show_new = (ImageView)findViewById(R.id.iv_show_new);
        // The activity itself is registered as the listener for both eye icons.
        iv_show_new.setOnClickListener(this);
        iv_show_confirm = (ImageView)findViewById(R.id.iv_show_confirm);
        iv_show_confirm.setOnClickListener(this);
    }

    /**
     * Returns true when a field is empty, after alerting about the first empty one; the
     * new-password field is checked before the confirm field. It returns false only when both have
     * text.
     */
    private boolean isEmpty() {
        if (StringUtil.isEmpty(et_new_password.getText().toString())) {
            alert("new password can't be empty.");
        } else if (StringUtil.isEmpty(et_new_password_confirm.getText().toString())) {
            alert("confirm password can't be empty.");
        } else {
            return false;
        }
        return true;
    }

    private void submit() {
        // Although the button is enabled only when both fields have text, this check still guards
        // the request itself.
        if (isEmpty()) return;

        // Equality is exact and case-sensitive: "Abc123" and "abc123" fail here before the format
        // check runs.
        if (!et_new_password.getText().toString().equals(et_new_password_confirm.getText().toString())) {
            alert("Passwords do not match. Please check and enter again.");
            return;
        }
        // The format rule lives in AppUtil.isFormatPwd; the alert text describes it as needing at
        // least one number and one letter.
        if(!AppUtil.isFormatPwd(et_new_password.getText().toString())){
            alert("Please use at least one number and one letter.");
            return;
        }

        showLoading();
        RequestParams params = new RequestParams();
        params.put("userId",userId);
        params.put("resetCode",resetCode);
        params.put("newPassword",et_new_password.getText().toString());
        // Both the password and its confirmation are sent, along with the reset code and user id
        // from the intent.
        params.put("newPasswordConfirm",et_new_password_confirm.getText().toString());
        HttpUtil.post(getApplication(), "user/moblieWayToPasswordUpdate.cf", params, new CantonAsyncHttpResponseHandler<JsonResult>(PasswordUpdateForPhoneActivity.this,JsonResult.class) {
            @Override
            public void success(JsonResult jsonResult) {
                closeLoading();
                Intent intent = new Intent(PasswordUpdateForPhoneActivity.this,PasswordResetSuccessActivity.class);
                transferActivity(intent);
                finish();
            }

            @Override
            public void failure(JsonResult jsonResult) {
                super.failure(jsonResult);
                closeLoading();
            }
        });

    }

    /**
     * Each icon toggles its own field. Starting from ivShowNew false, a tap sets the show icon and
     * the visible-password input type, then flips the flag to true. The next tap restores the
     * hidden icon and the masked password type, and flips the flag back to false.
     */
    @Override
    protected void onSingleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_new:
                if (ivShowNew) {
                    iv_show_new.setBackgroundResource(R.drawable.icon_input_hidden);
                    // TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD masks the
                    // characters; the VISIBLE_PASSWORD variation in the other branch shows them in
                    // plain text.
                    et_new_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    iv_show_new.setBackgroundResource(R.drawable.icon_input_show);
                    et_new_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                ivShowNew = !ivShowNew;
                break;
            case R.id.iv_show_confirm:
                if (ivShowConfirm) {
                    iv_show_confirm.setBackgroundResource(R.drawable.icon_input_hidden);
                    et_new_password_confirm.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    iv_show_confirm.setBackgroundResource(R.drawable.icon_input_show);
                    et_new_password_confirm.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                ivShowConfirm = !ivShowConfirm;
                break;
        }
    }
}
