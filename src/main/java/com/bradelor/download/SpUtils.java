/*
 * Wraps one private SharedPreferences file named "download" behind a lazily created, synchronized
 * singleton, with long reads and writes.
 */
package com.bradelor.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The update check's own preferences (when it last prompted, and for which version).
 */
public class SpUtils {
    private static final String NAME = "download";
    private static SpUtils instance;
    private final SharedPreferences pref;

    private SpUtils(Context context) {
        // Keeps the application context, so the singleton does not hold on to the first caller's
        // activity.
        pref = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SpUtils(context);
        }
        return instance;
    }

    public long getLong(String key, long defValue) {
        return pref.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // commit writes synchronously, so the value is stored by the time putLong returns.
        pref.edit().putLong(key, value).commit();
    }
}
