/*
 * Opens the password reset screen with a badge id and an email as extras while a referrer code is
 * set. It checks that submit stays off until both password fields are filled and that mismatched
 * passwords bring up a dialog. Matching passwords send a resetPwd request and close the screen.
 */
package com.bradelor.views.me;

import static com.bradelor.testing.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A referrer (student helper) resets a buyer's password by badge and email; no other screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class StuPasswordResetActivityTest {

    @Test
    public void referrerResetsThePasswordOfABadge() {
        Backend.reset();
        // The referrer code set here is what goes out as the request's code field.
        SystemEnv.setReferrer("STU1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StuPasswordResetActivity.class)
                .putExtra(StuPasswordResetActivity.PARAM_BRADELOR_ID, "880001")
                .putExtra(StuPasswordResetActivity.PARAM_USER_EMAIL, "demo.buyer@example.com");
        StuPasswordResetActivity screen = Robolectric.buildActivity(StuPasswordResetActivity.class, intent).setup().get();
        TextView submit = screen.findViewById(R.id.tv_right);
        assertFalse(submit.isEnabled());
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("fair2025");
        ((EditText) screen.findViewById(R.id.et_pwd_confirm)).setText("fair2026");
        assertTrue(submit.isEnabled());
        Host.click(submit);
        // A mismatch is reported in a dialog before the test corrects the confirm field.
        assertEquals("Passwords do not match.", Host.dialogMessage());

        ((EditText) screen.findViewById(R.id.et_pwd_confirm)).setText("fair2025");
        Host.click(submit);
        assertTrue(idleUntil(screen::isFinishing, 5000));
        assertEquals("Password reset successfully.", ShadowToast.getTextOfLatestToast());
        // The first recorded resetPwd request carries the badge id from the intent and the
        // referrer as code.
        Map<String, String> sent = Backend.requests("user/resetPwd.cf").get(0);
        assertEquals("880001", sent.get("bradelorId"));
        assertEquals("STU1001", sent.get("code"));
        Backend.reset();
        SystemEnv.setReferrer(null);
    }
}
