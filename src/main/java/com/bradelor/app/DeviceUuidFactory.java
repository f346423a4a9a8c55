package com.bradelor.app;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * An id for this device: a UUID made from ANDROID_ID, or a random one where there is none (or only
 * the id many old devices share).
 */
public class DeviceUuidFactory {
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";
    private final Context context;

    public DeviceUuidFactory(Context context) {
        this.context = context;
    }

    public String getDeviceUuid() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty() || SHARED_ANDROID_ID.equals(androidId)) {
            return UUID.randomUUID().toString();
        }
        return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
