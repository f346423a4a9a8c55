/*
 * Checks the local database helper under Robolectric in two areas: push messages and usage
 * records. In the first test, messages are delivered through the push agent and then read back
 * through a separate DBManager. That test expects one row per message id, an unread count, and a
 * read flag that the application singleton sets. The second test queues usage records, reads them
 * back in pages and deletes them by a comma-separated id list. It runs with a plain
 * android.app.Application in place of the manifest's application class.
 */
package com.bradelor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bradelor.app.CantonApplication;
import com.bradelor.vo.local.MessageDTO;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private DBManager db;

    @Before
    public void setUp() {
        // Each test gets its own DBManager over the Robolectric application; the push agent and
        // the application singleton write to the same tables that this instance then reads.
        db = new DBManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a lookup key that holds only the message id, which is the form queryMessage is given
     * in this test.
     */
    private static MessageDTO byMessageId(String messageId) {
        MessageDTO param = new MessageDTO();
        param.setMessageId(messageId);
        return param;
    }

    @Test
    public void pushMessageIsStoredOncePerMessageIdAndMarkedRead() {
        Map<String, String> extra = new HashMap<>();
        extra.put("urlType", "3");
        extra.put("urlValue", "http://127.0.0.1/news");
        extra.put("messageId", "m-1");
        PushAgent pushAgent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        pushAgent.deliver("Fair news", "Hall 9 opens at 9:00", extra);
        // The same message id is delivered twice, and the assertions below still expect a single
        // stored row.
        pushAgent.deliver("Fair news", "Hall 9 opens at 9:00", extra);
        // without urlType a message is counted but not kept
        extra.remove("urlType");
        extra.put("messageId", "m-2");
        pushAgent.deliver("Hello", "Welcome to the fair", extra);

        List<MessageDTO> messages = db.getMessages();
        assertEquals(1, messages.size());
        assertEquals("m-1", messages.get(0).getMessageId());
        assertEquals("Hall 9 opens at 9:00", messages.get(0).getContent());
        // The stored type is "1", not the urlType value "3" that was sent in the extras.
        assertEquals("1", messages.get(0).getType());
        assertNull(db.queryMessage(byMessageId("m-2")));
        // Only m-1 counts as unread, because m-2 never got a row.
        assertEquals(1, db.getNotReadMessageCount());

        CantonApplication.getInstance().updateMsgRead("m-1");
        // Status "1" marks the message as read, and the unread count then drops to zero.
        assertEquals("1", db.queryMessage(byMessageId("m-1")).getStatus());
        assertEquals(0, db.getNotReadMessageCount());
    }

    @Test
    @Config(application = Application.class)
    public void recordsAreReadFiveAtATimeAndRemovedById() {
        for (int i = 1; i <= 7; i++) {
            // i % 4 + 1 gives types 2, 3, 4, 1, 2, 3, 4 for i = 1 to 7, so the oldest record has
            // type "2" and value {"n":1}.
            db.addRecord(i % 4 + 1, "{\"n\":" + i + "}");
        }
        List<Map<String, String>> first = db.queryRecords();
        // Seven records were added, but one query returns only five, the oldest first.
        assertEquals(5, first.size());
        assertEquals("2", first.get(0).get("type"));
        assertEquals("{\"n\":1}", first.get(0).get("value"));

        StringBuilder ids = new StringBuilder();
        for (Map<String, String> record : first) {
            // Joins the ids of the five records into a single comma-separated string with no
            // leading comma, for example "a,b,c,d,e".
            ids.append(ids.length() == 0 ? "" : ",").append(record.get("id"));
        }
        db.deleteRecord(ids.toString());

        List<Map<String, String>> rest = db.queryRecords();
        // Once the first page is deleted, the next query returns the two newest records, still in
        // insertion order.
        assertEquals(2, rest.size());
        assertEquals("{\"n\":6}", rest.get(0).get("value"));
        assertEquals("{\"n\":7}", rest.get(1).get("value"));
    }
}
