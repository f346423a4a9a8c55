/*
 * Shows the screen reached after a reset email has been requested, with one action back to
 * sign-in. The title bar's right button calls goToSignin, which opens SigninActivity through
 * transferActivity and then finishes this activity.
 */
package com.bradelor.views.password;

import android.content.Intent;
import android.view.View;

import com.bradelor.R;
import com.bradelor.ext.OnSingleClickListener;
import com.bradelor.views.BaseActivity;
import com.bradelor.views.user.SigninActivity;
import com.bradelor.widget.CantonTitleBar;

public class PasswordResetEmailActivity extends BaseActivity {

    private CantonTitleBar titleBar;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_reset_email;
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
    }

    /**
     * Finishing after the transfer removes this screen from the back stack, so Back from sign-in
     * does not return to the email notice.
     */
    private void goToSignin(){
        Intent intent = new Intent(PasswordResetEmailActivity.this,SigninActivity.class);
        transferActivity(intent);
        finish();
    }
}
