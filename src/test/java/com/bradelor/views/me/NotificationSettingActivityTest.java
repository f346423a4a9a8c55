package com.bradelor.views.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.widget.CantonToggle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivityTest {
    /**
     * The screen counts as ready only once ll_main is visible, which the test waits up to 10 s for
     * before returning it.
     */
    private static NotificationSettingActivity open() {
        NotificationSettingActivity screen = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> screen.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE, 10000));
        return screen;
    }

    /** What a test changed on the stand-in (accounts, passwords, settings) is not left to the next. */
    @After
    public void resetBackend() {
        Backend.reset();
    }

    @Test
    public void togglesAreSavedOnTheServerAndThePromotionFlagLocally() {
        Backend.reset();
        Host.signIn();
        // The local flag is cleared first so the promotion toggle starts checked.
        SystemEnv.setForbiddenNotify(false);
        NotificationSettingActivity screen = open();
        CantonToggle messages = screen.findViewById(R.id.ct_msg);
        CantonToggle promotions = screen.findViewById(R.id.ct_promotion);
        assertTrue(messages.isChecked());
        assertTrue(promotions.isChecked());

        Host.click(promotions);
        assertTrue(SystemEnv.getForbiddenNotify());
        Host.click(messages);
        // Two requests are expected, one per toggle; the second carries both values as "0".
        assertTrue(Host.idleUntil(() -> Backend.requests("personProfile/setUpDeviceNotification.cf").size() == 2, 10000));
        List<Map<String, String>> sent = Backend.requests("personProfile/setUpDeviceNotification.cf");
        assertEquals("0", sent.get(1).get("notifyPromotion"));
        assertEquals("0", sent.get(1).get("notifyRequestAndMessage"));

        // Opening a new screen shows that both off states were kept, not just drawn on the old
        // one.
        screen = open();
        assertFalse(((CantonToggle) screen.findViewById(R.id.ct_msg)).isChecked());
        assertFalse(((CantonToggle) screen.findViewById(R.id.ct_promotion)).isChecked());
    }
}
