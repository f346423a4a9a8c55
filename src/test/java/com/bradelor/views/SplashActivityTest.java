package com.bradelor.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.bradelor.R;
import com.bradelor.app.CantonApplication;
import com.bradelor.app.SystemEnv;
import com.bradelor.service.RecordUploadService;
import com.bradelor.testing.Host;
import com.bradelor.util.NotificationUtil;
import com.bradelor.views.user.RegisterActivity;
import com.bradelor.views.user.SigninActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J1: the launch, from the launcher's splash to the guide or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The Application sets up in the process "com.bradelor" (it starts the record upload service); a first run shows the
     * guide: four pages with a dot each, the current page's dot marked; Skip opens the main screen.
     */
    @Test
    public void firstRunShowsTheGuide() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, CantonApplication.getInstance());
        assertEquals(RecordUploadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        SystemEnv.setFirstRun(true);
        GuideActivity guide = Host.launch(new Intent());
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        LinearLayout dots = guide.findViewById(R.id.ll_indicator);
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(dots.getChildAt(0).isEnabled());
        pager.setCurrentItem(3);
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(3).isEnabled());

        guide.findViewById(R.id.btn_skip).performClick();
        assertTrue(Host.startNext() instanceof MainActivity);
        assertTrue(guide.isFinishing());
        assertFalse(SystemEnv.isFirstRun());
    }

    /** The guide's Sign in and Sign up open their screens, and the guide goes. */
    @Test
    public void guideSignInAndSignUp() {
        int[] buttons = {R.id.btn_signin, R.id.btn_signup};
        Class<?>[] screens = {SigninActivity.class, RegisterActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
            guide.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
            assertTrue(guide.isFinishing());
        }
    }

    /** Later runs go straight to the main screen with the push's extras: a popular-moments push opens the Moments tab. */
    @Test
    public void laterRunGoesToMainWithPushExtras() {
        SystemEnv.setFirstRun(false);
        MainActivity main = Host.launch(new Intent().putExtra(NotificationUtil.PARAM_TYPE, NotificationUtil.TYPE_PUSH_SNS_POPULAR));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(main.findViewById(R.id.tab_moments).isSelected());
        assertFalse(main.findViewById(R.id.tab_home).isSelected());
    }
}
