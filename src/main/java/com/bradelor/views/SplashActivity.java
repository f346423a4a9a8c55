/*
 * Launch screen. When it starts a fresh task, it waits one second, opens the guide on first run or
 * otherwise the main screen with the notification extras passed on, and then finishes itself.
 */
package com.bradelor.views;

import android.content.Intent;
import android.os.Handler;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.util.NotificationUtil;

public class SplashActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }


    @Override
    protected void initUI() {
        super.initUI();
        // Not being task root means the app's task already has activities beneath, so the splash
        // just closes and reveals them.
        if (!isTaskRoot()){
            this.finish();
        }else{
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    if(SystemEnv.isFirstRun()){
                        transferActivity(GuideActivity.class);
                    }
                    else{
                        Intent targetIntent=new Intent(SplashActivity.this,MainActivity.class);
                        Intent intent = getIntent();
                        NotificationUtil.resetTargetActivity(intent,targetIntent);
                        transferActivity(targetIntent);
                    }
                    finish();
                }
            }, 1000);
        }



    }
}
