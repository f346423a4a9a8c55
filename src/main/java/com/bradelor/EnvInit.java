/*
 * init sets up crash handling through CustomActivityOnCrash, so that an uncaught crash shows
 * CrashActivity with the error details hidden.
 */
package com.bradelor;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.bradelor.views.common.CrashActivity;

public class EnvInit {

    public static void init() {
        initCrash();
    }

    private static void initCrash() {
        CaocConfig.Builder.create().showErrorDetails(false).errorActivity(CrashActivity.class).apply();
    }


}
