/*
 * Routes push and chat notifications, from showing them to opening the screen they point at.
 * pushShowNotificationReceiver adds the id, title and message to an intent and fires it as a
 * broadcast through AlarmManager. pushNotify posts a system notification whose tap sends the given
 * intent as a broadcast. jump maps a type code to an activity with getTargetActivityByType and
 * puts type-specific extras into a parameter map. It then starts the screen either through
 * jumpForNotify, which places it above MainActivity or uses the launcher intent, or through
 * jumpForInner, which starts it directly. resetTargetActivity copies the extras for a type from
 * one intent to another.
 */
package com.bradelor.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.views.MainActivity;
import com.bradelor.views.common.UpgradeActivity;
import com.bradelor.views.community.CommunityDetailActivity;
import com.bradelor.views.inquiry.InquiryDetailActivity;
import com.bradelor.views.me.ChatActivity;
import com.bradelor.views.me.NotificationDetailActivity;
import com.bradelor.views.procurement.ProcurementDetailActivity;
import com.bradelor.views.procurement.QuotationDetailActivity;
import com.bradelor.views.product.ProductDetailActivity;
import com.bradelor.views.push.PushTagActivity;
import com.bradelor.views.push.PushWebActivity;
import com.bradelor.views.supplier.SupplierDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 推送通知工具
 */
public class NotificationUtil {
    /**
     * 应用包名
     */
    private static final String PACKAGE_NAME = "com.bradelor";
    /**
     * 消息ID参数KEY
     */
    public static final String PARAM_ID = "id";
    /**
     * 消息标题参数KEY
     */
    public static final String PARAM_TITLE = "title";
    /**
     * 消息内容参数KEY
     */
    public static final String PARAM_MSG = "msg";
    /**
     * 消息类型参数KEY
     */
    public static final String PARAM_TYPE = "type";

    /**
     * 询盘消息ID参数KEY
     */
    public static final String PARAM_MESSAGE_ID = "messageId";

    /**
     * 1：商品<br>
     * 2：供应商<br>
     * 3：推送跳转网页<br>
     * 4：报价<br>
     * 5：询盘<br>
     * 6：在线沟通<br>
     * 7：采购<br>
     * 8：公共通知<br>
     */

    /**
     * 商品
     */

    public static final int TYPE_PUSH_PRODUCT = 1;

    /**
     * 供应商
     */

    public static final int TYPE_PUSH_SUPPLIER = 2;

    /**
     * 推送跳转网页
     */
    public static final int TYPE_PUSH_WEB = 3;

    /**
     * 报价
     */
    public static final int TYPE_PUSH_QUOTE = 4;

    /**
     * 询盘
     */
    public static final int TYPE_PUSH_INQUIRY = 5;

    /**
     * 聊天
     */
    public static final int TYPE_PUSH_CHAT = 6;
    /**
     * 采购
     */
    public static final int TYPE_PUSH_PROCUREMENT = 7;
    /**
     * beacon
     */
    public static final int TYPE_PUSH_BEACON = 8;

    /**
     * sns热门文章
     */
    public static final int TYPE_PUSH_SNS_POPULAR = 9;

    /**
     * sns最新文章
     */
    public static final int TYPE_PUSH_SNS_NEW = 10;
    /**
     * sns文章详情
     */
    public static final int TYPE_PUSH_SNS_DETAIL = 11;

    /**
     * 标签页
     */
    public static final int TYPE_PUSH_TAG = 99;

    /**
     * 其它
     */
    public static final int TYPE_PUSH_OTHER = 9999;

    /**
     * 聊天消息通知ID
     */
    public static final int NOTIFICATION_ID_CHAT = 999999;

