package com.bradelor.views.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.service.ChatService;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.MainActivity;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.CantonTitleBar;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.reset();
        Host.signIn();
    }

    /** What a test changed on the stand-in (accounts, passwords, settings) is not left to the next. */
    @After
    public void resetBackend() {
        Backend.reset();
    }

    /**
     * Reads the right-hand text of a settings row, where the screen shows values such as cache
     * size, referrer and version.
     */
    private static String right(SettingActivity settings, int id) {
        return ((CantonListItem) settings.findViewById(id)).getRightText();
    }

    /**
     * Accepts the latest dialog by tapping its tv_left button, the one that carries out the action
     * in these dialogs.
     */
    private static void confirm() {
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_left));
    }

    @Test
    public void cacheReferrerAndSignOut() throws IOException {
        // Three megabytes written to the cache directory make the cache row show a size in MB
        // before clearing.
        try (FileOutputStream out = new FileOutputStream(app.getCacheDir() + "/images.bin")) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        SystemEnv.setFirstRun(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 10 s for configAppReferrer to become true before going on to the settings.
        assertTrue(Host.idleUntil(() -> SystemEnv.configAppReferrer, 10000));
        Host.click(main.findViewById(R.id.tab_me));
        Host.click(main.findViewById(R.id.iv_setting));
        // The settings screen is built from the intent that the setting icon started, and the
        // controller is kept so the screen can be paused and resumed later.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        SettingActivity settings = controller.get();
        assertTrue(right(settings, R.id.cli_cache).endsWith("MB"));
        Host.click(settings.findViewById(R.id.cli_cache));
        confirm();
        // Clearing drops the shown size to 0.00KB and also resets the stored home version to
        // "-9999" and the first-run flag.
        assertEquals("0.00KB", right(settings, R.id.cli_cache));
        assertEquals("-9999", SystemEnv.getHomeVersion());
        assertTrue(SystemEnv.isFirstRun());

        Host.click(settings.findViewById(R.id.cli_referrer));
        StuReferrerActivity referrer = Host.startNext();
        ((EditText) referrer.findViewById(R.id.et_referrer)).setText("STU-042");
        Host.click(((CantonTitleBar) referrer.findViewById(R.id.titleBar)).getRightText());
        assertTrue(Host.idleUntil(referrer::isFinishing, 10000));
        // Pausing and resuming makes the screen read the referrer again, so the new code appears
        // in its row.
        controller.pause().resume();
        assertEquals("STU-042", right(settings, R.id.cli_referrer));

        assertTrue(settings.findViewById(R.id.btn_signout).isEnabled());
        Host.click(settings.findViewById(R.id.btn_signout));
        confirm();
        assertFalse(SystemEnv.isLogin());
        // Signing out stops ChatService, shows the success message and disables the sign-out
        // button.
        assertEquals(ChatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Sign out Successfully.", Host.dialogMessage());
        assertFalse(settings.findViewById(R.id.btn_signout).isEnabled());
    }

    @Test
    public void versionCheckOffersANewerVersionElseSaysItIsTheLatest() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.0", right(settings, R.id.cli_version));
        Host.click(settings.findViewById(R.id.cli_version));
        assertTrue(Host.idleUntil(() -> Host.dialogMessage() != null, 10000));
        assertEquals("Version 1.1: faster search and chat alerts.", Host.dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // After Backend.setUpdate(1, 0), the same tap reports that no newer version exists.
        Backend.setUpdate(1, 0);
        Host.click(settings.findViewById(R.id.cli_version));
        assertTrue(Host.idleUntil(() -> Host.dialogMessage() != null, 10000));
        assertEquals("This is the latest version of e-Bradelor App.", Host.dialogMessage());
    }
}
