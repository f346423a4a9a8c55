package com.bradelor.views.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bradelor.R;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

/**
 * 崩溃页面
 * Opened by customactivityoncrash after an uncaught crash (see EnvInit). The error details stay
 * hidden from the user: they go to the log, and the button restarts the app.
 */
public class CrashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        // Without the library's config this screen was not opened by a crash.
        if (config == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_crash);
        Log.e(CrashActivity.class.getSimpleName(), "" + CustomActivityOnCrash.getStackTraceFromIntent(getIntent()));
        findViewById(R.id.btn_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no activity to restart, the app is closed instead.
                if (config.getRestartActivityClass() != null) {
                    CustomActivityOnCrash.restartApplication(CrashActivity.this, config);
                } else {
                    CustomActivityOnCrash.closeApplication(CrashActivity.this, config);
                }
            }
        });
    }
}
