/*
 * Final screen of the reset flow, shown after a new password has been saved. Both the title bar's
 * right button and the btn_go_signin button call goToSignin, which opens SigninActivity and
 * finishes this screen.
 */
package com.bradelor.views.password;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.user.SigninActivity;
import com.bradelor.widget.CantonTitleBar;

public class PasswordResetSuccessActivity extends BaseActivity {

    private CantonTitleBar titleBar;
    private Button btn_go_signin;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_reset_success;
    }

    @Override
    protected void initUI() {
        super.initUI();

        titleBar = (CantonTitleBar) findViewById(R.id.titleBar);
        titleBar.setOnRightButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                goToSignin();
            }
        });
        btn_go_signin = (Button) findViewById(R.id.btn_go_signin);
        // This uses a plain View.OnClickListener, unlike the title bar, which uses
        // OnSingleClickListener, although both lead to the same goToSignin.
        btn_go_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSignin();
            }
        });

    }

    /**
     * finish after the transfer keeps the success screen out of the back stack, so Back from
     * sign-in does not return here.
     */
    private void goToSignin() {
        Intent intent = new Intent(PasswordResetSuccessActivity.this,SigninActivity.class);
        transferActivity(intent);
        finish();
    }
}
