/*
 * Turns an incoming broadcast into a posted notification for types 6 and 8 and does nothing for
 * any other type. For a handled type it copies the needed extras onto an explicit intent aimed at
 * NotificationReceiver, saves a matching MessageDTO row through DBManager, and calls
 * NotificationUtil.pushNotify. The saved row and the tap intent share one new random messageId, so
 * NotificationReceiver can later mark that same row read.
 */
package com.bradelor.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bradelor.app.CantonApplication;
import com.bradelor.db.DBManager;
import com.bradelor.util.DateUtil;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.NotificationUtil;
import com.bradelor.vo.local.MessageDTO;
import com.bradelor.vo.local.NotificationDTO;

import java.util.UUID;

public class ShowNotificationReceiver extends BroadcastReceiver{
    private static final String TAG = "RepeatReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "ShowNotificationReceiver onReceive");
        // The explicit target means a tap on the notification delivers this intent to
        // NotificationReceiver.
        Intent intentNotify = new Intent(context, NotificationReceiver.class);
        int id = intent.getIntExtra("id", 0);
        String title = intent.getStringExtra("title");
        String msg = intent.getStringExtra("msg");
        int type = intent.getIntExtra("type", -1);
        // A new id is made on every broadcast, even for ignored types, and the same value goes
        // into both the extra and the saved row.
        String messageId = UUID.randomUUID().toString();

        // type 6: supplier chat message, type 8: promotion
        if(type == 6){
            intentNotify.putExtra("sellerUserId", intent.getStringExtra("sellerUserId"));
            intentNotify.putExtra("type", type);
            intentNotify.putExtra("messageId", messageId);

            DBManager manager = new DBManager(CantonApplication.getInstance());
            MessageDTO messageDTO = new MessageDTO();
            messageDTO.setMessageId(messageId);
            // New rows start with status "0"; on tap, NotificationReceiver calls updateMsgRead
            // with this messageId.
            messageDTO.setStatus("0");
            messageDTO.setCreateDate(DateUtil.currentDate());
            messageDTO.setContent(msg);
            messageDTO.setTitle(title);
            // This branch saves type "2" with urlType "8" and the seller id as urlValue, while the
            // promotion branch saves "0" and "4" with the raw notification JSON.
            messageDTO.setType("2");
            messageDTO.setUrlType("8");
            messageDTO.setUrlValue(intent.getStringExtra("sellerUserId"));
            manager.addMessage(messageDTO);

            NotificationUtil.pushNotify(context, intentNotify, id, title, msg);
        }else if(type == 8){
            // The JSON string is forwarded unchanged so NotificationReceiver can parse it again
            // for the plan id.
            intentNotify.putExtra("notification", intent.getStringExtra("notification"));
            intentNotify.putExtra("type", type);
            intentNotify.putExtra("messageId", messageId);

            DBManager manager = new DBManager(CantonApplication.getInstance());
            MessageDTO messageDTO = new MessageDTO();
            messageDTO.setMessageId(messageId);
            messageDTO.setStatus("0");
            messageDTO.setCreateDate(DateUtil.currentDate());
            messageDTO.setContent(msg);
            messageDTO.setTitle(title);
            messageDTO.setType("0");
            messageDTO.setUrlType("4");
            messageDTO.setUrlValue(intent.getStringExtra("notification"));

            String notificationJson = intent.getStringExtra("notification");
            NotificationDTO notificationDTO = GsonUtil.deser(notificationJson, NotificationDTO.class);
            // Records the display with "0", against "1" on tap. It runs before addMessage and
            // pushNotify, so an exception from parsing or getPlanId stops both of them.
            CantonApplication.getInstance().initClickRecord("2", "0", notificationDTO.getPlanId()+"");
            manager.addMessage(messageDTO);
            NotificationUtil.pushNotify(context, intentNotify, id, title, msg);
        }

    }
}
