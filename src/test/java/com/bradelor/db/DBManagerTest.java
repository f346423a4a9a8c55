package com.bradelor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bradelor.vo.local.MessageDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBManagerTest {
    private DBManager db;

    @Before
    public void setUp() {
        db = new DBManager(RuntimeEnvironment.getApplication());
    }

    private static MessageDTO byMessageId(String messageId) {
        MessageDTO param = new MessageDTO();
        param.setMessageId(messageId);
        return param;
    }

    @Test
    public void pushMessageIsFoundByItsIdAndMarkedRead() {
        MessageDTO message = byMessageId("m-1");
        message.setTitle("Fair news");
        message.setContent("Hall 9 opens at 9:00");
        message.setStatus("0");
        message.setType("1");
        message.setUrlType("3");
        message.setUrlValue("http://127.0.0.1/news");
        db.addMessage(message);

        // the push handler stores a message only when this lookup finds nothing
        assertNull(db.queryMessage(byMessageId("m-2")));
        MessageDTO stored = db.queryMessage(byMessageId("m-1"));
        assertNotNull(stored);
        assertEquals("Hall 9 opens at 9:00", stored.getContent());
        assertEquals("3", stored.getUrlType());
        assertEquals(1, db.getNotReadMessageCount());

        db.updateMessage(stored);
        assertEquals("1", db.queryMessage(byMessageId("m-1")).getStatus());
        assertEquals(0, db.getNotReadMessageCount());
        assertEquals(1, db.getMessages().size());

        db.deleteMessage(stored);
        assertNull(db.queryMessage(byMessageId("m-1")));
    }

    @Test
    public void recordsAreReadFiveAtATimeAndRemovedById() {
        for (int i = 1; i <= 7; i++) {
            db.addRecord(i % 4 + 1, "{\"n\":" + i + "}");
        }
        List<Map<String, String>> first = db.queryRecords();
        assertEquals(5, first.size());
        assertEquals("2", first.get(0).get("type"));
        assertEquals("{\"n\":1}", first.get(0).get("value"));

        StringBuilder ids = new StringBuilder();
        for (Map<String, String> record : first) {
            ids.append(ids.length() == 0 ? "" : ",").append(record.get("id"));
        }
        db.deleteRecord(ids.toString());

        List<Map<String, String>> rest = db.queryRecords();
        assertEquals(2, rest.size());
        assertEquals("{\"n\":6}", rest.get(0).get("value"));
        assertEquals("{\"n\":7}", rest.get(1).get("value"));
    }
}
