/*
 * Checks that feedback needs a signed-in user and then sends the typed text. Signed out, the
 * activity finishes during setup and starts the sign-in screen; signed in, its title-bar send
 * button stays disabled until text is entered, and sending finishes the screen once the request
 * returns.
 */
package com.bradelor.views.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.user.SigninActivity;
import com.bradelor.widget.CantonTitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /** What a test changed on the stand-in (accounts, passwords, settings) is not left to the next. */
    @After
    public void resetBackend() {
        // Reset is needed because the sent feedback would otherwise stay recorded for the next
        // test.
        Backend.reset();
    }

    @Test
    public void feedbackAsksForSignInThenSendsTheText() {
        // Reset and logout together give a signed-out start, whatever an earlier test left behind.
        Backend.reset();
        SystemEnv.logout();
        // setup() runs create through resume, so the redirect to sign-in has already happened when
        // the assertions run.
        FeedbackActivity anonymous = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertTrue(anonymous.isFinishing());
        assertEquals(SigninActivity.class.getName(), shadowOf(anonymous).getNextStartedActivity().getComponent().getClassName());

        Host.signIn();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TextView send = ((CantonTitleBar) feedback.findViewById(R.id.titleBar)).getRightText();
        assertFalse(send.isEnabled());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Please add hall numbers to the map.");
        Host.click(send);
        assertTrue(Host.idleUntil(feedback::isFinishing, 10000));
        // The first recorded feedback request must hold exactly the typed text.
        assertEquals("Please add hall numbers to the map.", Backend.requests("home/saveFeedback.cf").get(0).get("content"));
    }
}
