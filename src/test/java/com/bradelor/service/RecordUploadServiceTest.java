/*
 * Checks that usage records are kept in the device's record table and that RecordUploadService
 * uploads them in batches of at most five, leaving the table empty. Building MainActivity, waiting
 * for its config request, tapping the message menu, then pausing and stopping the screen are
 * expected to leave more than five records. The service is then started, the test waits until the
 * table is empty, and it destroys the service and checks every uploaded batch and the set of
 * record types.
 */
package com.bradelor.service;

import static com.bradelor.testing.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.bradelor.R;
import com.bradelor.db.DBHelper;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** Usage records: kept on the device, then uploaded by RecordUploadService to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordUploadServiceTest {

    private static int recordsKept() {
        try (DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
             Cursor c = db.getReadableDatabase().rawQuery("select count(1) from record", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void bootPageRequestAndClickRecordsAreUploadedFiveAtATimeAndDropped() throws InterruptedException {
        Backend.reset();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(idleUntil(() -> Backend.requests("promotion/config.cf").size() == 1, 5000));
        main.get().findViewById(R.id.menu_message).performClick();
        main.pause().stop();
        // More than five rows means the upload cannot finish in a single batch of five.
        assertTrue(recordsKept() > 5);

        RecordUploadService service = Host.startService(RecordUploadService.class);
        assertNotNull(service);
        // Allows up to 30 s, since the service waits between uploads.
        assertTrue(idleUntil(() -> recordsKept() == 0, 30000));
        // destroyed, the service's loop ends after its wait of three seconds that follows an upload
        service.onDestroy();
        for (Thread thread : Host.threadsOf(RecordUploadService.class)) {
            thread.join(6000);
            assertFalse(thread.isAlive());
        }
        // A TreeSet sorts the type strings and drops duplicates, so types 1 to 4 seen in any order
        // print as [1, 2, 3, 4].
        Set<String> types = new TreeSet<>();
        for (Map<String, String> post : Backend.requests("statistics/records.cf")) {
            JsonArray records = JsonParser.parseString(post.get("records")).getAsJsonArray();
            assertTrue(records.size() <= 5);
            for (JsonElement record : records) {
                types.add(record.getAsJsonObject().get("type").getAsString());
            }
        }
        assertEquals("[1, 2, 3, 4]", types.toString());
        // Resets Backend here because this class has no @After.
        Backend.reset();
    }
}
