/*
 * Handles a tap on a notification that ShowNotificationReceiver posted. It marks the stored
 * message read by its messageId, records a click for promotion notifications, and then passes
 * navigation to NotificationUtil.jump.
 */
package com.bradelor.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradelor.app.CantonApplication;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.NotificationUtil;
import com.bradelor.vo.local.NotificationDTO;

public class NotificationReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type falls back to -1, which skips the click record and is passed to jump
        // unchanged.
        int type = intent.getIntExtra("type", -1);
        String messageId = intent.getStringExtra("messageId");
        CantonApplication.getInstance().updateMsgRead(messageId);

        // type 8: promotion notification, record the click
        if(type == 8){
            String notificationJson = intent.getStringExtra("notification");
            NotificationDTO notificationDTO = GsonUtil.deser(notificationJson, NotificationDTO.class);
            // The second argument is "1" here and "0" where ShowNotificationReceiver records the
            // display; +"" turns the plan id into a String.
            CantonApplication.getInstance().initClickRecord("2", "1", notificationDTO.getPlanId()+"");
        }

        NotificationUtil.jump(context, intent, type, null, true);
    }
}
