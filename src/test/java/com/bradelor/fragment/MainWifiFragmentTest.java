package com.bradelor.fragment;

import static com.bradelor.testing.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Wi-Fi tab against the stand-in's venue portal. */
@RunWith(RobolectricTestRunner.class)
public class MainWifiFragmentTest {
    private MainActivity main;

    @Before
    public void openWifiTab() {
        Backend.reset();
        // Clears the card number kept by SystemEnv, so every test starts with no stored card.
        SystemEnv.setWifiNo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_wifi).performClick();
    }

    /** What a test changed on the stand-in is not left to the next. */
    @After
    public void resetBackend() {
        Backend.reset();
    }

    private boolean showsIcon(int drawable) {
        Drawable right = ((TextView) main.findViewById(R.id.tv_info)).getCompoundDrawables()[2];
        // Two drawables loaded from the same resource share a constant state, so this tells which
        // icon is shown; no right-hand drawable counts as false.
        return right != null && right.getConstantState() == main.getDrawable(drawable).getConstantState();
    }

    private boolean shows(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void portalCheckCardScanAndStoredCard() {
        // The full-signal icon appears once the portal check succeeds.
        assertTrue(idleUntil(() -> showsIcon(R.drawable.icon_full_wifi), 10000));
        main.findViewById(R.id.btn_wifi).performClick();
        assertTrue(idleUntil(() -> shows(R.id.iv_scan), 5000));
        main.findViewById(R.id.btn_scan).performClick();
        Host.scan(main, "WF20240001");
        assertTrue(idleUntil(() -> shows(R.id.ll_success), 5000));
        assertEquals("WF20240001", SystemEnv.getWifiNo());

        Backend.setPortalUp(false);
        // With the portal down, the tab switches to the no-signal icon and offers the Wi-Fi button
        // again.
        assertTrue(idleUntil(() -> showsIcon(R.drawable.icon_no_wifi) && shows(R.id.btn_wifi), 10000));
        Backend.setPortalUp(true);
        main.findViewById(R.id.btn_wifi).performClick();
        assertTrue(idleUntil(() -> shows(R.id.ll_success), 5000));
        // The card from the scan is still stored, so this tap succeeds without opening any other
        // screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void unknownCardFailsAndIsNotKept() {
        main.findViewById(R.id.btn_wifi).performClick();
        assertTrue(idleUntil(() -> shows(R.id.iv_scan), 5000));
        main.findViewById(R.id.btn_scan).performClick();
        Host.scan(main, "WF99999999");
        assertTrue(idleUntil(() -> "Authentication failed.".equals(Host.dialogMessage()), 5000));
        // A rejected card is not stored.
        assertEquals(null, SystemEnv.getWifiNo());
    }
}