    /**
     * 由广播接收器代理显示桌面通知
     */
    public static void pushShowNotificationReceiver(Context context, Intent intent, int id, String title, String msg) {
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The extras are written onto the caller's own intent, so that intent is changed by this
        // call.
        intent.putExtra(PARAM_ID, id);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_MSG, msg);
        // The id doubles as the request code. With FLAG_UPDATE_CURRENT, a later call with the same
        // id and a matching intent reuses the same PendingIntent and replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The trigger time is the current thread's CPU time, which is never later than the
        // elapsed-realtime clock. The alarm is therefore already due and the broadcast is
        // delivered right away.
        am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.currentThreadTimeMillis(), pendingIntent);
    }

    /**
     * 显示桌面通知
     */
    public static void pushNotify(Context context, Intent intent, int id, String title, String msg) {
        // The switch is checked again at display time, so nothing is shown while notifications are
        // off, whichever path called this.
        if (context == null || SystemEnv.forbiddenNotify()) {      //上下文为空或通知已关闭
            return;
        }
        Log.i("NotificationUtil:", String.valueOf(intent.getStringExtra("notification")));
        // The tap action is a broadcast, so a tap reaches a receiver rather than opening an
        // activity directly. The id again serves as the request code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title).setContentText(msg).setContentIntent(pendingIntent).setSmallIcon(R.drawable.logo_appicon).setLargeIcon(ResourceUtil.getBitmap(context, R.drawable.logo_appicon));

        final Notification notification = builder.build();
        // Assigning the field replaces any flags the builder set, leaving only auto-cancel, so the
        // notification disappears when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        final NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //显示
        mNotifyManager.cancel(id);
        // Because the id is cancelled first, each id shows one notification at a time, holding the
        // latest title and text.
        mNotifyManager.notify(id, notification);
    }

    /**
     * 根据推送类型跳转
     *
     * @param context  上下文
     * @param intent   携带推送参数的Intent
     * @param type     推送类型
     * @param param    参数集合
     * @param isNotify 是否由桌面通知跳转
     */
    public static void jump(Context context, Intent intent, int type, Map<String, Object> param, boolean isNotify) {
        // After this call param is never null, even when the caller passed null.
        param = NotificationUtil.setIntentToParam(param, intent, type);
        if (isNotify) {
            // The target is resolved from type in both branches. A null target means the screen
            // falls back to MainActivity.
            jumpForNotify(context, type, getTargetActivityByType(type), param);
        } else {
            jumpForInner(context, type, getTargetActivityByType(type), param);
        }
    }

    /**
     * 根据推送类型，获取跳转的Activity
     */
    public static Class<?> getTargetActivityByType(int type) {
        Class<?> target = null;
        // Example: type 6 gives ChatActivity, and types 9 and 10 give null. Any unlisted code,
        // such as TYPE_PUSH_OTHER (9999), 12 or -1, gives UpgradeActivity.
        switch (type) {
            case TYPE_PUSH_PRODUCT:     // 商品
                target = ProductDetailActivity.class;
                break;
            case TYPE_PUSH_SUPPLIER:    // 供应商
                target = SupplierDetailActivity.class;
                break;
            case TYPE_PUSH_WEB:         // 网页
                target = PushWebActivity.class;
                break;
            case TYPE_PUSH_QUOTE:       // 报价
                target = QuotationDetailActivity.class;
                break;
            case TYPE_PUSH_INQUIRY:     // 询盘
                target = InquiryDetailActivity.class;
                break;
            case TYPE_PUSH_CHAT:        // 聊天
                target = ChatActivity.class;
                break;
            case TYPE_PUSH_PROCUREMENT: // 采购
                target = ProcurementDetailActivity.class;
                break;
            case TYPE_PUSH_BEACON:       // beacon
                target = NotificationDetailActivity.class;
                break;
            case TYPE_PUSH_SNS_DETAIL:       // sns详情
                target = CommunityDetailActivity.class;
                break;
            case NotificationUtil.TYPE_PUSH_TAG:    // 推送标签页
                target = PushTagActivity.class;
                break;
            case NotificationUtil.TYPE_PUSH_SNS_POPULAR:       // sns热门文章，无目标页
            case NotificationUtil.TYPE_PUSH_SNS_NEW:       // sns最新文章，无目标页
                break;
            default:                    // 其它
                target = UpgradeActivity.class;
                break;
        }
        return target;
    }

    /**
     * 按推送类型将Intent中的参数放入参数集合
     */
    private static Map<String, Object> setIntentToParam(Map<String, Object> param, Intent intent, int type) {
        // Only chat and beacon types copy anything from the intent, and other types keep param as
        // it was.
        if (param == null) {
            param = new HashMap<>();
        }
        switch (type) {
            case NotificationUtil.TYPE_PUSH_CHAT:       // 聊天消息为sellerUserId
                if (intent != null) {
                    // A missing extra is stored as null, and setParamToIntent later turns it into
                    // the string "null".
                    param.put("sellerUserId", intent.getStringExtra("sellerUserId"));
                }
                break;
            case NotificationUtil.TYPE_PUSH_BEACON:       // beacon消息为notification
                if (intent != null) {
                    param.put("notification", intent.getStringExtra("notification"));
                }
                break;
        }
        return param;
    }

    /**
     * 将参数设置到跳转Intent中
     *
     */
    private static void setParamToIntent(Map<String, Object> param, Intent intent) {
        if (param != null && intent != null) {
            final Set<String> keys = param.keySet();
            for (String key : keys) {
                // Integer values stay ints so targets can read them with getIntExtra. Everything
                // else becomes a String: 12L turns into "12" and null into "null", so these must
                // be read with getStringExtra.
                if (param.get(key) instanceof Integer) {
                    intent.putExtra(key, ((Integer) param.get(key)).intValue());
                } else {
                    intent.putExtra(key, String.valueOf(param.get(key)));
                }
            }
        }
    }

    /**
     * 跳转（桌面通知跳转）
     *
     * @param context        上下文
     * @param type           推送类型
     * @param targetActivity 跳转的Activity
     * @param param          参数集合
     */
    private static void jumpForNotify(Context context, int type, Class<?> targetActivity, Map<String, Object> param) {
        final Intent mainIntent;
        // The check uses isRunningApp with the fixed package name, not the one from the context.
        if (isRunningApp(context, PACKAGE_NAME)) {  // app正在运行中
            mainIntent = new Intent(context, MainActivity.class);
            // startActivities needs FLAG_ACTIVITY_NEW_TASK on the first intent when called from a
            // non-activity context such as a receiver. MainActivity sits below the target, so
            // pressing back from the target lands in it.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent[] intents;
            if (targetActivity != null) {
                final Intent intent = new Intent(context, targetActivity);
                intent.putExtra(PARAM_TYPE, type);
                setParamToIntent(param, intent);
                intents = new Intent[]{mainIntent, intent};
            } else {
                // With no target, as for types 9 and 10, the type and extras go onto MainActivity
                // itself.
                mainIntent.putExtra(PARAM_TYPE, type);
                setParamToIntent(param, mainIntent);
                intents = new Intent[]{mainIntent};
            }
            context.startActivities(intents);
        } else {    // app未启动
            // When the app isn't running, the target activity isn't started here. Only the type
            // and extras travel on the launcher intent.
            mainIntent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
            // RESET_TASK_IF_NEEDED lets the system bring an existing task back to its root state
            // when it starts the launcher activity.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            mainIntent.putExtra(PARAM_TYPE, type);
            setParamToIntent(param, mainIntent);
            AppUtil.transferActivity(context, mainIntent);
        }
    }

    /**
     * 跳转（应用内跳转）
     *
     * @param context        上下文
     * @param type           推送类型
     * @param targetActivity 跳转的Activity
     * @param param          参数集合
     */
    private static void jumpForInner(Context context, int type, Class<?> targetActivity, Map<String, Object> param) {
        final Intent intent;
        if (targetActivity != null) {
            intent = new Intent(context, targetActivity);
        } else {
            intent = new Intent(context, MainActivity.class);
        }
        // In-app jumps always carry the type, even when they fall back to MainActivity.
        intent.putExtra(PARAM_TYPE, type);
        setParamToIntent(param, intent);
        AppUtil.transferActivity(context, intent);
    }


    /**
     * app是否正在运行
     *
     */
    public static boolean isRunningApp(Context context, String packageName) {
        boolean isAppRunning = false;
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Up to 100 tasks are checked, and the app counts as running only when one task has both
        // its top and its base activity in the package.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(packageName) && info.baseActivity.getPackageName().equals(packageName)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    /**
     * 重新设置Target数据
     *
     * @param intent       通知消息Intent
     * @param targetIntent 目标
     */
    public static void resetTargetActivity(Intent intent, Intent targetIntent) {
        // A missing type becomes -1, which matches no case, so only the type itself is copied. Int
        // extras that are absent are copied as -1, and absent string extras are copied as null.
        final int type = intent.getIntExtra(NotificationUtil.PARAM_TYPE, -1);
        targetIntent.putExtra(NotificationUtil.PARAM_TYPE, type);
        switch (type) {
            case NotificationUtil.TYPE_PUSH_PRODUCT:
                targetIntent.putExtra("productId", intent.getIntExtra("productId", -1));
                break;
            case NotificationUtil.TYPE_PUSH_SUPPLIER:
                targetIntent.putExtra("sellerId", intent.getIntExtra("sellerId", -1));
                break;
            case NotificationUtil.TYPE_PUSH_WEB:
                targetIntent.putExtra(PushWebActivity.PARAM_WEB_URL, intent.getStringExtra(PushWebActivity.PARAM_WEB_URL));
                break;
            case NotificationUtil.TYPE_PUSH_QUOTE:
                targetIntent.putExtra("quoteId", intent.getStringExtra("quoteId"));
                break;
            case NotificationUtil.TYPE_PUSH_INQUIRY:
                targetIntent.putExtra(NotificationUtil.PARAM_MESSAGE_ID, intent.getStringExtra(NotificationUtil.PARAM_MESSAGE_ID));
                break;
            case NotificationUtil.TYPE_PUSH_CHAT:
                // The chat and beacon keys are the same ones setIntentToParam reads, while the
                // other cases use their own keys, such as "procurementid" and "ID".
                targetIntent.putExtra("sellerUserId", intent.getStringExtra("sellerUserId"));
                break;
            case NotificationUtil.TYPE_PUSH_PROCUREMENT:    // 采购
                targetIntent.putExtra("procurementid", intent.getStringExtra("procurementid"));
                break;
            case NotificationUtil.TYPE_PUSH_BEACON:       // beacon消息为notification
                targetIntent.putExtra("notification", intent.getStringExtra("notification"));
                break;
            case NotificationUtil.TYPE_PUSH_SNS_DETAIL:
                targetIntent.putExtra("ID", intent.getIntExtra("ID", -1));
                break;
        }
    }
}
