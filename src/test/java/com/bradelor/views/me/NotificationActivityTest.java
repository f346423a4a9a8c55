package com.bradelor.views.me;

import static com.bradelor.testing.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.db.DBManager;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.MainActivity;
import com.bradelor.views.push.PushWebActivity;
import com.bradelor.vo.local.MessageDTO;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The messages inbox over the push messages kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /**
     * Hands a push to PushAgent with the three extras the inbox reads; messageId is the key that
     * stored() later looks the message up by.
     */
    private static void deliver(String text, String urlType, String urlValue, String messageId) {
        Map<String, String> extra = new HashMap<>();
        extra.put("urlType", urlType);
        extra.put("urlValue", urlValue);
        extra.put("messageId", messageId);
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver("Bradelor", text, extra);
    }

    /**
     * Reads one message back from the device database by its id alone; the delete check expects
     * null here.
     */
    private static MessageDTO stored(String messageId) {
        MessageDTO param = new MessageDTO();
        param.setMessageId(messageId);
        return new DBManager(RuntimeEnvironment.getApplication()).queryMessage(param);
    }

    @Test
    public void listSwipeDeleteWithConfirmAndTap() {
        Backend.reset();
        deliver("Hall 9 opens at 9:00", "3", "http://127.0.0.1/news", "m-1");
        deliver("Brightway shows BW-H7", "2", "1", "m-2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_message).performClick();
        NotificationActivity inbox = Host.startNext();
        ListView list = inbox.findViewById(R.id.lv_notifications);
        // m-2 was delivered last and is shown at position 0, so the list runs newest first.
        assertEquals(2, list.getChildCount());
        View newest = list.getChildAt(0);
        assertEquals("Brightway shows BW-H7", ((TextView) newest.findViewById(R.id.tv_subject)).getText().toString());

        // a finger swipes the newest row to the left and taps the delete button it uncovers
        long t = SystemClock.uptimeMillis();
        float y = newest.getTop() + newest.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The x path 300, 250, 20, 20 moves the finger 280 pixels leftward in steps 20 ms apart,
        // which uncovers the button behind the row.
        float[] xs = {300, 250, 20, 20};
        for (int i = 0; i < actions.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0));
        }
        // The delete button is the first child of the row's first child; that container must be
        // visible after the swipe.
        View delete = ((ViewGroup) ((ViewGroup) newest).getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, ((View) delete.getParent()).getVisibility());
        delete.performClick();
        // answerDialog gives back the confirm text and taps tv_left, after which one row is left
        // in the adapter and m-2 is gone from the database.
        assertEquals("Are you sure to delete?", Host.answerDialog(R.id.tv_left));
        assertEquals(1, list.getAdapter().getCount());
        assertNull(stored("m-2"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The tap on m-1 sets its stored status to "1" and, with urlType "3", opens
        // PushWebActivity on the urlValue.
        assertEquals("1", stored("m-1").getStatus());
        Intent web = shadowOf(inbox).getNextStartedActivity();
        assertEquals(PushWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news", web.getStringExtra(PushWebActivity.PARAM_WEB_URL));
        // The statistics request is awaited: the test idles up to 5000 ms until exactly one has
        // been recorded, then checks it names m-1.
        assertTrue(idleUntil(() -> Backend.requests("umpush/pushStatistics.cf").size() == 1, 5000));
        assertEquals("m-1", Backend.requests("umpush/pushStatistics.cf").get(0).get("messageId"));
        Backend.reset();
    }
}
