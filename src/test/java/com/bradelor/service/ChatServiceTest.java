/*
 * Follows chat alerts from start to finish. Signing in through SigninActivity must bring a chat
 * prompt and a start of ChatService. The test then runs ChatService, waits until Backend reports
 * the buyer bound, and connects a socket.io client as the seller, whose message must come out as a
 * second alert. Each alert appears only after an alarm the app set fires, so nextAlert fires the
 * next scheduled alarm, reads the chat notification and then cancels every notification, so that
 * the following call waits for a fresh one.
 */
package com.bradelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.net.HttpUtil;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.util.NotificationUtil;
import com.bradelor.views.user.SigninActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import io.socket.client.IO;
import io.socket.client.Socket;

@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        Backend.reset();
        SystemEnv.logout();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void resetBackend() {
        Backend.reset();
    }

    @Test
    public void alertsAfterSignInAndFromTheChatService() throws Exception {
        SigninActivity signin = Host.openFromMeTab(R.id.btn_signin_or_signup);
        // Drops the services started so far, so the next started service read after signing in is
        // one started from sign-in on.
        shadowOf(app).clearStartedServices();
        ((EditText) signin.findViewById(R.id.et_email)).setText(Host.BUYER_EMAIL);
        ((EditText) signin.findViewById(R.id.et_password)).setText(Host.BUYER_PASSWORD);
        Host.click(signin.findViewById(R.id.btn_signin));
        Notification prompt = nextAlert();
        assertEquals("You have a chat message.", shadowOf(prompt).getContentTitle().toString());
        assertEquals("Please send your delivery address.", shadowOf(prompt).getContentText().toString());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ChatService.class.getName(), started.getComponent().getClassName());
        // Builds the service by hand from the intent the app started, then gives it a start
        // command.
        ChatService service = Robolectric.buildService(ChatService.class, started).create().startCommand(0, 1).get();
        // Waits until Backend reports a chat binding for the same user id that the seller's
        // message is addressed to.
        assertTrue(Host.idleUntil(() -> Backend.chatBound("1001"), 10000));
        Socket seller = IO.socket(HttpUtil.SOCKET_URL);
        // The seller binds itself only when the server sends "bind", then sends its message to the
        // buyer, so the binding always comes before the message.
        seller.on("bind", args -> {
            seller.emit("bind", json("{\"sellerUserId\":\"2002\",\"direction\":1}"));
            seller.emit("message", json("{\"buyerUserId\":\"1001\",\"content\":\"Our new catalogue is ready.\"}"));
        });
        seller.connect();
        try {
            Notification live = nextAlert();
            assertEquals("Our new catalogue is ready.", shadowOf(live).getContentText().toString());
        } finally {
            seller.close();
            service.onDestroy();
        }
    }

    /** Fires the alarm the app set to show an alert (as the system does when it is due) and gives the notification shown. */
    private Notification nextAlert() {
        assertTrue(Host.idleUntil(() -> !alarms.getScheduledAlarms().isEmpty(), 10000));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Waits for the notification with the chat id in particular, not for any notification.
        assertTrue(Host.idleUntil(() -> notifications.getNotification(NotificationUtil.NOTIFICATION_ID_CHAT) != null, 5000));
        Notification shown = notifications.getNotification(NotificationUtil.NOTIFICATION_ID_CHAT);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        return shown;
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            // Wraps the checked JSON exception so that json can be called inside the socket
            // listener lambda.
            throw new IllegalArgumentException(e);
        }
    }
}
