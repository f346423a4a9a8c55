/*
 * Stand-in for com.umeng.message.PushAgent (Umeng push SDK, not served by any registry): the device's link to the
 * push service. Registration gives a device token kept for the install; aliases and tags are kept for it. There is
 * no push server: a host or test hands a message over with deliver(), as the service's delivery would, and taps a
 * shown notification with click(), as the system would.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static PushAgent instance;
    /** Alias and tag replies come on this thread, as the service's replies do. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "push-service");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final SharedPreferences store;
    private final TagManager tagManager;
    private final Map<Integer, UMessage> shown = new HashMap<>();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private boolean debugMode = true;
    private int lastNotificationId;

    private PushAgent(Context context) {
        this.context = context;
        store = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        tagManager = new TagManager(this, store, WORKER);
    }

    /** One agent per application (a new application, as each Robolectric test has, gets a new one). */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** The SDK reports the launch to the service's statistics; this stand-in has none to report to. */
    public void onAppStart() {
    }

    /** Gives the install's device token (made on first registration) on the main thread. */
    public void register(final IUmengRegisterCallback callback) {
        String token = getRegistrationId();
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString(KEY_DEVICE_TOKEN, token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(deviceToken));
    }

    /** The device token, or null before registration. */
    public String getRegistrationId() {
        return store.getString(KEY_DEVICE_TOKEN, null);
    }

    /** Binds the alias of this type to the device. */
    public void addAlias(final String alias, final String type, final UTrack.ICallBack callBack) {
        WORKER.execute(() -> {
            if (getRegistrationId() == null) {
                callBack.onMessage(false, "device not registered");
            } else if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(type)) {
                callBack.onMessage(false, "alias or type is empty");
            } else {
                store.edit().putString("alias." + type, alias).apply();
                callBack.onMessage(true, "alias " + type + ":" + alias);
            }
        });
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    /**
     * Entry point of the service's delivery: the message goes through the registered message handler, whose
     * notification is shown. Returns the notification's id, for click().
     */
    public int deliver(String title, String text, Map<String, String> extra) {
        UMessage msg = new UMessage(title, text, extra);
        if (debugMode) {
            Log.i(TAG, "deliver: " + title + " " + extra);
        }
        Notification notification = messageHandler.getNotification(context, msg);
        int id = ++lastNotificationId;
        shown.put(id, msg);
        notificationManager().notify(id, notification);
        return id;
    }

    /**
     * Entry point of a tap on a shown notification: it is dismissed and its message goes through the registered
     * click handler. False when no such notification shows.
     */
    public boolean click(int notificationId) {
        UMessage msg = shown.remove(notificationId);
        if (msg == null) {
            return false;
        }
        notificationManager().cancel(notificationId);
        clickHandler.dealWithCustomAction(context, msg);
        return true;
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
