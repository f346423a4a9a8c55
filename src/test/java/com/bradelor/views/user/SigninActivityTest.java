/*
 * Tests the sign-in screen reached from the first-run guide. A correct password stores the user,
 * schedules an alarm carrying a chat notice, and opens the main screen. A wrong password shows an
 * error and leaves the user signed out. A scanned badge opens registration filled from the badge.
 * signinFromGuide sets first run, launches the guide and taps its sign-in button. Backend is reset
 * and the user logged out before each test, and Backend is reset again after.
 */
package com.bradelor.views.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.util.NotificationUtil;
import com.bradelor.views.GuideActivity;
import com.bradelor.views.MainActivity;
import com.bradelor.zxing.CantonCaptureActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {
    @Before
    public void setUp() {
        Backend.reset();
        SystemEnv.logout();
    }

    /** What a test changed on the stand-in (accounts, passwords, settings) is not left to the next. */
    @After
    public void resetBackend() {
        Backend.reset();
    }

    private static SigninActivity signinFromGuide() {
        SystemEnv.setFirstRun(true);
        GuideActivity guide = Host.launch(new Intent());
        Host.click(guide.findViewById(R.id.btn_signin));
        return Host.startNext();
    }

    @Test
    public void signInStoresTheUserAnnouncesChatsAndOpensMain() {
        SigninActivity signin = signinFromGuide();
        EditText password = signin.findViewById(R.id.et_password);
        Button button = signin.findViewById(R.id.btn_signin);
        ((EditText) signin.findViewById(R.id.et_email)).setText(Host.BUYER_EMAIL);
        // The sign-in button stays disabled until both email and password hold text.
        assertFalse(button.isEnabled());
        password.setText(Host.BUYER_PASSWORD);
        assertTrue(button.isEnabled());
        Host.click(signin.findViewById(R.id.iv_show));
        // After tapping the eye icon, the input type is 0x91, which is TYPE_CLASS_TEXT (0x01)
        // combined with TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (0x90), so the password shows as
        // plain text.
        assertEquals(0x91, password.getInputType());

        Host.click(button);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // A scheduled alarm is the signal that sign-in finished. By then the screen is finishing
        // and the user is stored.
        assertTrue(Host.idleUntil(() -> shadowOf(alarms).peekNextScheduledAlarm() != null, 10000));
        assertTrue(signin.isFinishing());
        assertEquals(Host.BUYER_EMAIL, SystemEnv.getUser().email);
        assertEquals(MainActivity.class.getName(), shadowOf(signin).getNextStartedActivity().getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm prompt = shadowOf(alarms).peekNextScheduledAlarm();
        // The alarm's pending intent holds the notice, read back through its saved intent.
        Intent notice = shadowOf(prompt.operation).getSavedIntent();
        assertEquals("Please send your delivery address.", notice.getStringExtra(NotificationUtil.PARAM_MSG));
        // The notice names the seller 2001 as sellerUserId, the same id used for chat on supplier
        // pages.
        assertEquals("2001", notice.getStringExtra("sellerUserId"));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        SigninActivity signin = signinFromGuide();
        ((EditText) signin.findViewById(R.id.et_email)).setText(Host.BUYER_EMAIL);
        ((EditText) signin.findViewById(R.id.et_password)).setText("fair2025");
        Host.click(signin.findViewById(R.id.btn_signin));
        // The refusal appears as a dialog, so the test waits until a dialog message exists.
        assertTrue(Host.idleUntil(() -> Host.dialogMessage() != null, 10000));
        assertEquals("Incorrect email or password.", Host.dialogMessage());
        assertFalse(SystemEnv.isLogin());
        assertFalse(signin.isFinishing());
        // After the failure the user stays signed out, the screen stays open, and the button is
        // enabled again for another try.
        assertTrue(signin.findViewById(R.id.btn_signin).isEnabled());
    }

    @Test
    public void aScannedBadgeOpensRegisterFilledFromTheBadge() {
        // Camera permission is granted up front, so the scan icon goes straight to the capture
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SigninActivity signin = signinFromGuide();
        Host.click(signin.findViewById(R.id.iv_scan));
        // The capture screen is started for a result. The test feeds that result back with the
        // badge id under the extra result.
        ShadowActivity.IntentForResult scan = shadowOf(signin).getNextStartedActivityForResult();
        assertEquals(CantonCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(signin).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "880002"));

        RegisterActivity register = Host.startNext();
        assertNotNull(register);
        EditText email = register.findViewById(R.id.et_email);
        assertTrue(Host.idleUntil(() -> email.getText().length() > 0, 10000));
        assertEquals("maria.silva@example.com", email.getText().toString());
        assertEquals("Maria Silva", ((EditText) register.findViewById(R.id.et_fullname)).getText().toString());
        // The badge fills email, full name and calling code 55. Unlike badge 880001 in the
        // registration tests, this one leaves the email unmasked and the button as Sign Up.
        assertEquals("55", ((EditText) register.findViewById(R.id.et_code)).getText().toString());
        assertEquals("Sign Up", ((Button) register.findViewById(R.id.btn_signup)).getText().toString());
    }
}
