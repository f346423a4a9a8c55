package com.bradelor.views.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.user.SigninActivity;
import com.bradelor.widget.CantonSelectText;
import com.bradelor.widget.CantonTitleBar;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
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

    /**
     * Every step screen has its action in the title bar's right text, so this gives the Next or
     * submit control.
     */
    private static TextView next(android.app.Activity screen) {
        return ((CantonTitleBar) screen.findViewById(R.id.titleBar)).getRightText();
    }

    /** From Sign in's "Forgot password?" to the second step for the seeded buyer. */
    private static PasswordResetSecondActivity secondStep() {
        // Next stays disabled until the email field has text; after it, the first step finishes
        // and the second step is the next started activity.
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        Host.click(signin.findViewById(R.id.tv_forget));
        PasswordResetFirstActivity first = Host.startNext();
        assertFalse(next(first).isEnabled());
        ((EditText) first.findViewById(R.id.cet_name)).setText(Host.BUYER_EMAIL);
        assertTrue(next(first).isEnabled());
        Host.click(next(first));
        assertTrue(Host.idleUntil(first::isFinishing, 10000));
        return Host.startNext();
    }

    /** The code of the last SMS the stand-in sent. */
    private static String lastCode() {
        List<String> outbox = Backend.outbox();
        // Takes the digits after "code is" in the newest outbox message; if none match, the test
        // fails at the assertion.
        Matcher m = Pattern.compile("code is (\\d+)").matcher(outbox.get(outbox.size() - 1));
        assertTrue(m.find());
        return m.group(1);
    }

    @Test
    public void resetByEmailSendsTheMailAndLeadsToSignIn() {
        PasswordResetSecondActivity second = secondStep();
        CantonSelectText email = second.findViewById(R.id.cst_email);
        // The second step shows the address masked and has email chosen by default.
        assertEquals("Email:de***@example.com", email.getText().toString());
        assertTrue(email.isChecked());
        Host.click(next(second));
        assertTrue(Host.idleUntil(second::isFinishing, 10000));
        // The first outbox entry is the reset mail addressed to the buyer's email.
        assertTrue(Backend.outbox().get(0).startsWith("To " + Host.BUYER_EMAIL + ": "));
        PasswordResetEmailActivity sent = Host.startNext();
        Host.click(next(sent));
        Intent signin = shadowOf(sent).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), signin.getComponent().getClassName());
    }

    @Test
    public void resetByPhoneCodeSetsTheNewPassword() {
        PasswordResetSecondActivity second = secondStep();
        // Choosing phone unchecks email, so the two options act as a single choice.
        Host.click(second.findViewById(R.id.cst_phone));
        assertFalse(((CantonSelectText) second.findViewById(R.id.cst_email)).isChecked());
        Host.click(next(second));
        PhoneCodeActivity phoneCode = Host.startNext();
        // The test waits for the SMS to reach the outbox before reading the code from it.
        assertTrue(Host.idleUntil(() -> !Backend.outbox().isEmpty(), 10000));
        assertTrue(Backend.outbox().get(0).startsWith("To 44-7700900123: "));
        ((EditText) phoneCode.findViewById(R.id.cet_code)).setText(lastCode());
        Host.click(next(phoneCode));
        assertTrue(Host.idleUntil(phoneCode::isFinishing, 10000));

        PasswordUpdateForPhoneActivity update = Host.startNext();
        EditText password = update.findViewById(R.id.et_new_password);
        EditText confirm = update.findViewById(R.id.et_new_password_confirm);
        password.setText("market9");
        confirm.setText("market8");
        Host.click(next(update));
        // A mismatched confirmation is stopped with a dialog; the test then fixes it and submits
        // again.
        assertEquals("Passwords do not match. Please check and enter again.", Host.dialogMessage());
        confirm.setText("market9");
        Host.click(next(update));
        assertTrue(Host.idleUntil(update::isFinishing, 10000));
        PasswordResetSuccessActivity success = Host.startNext();
        Host.click(success.findViewById(R.id.btn_go_signin));
        assertEquals(SigninActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertEquals("market9", Backend.requests("user/moblieWayToPasswordUpdate.cf").get(0).get("newPassword"));
    }

    @Test
    public void resendIsLockedForNinetySecondsAfterEachCode() {
        // Opens the code screen directly for user 1001 in reset mode; the resend button then
        // counts down from 90s.
        Intent intent = new Intent().putExtra(PhoneCodeActivity.PARAM_USER_ID, 1001)
                .putExtra(PhoneCodeActivity.PARAM_TYPE, PhoneCodeActivity.TYPE_RESET_PWD);
        PhoneCodeActivity phoneCode = Robolectric.buildActivity(PhoneCodeActivity.class, intent).setup().get();
        Button resend = phoneCode.findViewById(R.id.btn_resend);
        assertTrue(Host.idleUntil(() -> resend.getText().toString().equals("90s"), 10000));
        assertFalse(resend.isEnabled());
        // The main looper clock is moved by hand. After 60 s the label reads 30s; after 31 more
        // (91 s in all) the button is enabled and reads Resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(resend.isEnabled());
        assertEquals("30s", resend.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(resend.isEnabled());
        assertEquals("Resend", resend.getText().toString());

        Host.click(resend);
        assertTrue(Host.idleUntil(() -> resend.getText().toString().equals("90s"), 10000));
        assertFalse(resend.isEnabled());
        // Two outbox entries: one code sent when the screen opened and one on resend, which
        // restarts the 90 s lock.
        assertEquals(2, Backend.outbox().size());
    }

    @Test
    public void aNewPasswordNeedsALetterAndADigit() {
        Intent intent = new Intent().putExtra(PasswordUpdateForPhoneActivity.PARAM_USER_ID, 1001)
                .putExtra(PasswordUpdateForPhoneActivity.PARAM_RESET_CODE, "123456");
        PasswordUpdateForPhoneActivity update = Robolectric.buildActivity(PasswordUpdateForPhoneActivity.class, intent).setup().get();
        // Letters only and digits only are both rejected with the same dialog.
        for (String weak : new String[]{"marketday", "20242025"}) {
            ((EditText) update.findViewById(R.id.et_new_password)).setText(weak);
            ((EditText) update.findViewById(R.id.et_new_password_confirm)).setText(weak);
            Host.click(next(update));
            assertEquals("Please use at least one number and one letter.", Host.dialogMessage());
        }
        assertTrue(Backend.requests("user/moblieWayToPasswordUpdate.cf").isEmpty());
    }
}
