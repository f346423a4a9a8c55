/*
 * Drives MainActivity under Robolectric against Backend, which keeps each request by path so a
 * test can count calls and read their parameters. Before every test, notFirstRun turns the guide
 * off and zeroes the update check's saved date and version, so each launch goes straight to the
 * main screen with the update prompt due. The tests then launch through Host and check the
 * start-up requests and tab switching, the update prompt and its download, how often that prompt
 * returns, and what Back does at the task root. awaitPrompt and text read the prompt dialog for
 * the update tests.
 */
package com.bradelor.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.CantonApplication;
import com.bradelor.app.SystemEnv;
import com.bradelor.download.SpUtils;
import com.bradelor.fragment.MainHomeFragment;
import com.bradelor.fragment.MainMeFragment;
import com.bradelor.fragment.MainSnsFragment;
import com.bradelor.fragment.MainWifiFragment;
import com.bradelor.service.ChatService;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** J2: the main screen: its tabs, its calls on start, the update check and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void notFirstRun() {
        // With first run left on, Host.launch would end on the guide screen rather than
        // MainActivity, as SplashActivityTest shows.
        SystemEnv.setFirstRun(false);
        // The update check keeps its preferences in a singleton, which outlives a test: as on a fresh install.
        SpUtils.getInstance(app).putLong("downloadCheckDate", 0L);
        SpUtils.getInstance(app).putLong("downloadCheckVersion", 0L);
    }

    /** On start: the configs, one start count a process, chat prompts and the chat service when signed in; then the four tabs. */
    @Test
    public void startCallsAndTabs() throws Exception {
        Host.signIn();
        // Cleared so the first launch below may send countStart; the second launch further down
        // must not add another.
        CantonApplication.isStartCounted = false;
        String[] calls = {"referrer/config.cf", "promotion/config.cf", "statistics/countStart.cf", "chat/chatPrompts.cf"};
        // Backend keeps requests across tests here (there is no reset), so each path's count is
        // taken first and the checks below look only for new requests.
        int[] before = new int[calls.length];
        for (int i = 0; i < calls.length; i++) {
            before[i] = Backend.requests(calls[i]).size();
        }
        MainActivity main = Host.launch(new Intent());
        for (int i = 0; i < calls.length; i++) {
            String call = calls[i];
            int count = before[i];
            // Waits up to 5 s per path for one more request than before; the path is the assertion
            // message, so a failure names the call that never came.
            assertTrue(call, Host.idleUntil(() -> Backend.requests(call).size() > count, 5000));
        }
        // before[2] indexes the first countStart request after this launch, which must carry the
        // signed-in userId 1001.
        assertEquals("1001", Backend.requests("statistics/countStart.cf").get(before[2]).get("userId"));
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(service -> service.getComponent().getClassName().equals(ChatService.class.getName())));
        // A second MainActivity in the same process, given a second to run, must leave countStart
        // at before[2] + 1: with before[2] = 4 that means five requests, not six.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The condition never holds, so this only lets queued work run for the full second.
        Host.idleUntil(() -> false, 1000);
        assertEquals(before[2] + 1, Backend.requests("statistics/countStart.cf").size());

        // Tabs are clicked in this order, ending back on Home, and shown[i] is the fragment class
        // tab i must bring up.
        int[] tabs = {R.id.tab_moments, R.id.tab_wifi, R.id.tab_me, R.id.tab_home};
        Class<?>[] shown = {MainSnsFragment.class, MainWifiFragment.class, MainMeFragment.class, MainHomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            Thread.sleep(510);
            main.findViewById(tabs[i]).performClick();
            Host.idleUntil(() -> false, 100);
            assertTrue(main.findViewById(tabs[i]).isSelected());
            // Only the four tab fragments are checked: the one for the clicked tab must be visible
            // and the other three hidden; any other fragment is skipped.
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (Arrays.asList(shown).contains(fragment.getClass())) {
                    assertEquals(fragment.getClass().getSimpleName(), fragment.getClass() == shown[i], !fragment.isHidden());
                }
            }
        }
    }

    /** A newer version prompts with its notes, Confirm and Cancel; Confirm downloads the APK through DownloadManager. */
    @Test
    public void updatePromptDownloads() {
        // Registers the system downloads provider as installed, the package the app checks for
        // before it downloads.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
        Host.launch(new Intent());
        Dialog prompt = awaitPrompt();
        // tv_message holds the release notes and tv_right is Cancel, which leaves tv_left as
        // Confirm, clicked next.
        assertEquals("Version 1.1: faster search and chat alerts.", text(prompt, R.id.tv_message));
        assertEquals("Cancel", text(prompt, R.id.tv_right));
        prompt.findViewById(R.id.tv_left).performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download is queued, for Backend's base address followed by
        // /update/bradelor.apk.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(Backend.ensureStarted() + "/update/bradelor.apk",
                shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    /** The prompt comes once a week for a version; a new version prompts again, a forced one without Cancel. */
    @Test
    public void updatePromptOncePerVersion() {
        Host.launch(new Intent());
        // After the first prompt is cancelled a new MainActivity must show none: the latest dialog
        // is still the cancelled one, so isShowing is false.
        awaitPrompt().cancel();
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.idleUntil(() -> false, 1500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A newer, forced update prompts even within the week, with tv_right (Cancel) gone; the
        // finally sets Backend back to (2, 0) even if the assertion fails, so later tests do not
        // meet the forced update.
        Backend.setUpdate(3, 1);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(View.GONE, awaitPrompt().findViewById(R.id.tv_right).getVisibility());
        } finally {
            Backend.setUpdate(2, 0);
        }
    }

    /** Back at the root of the task opens the home screen and keeps the main screen. */
    @Test
    public void backAtRootGoesHome() {
        // Registers a home activity so the ACTION_MAIN, CATEGORY_HOME intent resolves to it.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "com.example.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        MainActivity main = Host.launch(new Intent());
        // onKeyDown must return true, consuming Back, start the registered launcher activity and
        // leave the main screen unfinished.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.launcher.Home", started.getComponent().getClassName());
        assertFalse(main.isFinishing());
    }

    private static Dialog awaitPrompt() {
        // Polls up to 5 s for a showing dialog and returns it; a dialog from an earlier launch in
        // the same test counts if it is still showing.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // A view with this id that is not a TextView throws ClassCastException; no such view gives
        // a NullPointerException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
