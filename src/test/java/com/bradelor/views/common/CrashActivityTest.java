/*
 * Checks the crash flow of the customactivityoncrash library. Once its init provider is created,
 * an uncaught exception on a thread starts CrashActivity, and that screen's restart button
 * finishes it and starts SplashActivity. Both steps end with the library ending the process, so
 * each runs inside withoutProcessExit, which turns that exit into a SecurityException. The test
 * also puts back the default uncaught-exception handler it found, so the library's handler does
 * not outlive the test.
 */
package com.bradelor.views.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bradelor.R;
import com.bradelor.views.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import cat.ereza.customactivityoncrash.provider.CaocInitProvider;

/** The crash screen of customactivityoncrash, as EnvInit sets it up. */
@RunWith(RobolectricTestRunner.class)
public class CrashActivityTest {

    /** Runs the step while the process may not end: the library ends it after a crash, which would end the tests. */
    @SuppressWarnings("removal")
    private static void withoutProcessExit(Runnable step) {
        // The empty checkPermission lets every other check pass, so only checkExit refuses; a
        // manager keeping the default checks could refuse file, reflection or thread operations
        // that Robolectric and the test use.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            step.run();
        } catch (SecurityException processEnds) {
            // the library's last step
        } finally {
            // Removed in finally, so the refusal to exit ends with the step even when the step
            // throws something else.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void uncaughtCrashOpensTheCrashScreenWhichRestartsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Kept so the finally below can restore it after the library has installed its own
        // handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // the host creates the library's init provider at start, as the manifest declares it
        Robolectric.setupContentProvider(CaocInitProvider.class);
        try {
            withoutProcessExit(() -> {
                // Thrown on a separate thread so it goes uncaught to the default handler; join
                // waits for that handler before the started intent is read.
                Thread worker = new Thread(() -> {
                    throw new IllegalStateException("crash");
                });
                worker.start();
                try {
                    worker.join();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            });
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), opened.getComponent().getClassName());
        // The crash screen is built from the intent the library started, extras included.
        CrashActivity screen = Robolectric.buildActivity(CrashActivity.class, opened).setup().get();
        assertFalse(screen.isFinishing());
        withoutProcessExit(() -> screen.findViewById(R.id.btn_restart).performClick());
        assertTrue(screen.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
