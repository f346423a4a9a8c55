/*
 * Checks the home menu in Main. The test writes an unread message to the local database before
 * launch and expects the badge to show. It taps each menu entry, checking the screen each one
 * starts. It then reads back, through the same DBManager, the click records the taps added.
 * drainRecords pages through the record table and deletes each page, so a drain also clears
 * earlier records.
 */
package com.bradelor.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.db.DBManager;
import com.bradelor.testing.Host;
import com.bradelor.util.GsonUtil;
import com.bradelor.views.MainActivity;
import com.bradelor.views.me.NotificationActivity;
import com.bradelor.views.pavilion.PavilionActivity;
import com.bradelor.views.procurement.PostActivity;
import com.bradelor.views.search.CategoryActivity;
import com.bradelor.vo.local.MessageDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J6: the home menu. */
@RunWith(RobolectricTestRunner.class)
public class CantonHomeMenuTest {

    /** An unread message in the local DB shows the badge; each entry opens its screen and records its click. */
    @Test
    public void entriesOpenTheirScreensAndRecordClicks() {
        Application app = RuntimeEnvironment.getApplication();
        DBManager db = new DBManager(app);
        MessageDTO message = new MessageDTO();
        message.setMessageId("m-1");
        message.setTitle("Fair News");
        message.setStatus("0");
        // Status "0" marks the message as unread, which is what makes the badge visible.
        db.addMessage(message);
        SystemEnv.setFirstRun(false);
        MainActivity main = Host.launch(new Intent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_msg).getVisibility());

        int[] entries = {R.id.menu_categories, R.id.menu_pavilion, R.id.menu_post, R.id.menu_message};
        Class<?>[] screens = {CategoryActivity.class, PavilionActivity.class, PostActivity.class, NotificationActivity.class};
        // The records drained here are thrown away, so the later drain holds only what the menu
        // taps recorded.
        drainRecords(db);
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        List<String> modules = new ArrayList<>();
        for (Map<String, String> record : drainRecords(db)) {
            // Only type "4" records are counted; the four entries are expected to record promotion
            // modules 10 to 13 in tap order.
            if ("4".equals(record.get("type"))) {
                // String.valueOf turns whatever toMap yields for promotionModule into text for the
                // comparison.
                modules.add(String.valueOf(GsonUtil.toMap(record.get("value")).get("promotionModule")));
            }
        }
        assertEquals(List.of("10", "11", "12", "13"), modules);
    }

    /** Takes every usage record out of the local DB, oldest first. */
    private static List<Map<String, String>> drainRecords(DBManager db) {
        List<Map<String, String>> all = new ArrayList<>();
        // Each query returns a page; that page is deleted before the next query, so the loop moves
        // forward and ends on the first empty page.
        for (List<Map<String, String>> page; !(page = db.queryRecords()).isEmpty(); ) {
            all.addAll(page);
            List<String> ids = new ArrayList<>();
            page.forEach(record -> ids.add(record.get("id")));
            // The ids are joined with commas, the same form that DBManagerTest passes to
            // deleteRecord.
            db.deleteRecord(String.join(",", ids));
        }
        return all;
    }
}
