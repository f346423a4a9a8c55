/*
 * Collects a new mobile number as a country code plus a phone number, then passes it to
 * PhoneCodeActivity for the modify-phone flow. Tapping the country row opens CountryActivity for a
 * result; the returned name labels the row and the returned code fills the code field. The right
 * button is enabled only while both fields hold text, and done then forwards the number and
 * finishes this screen.
 */
package com.bradelor.views.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.util.StringUtil;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.common.CountryActivity;
import com.bradelor.views.password.PhoneCodeActivity;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.CantonTitleBar;

/**
 * 修改手机号
 */
public class MeMobileActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to pick out the country picker's reply.
     */
    public static final int REQUEST_COUNTRY = 9999;

    private CantonTitleBar titleBar;

    private CantonListItem cli_country;
    private EditText et_code;
    private EditText et_phone;

    private EditChangedListener editChangedListener = new EditChangedListener();

    @Override
    protected void initUI() {
        super.initUI();

        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_mobile;
    }

    private void initView() {
        // 标题栏
        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        // Disabled at start; EditChangedListener turns it on once code and phone are both filled.
        titleBar.getRightText().setEnabled(false);
        titleBar.setOnRightButtonClickListener(new OnSingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                done();
            }
        });

        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cli_country = (CantonListItem) findViewById(R.id.cli_country);
        // The activity itself listens here, and onSingleClick below handles the cli_country id.
        cli_country.setOnClickListener(this);
        et_code = (EditText) findViewById(R.id.et_code);
        et_code.addTextChangedListener(editChangedListener);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(editChangedListener);
    }

    private void done() {
        Intent intent = new Intent(MeMobileActivity.this, PhoneCodeActivity.class);
        intent.putExtra("userId", SystemEnv.getUser().userId);
        // Code and phone are joined with a hyphen; for example, code 44 and phone 7000 give
        // 44-7000.
        intent.putExtra("mobile", "" + et_code.getText().toString() + "-" + et_phone.getText().toString());
        intent.putExtra("TYPE", "MODIFY_PHONE");
        transferActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for REQUEST_COUNTRY is used; a cancelled pick leaves both the label
        // and the code field as they were.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_COUNTRY) {
                Bundle bundle = data.getExtras();
                String code = bundle.getString("code");
                String name = bundle.getString("name");
                cli_country.setRightText("" + name);
                // Setting the code text fires EditChangedListener, so picking a country can enable
                // the button when a phone number is already entered.
                et_code.setText("" + code);
            }
        }
    }

    @Override
    protected void onSingleClick(View v) {
        super.onSingleClick(v);

        switch (v.getId()) {
            case R.id.cli_country:
                Intent intent = new Intent(MeMobileActivity.this, CountryActivity.class);
                transferActivityForResult(intent, REQUEST_COUNTRY);
                break;

            default:
                break;
        }
    }

    /**
     * True only when both fields are non-empty; if either is empty, the button stays disabled.
     */
    private boolean checkEmpty() {
        String code = et_code.getText().toString();
        String phone = et_phone.getText().toString();

        if (StringUtil.isEmpty(code) || StringUtil.isEmpty(phone)) {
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
         * Shared by both fields, so a change in either one re-checks the pair.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkSendState();
        }

        public void afterTextChanged(Editable s) {
        }
    }
}
