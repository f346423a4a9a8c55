/*
 * Keeps a socket.io connection open while a user is logged in and notifications are on, and turns
 * each incoming "message" event into a chat notification. onStartCommand is the only entry point:
 * when notifications are forbidden it does nothing, and otherwise initSocket closes any earlier
 * socket, builds a new one from HttpUtil.SOCKET_URL, registers its listeners and connects. The
 * "bind" event is answered with the buyer's id and token, and the socket is closed on a server
 * "close" event or in onDestroy.
 */
package com.bradelor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.bradelor.app.SystemEnv;
import com.bradelor.notification.ShowNotificationReceiver;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.NotificationUtil;
import com.bradelor.util.StringUtil;
import com.bradelor.vo.ChatItemDTO;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息接受处理
 */
public class ChatService extends Service {
    public static final String TAG = ChatService.class.getSimpleName();
    private Socket mSocket;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (SystemEnv.forbiddenNotify()) { // 推送已关闭
            return super.onStartCommand(intent, flags, startId);
        }
        // Every start command rebuilds the connection, so repeated starts replace the socket
        // instead of stacking listeners on one.
        initSocket();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSocket != null) {
            mSocket.close();
        }
    }

    private void initSocket() {
        try {
            // The old socket is closed first so that an earlier connection can't keep delivering
            // messages alongside the new one.
            if (mSocket != null) {
                mSocket.close();
            }

            // With no URL or no logged-in user the method returns after the close above, and
            // mSocket keeps pointing at the closed socket.
            if (StringUtil.isEmpty(com.bradelor.net.HttpUtil.SOCKET_URL)
                    || !SystemEnv.isLogin()) {     // 未配置地址或未登录
                return;
            }

            mSocket = IO.socket(com.bradelor.net.HttpUtil.SOCKET_URL);

            mSocket.on("message", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // The payload must arrive as a JSONObject in args[0]. This listener has no
                    // catch, so any other shape throws inside the socket's event dispatch.
                    JSONObject jsonObject = (JSONObject) args[0];
                    ChatItemDTO chatItemDTO = GsonUtil.getObject(jsonObject.toString(),
                            ChatItemDTO.class);

                    // The receiver gets the seller's user id and the chat type. All chat messages
                    // share NOTIFICATION_ID_CHAT as their id.
                    Intent intent = new Intent(ChatService.this, ShowNotificationReceiver.class);
                    intent.putExtra("sellerUserId", chatItemDTO.getSellerUserId());
                    intent.putExtra("type", NotificationUtil.TYPE_PUSH_CHAT);
                    NotificationUtil.pushShowNotificationReceiver(ChatService.this, intent,
                            NotificationUtil.NOTIFICATION_ID_CHAT, "You have a chat message.",
                            chatItemDTO.getContent());
                }
            });

            // 绑定buyer ID
            mSocket.on("bind", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // The reply goes out through the mSocket field, so it is sent on whichever
                    // socket the field holds when the event fires.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("buyerUserId", SystemEnv.getUser().userId);
                        data.put("token", SystemEnv.getToken());

                        mSocket.emit("bind", data);
                    } catch (JSONException e) {
                        Log.e(TAG, "bind error.", e);
                    }
                }
            });
            mSocket.on("close", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    mSocket.close();
                }
            });

            // Listeners are registered before connecting so that no event arriving right after the
            // connection is missed.
            mSocket.connect();
        } catch (Exception e) {
            Log.e(TAG, "socket init error.", e);
        }
    }
}
