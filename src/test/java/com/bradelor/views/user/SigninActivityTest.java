package com.bradelor.views.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.testing.Host;
import com.bradelor.views.GuideActivity;
import com.bradelor.views.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

    @Test
    public void signInFromTheGuideStoresTheUserAndOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Host.click(guide.findViewById(R.id.btn_signin));
        SigninActivity signin = Host.startNext();
        EditText email = signin.findViewById(R.id.et_email);
        EditText password = signin.findViewById(R.id.et_password);
        Button button = signin.findViewById(R.id.btn_signin);
        email.setText(Host.BUYER_EMAIL);
        assertFalse(button.isEnabled());
        password.setText(Host.BUYER_PASSWORD);
        assertTrue(button.isEnabled());
        Host.click(signin.findViewById(R.id.iv_show));
        assertEquals(0x91, password.getInputType());

        Host.click(button);
        assertTrue(Host.idleUntil(signin::isFinishing, 10000));
        assertTrue(SystemEnv.isLogin());
        assertEquals(Host.BUYER_EMAIL, SystemEnv.getUser().email);
        Intent next = shadowOf(signin).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
