package com.bradelor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.service.ChatService;
import com.bradelor.testing.Host;
import com.bradelor.views.MainActivity;
import com.bradelor.views.inquiry.InquiryListActivity;
import com.bradelor.views.me.ChatActivity;
import com.bradelor.views.me.FavoriteProductActivity;
import com.bradelor.views.me.FavoriteSupplierActivity;
import com.bradelor.views.me.FeedbackActivity;
import com.bradelor.views.me.MeProfileActivity;
import com.bradelor.views.me.NotificationSettingActivity;
import com.bradelor.views.me.SettingActivity;
import com.bradelor.views.procurement.ProcurementActivity;
import com.bradelor.views.push.PushTagActivity;
import com.bradelor.views.user.SigninActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J29: the Me tab's header and rows. */
@RunWith(RobolectricTestRunner.class)
public class MainMeFragmentTest {
    /**
     * Holds the queue of started activities and stopped services that the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** SystemEnv's preferences outlive a test (a static): each test sets the state it starts from. */
    @Before
    public void notFirstRun() {
        SystemEnv.setFirstRun(false);
        SystemEnv.logout();
    }

    /** Signed in: the buyer's name, company and app number head the tab, and each row opens its screen. */
    @Test
    public void signedInHeaderAndRows() throws Exception {
        Host.signIn();
        MainActivity main = meTab();
        // The app number only becomes visible once the signed-in buyer's profile has loaded, so
        // the test waits up to 5 s for it.
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.tv_app_number).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_signin).getVisibility());
        assertEquals("Alex Morgan", text(main, R.id.tv_username));
        assertEquals("Northwind Imports Ltd.", text(main, R.id.tv_company_name));
        // Matches an "A" followed by exactly six digits, with nothing else.
        assertTrue(text(main, R.id.tv_app_number).matches("A\\d{6}"));

        // rows and screens are parallel arrays: the view at an index must open the screen at the
        // same index.
        int[] rows = {R.id.iv_head, R.id.iv_setting, R.id.tv_inquiries, R.id.tv_buying_requests, R.id.tv_favo_products,
                R.id.tv_favo_suppliers, R.id.tv_chat, R.id.tv_notifications, R.id.tv_subscription, R.id.tv_feedback};
        Class<?>[] screens = {MeProfileActivity.class, SettingActivity.class, InquiryListActivity.class, ProcurementActivity.class,
                FavoriteProductActivity.class, FavoriteSupplierActivity.class, ChatActivity.class, NotificationSettingActivity.class,
                PushTagActivity.class, FeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Thread.sleep lets real time pass, not looper time, so taps on successive rows are
            // more than 500 ms apart.
            Thread.sleep(510);
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Signed out: the header offers Sign in, opened for a result. */
    @Test
    public void signedOutOffersSignIn() {
        SystemEnv.logout();
        MainActivity main = meTab();
        // Signed out, the signed-in block is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_signin).getVisibility());
        main.findViewById(R.id.btn_signin_or_signup).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), intent.getComponent().getClassName());
        // The extra "result" set to true marks Sign in as opened for a result from the tab.
        assertTrue(intent.getBooleanExtra("result", false));
    }

    /** Sign in opened from the tab gives its result back to the tab and opens no second Main. */
    @Test
    public void signInFromTheTabReturnsToIt() {
        MainActivity main = meTab();
        Host.click(main.findViewById(R.id.btn_signin_or_signup));
        SigninActivity signin = Host.startNext();
        ((EditText) signin.findViewById(R.id.et_email)).setText(Host.BUYER_EMAIL);
        ((EditText) signin.findViewById(R.id.et_password)).setText(Host.BUYER_PASSWORD);
        Host.click(signin.findViewById(R.id.btn_signin));
        assertTrue(Host.idleUntil(signin::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(signin).getResultCode());
        // Sign in starts nothing, so no second Main opens, and the result code goes back to the
        // tab.
        assertNull(shadowOf(signin).getNextStartedActivity());
        assertTrue(SystemEnv.isLogin());
    }

    /** Log out, once confirmed, signs out as Settings does (chat service stopped, token dropped) and shows Sign in. */
    @Test
    public void logOutSignsTheBuyerOut() {
        Host.signIn();
        MainActivity main = meTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_signin).getVisibility());
        Host.click(main.findViewById(R.id.tv_logout));
        // On the confirmation dialog, tv_left is the Confirm button.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_left)); // Confirm
        assertFalse(SystemEnv.isLogin());
        // The stop of ChatService is recorded on the application; a null here would throw before
        // the class-name comparison.
        assertEquals(ChatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_not_signin).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_signin).getVisibility());
    }

    private static MainActivity meTab() {
        MainActivity main = Host.launch(new Intent());
        main.findViewById(R.id.tab_me).performClick();
        // The condition is never true, so this only runs 100 ms of looper time for the tab's
        // pending work to finish.
        Host.idleUntil(() -> false, 100);
        return main;
    }

    private static String text(MainActivity main, int id) {
        // Throws if the id is missing from the layout or is not a TextView.
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
