package com.bradelor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.service.ChatService;
import com.bradelor.standin.Backend;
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
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMeFragmentTest {
    /** What a test changed on the stand-in (accounts, passwords, settings) is not left to the next. */
    @After
    public void resetBackend() {
        Backend.reset();
    }

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        Backend.reset();
        SystemEnv.logout();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Host.click(main.findViewById(R.id.tab_me));
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue; // what Main opened on its own start
        }
    }

    private String shown(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void signInFromTheMeTabShowsTheBuyer() {
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_not_signin).getVisibility());
        Host.click(main.findViewById(R.id.btn_signin_or_signup));
        SigninActivity signin = Host.startNext();
        assertTrue(signin.getIntent().getBooleanExtra(SigninActivity.PARAM_RESULT, false));
        controller.pause().stop();
        ((EditText) signin.findViewById(R.id.et_email)).setText(Host.BUYER_EMAIL);
        ((EditText) signin.findViewById(R.id.et_password)).setText(Host.BUYER_PASSWORD);
        Host.click(signin.findViewById(R.id.btn_signin));
        assertTrue(Host.idleUntil(signin::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(signin).getResultCode());
        assertEquals(null, shadowOf(signin).getNextStartedActivity());
        Host.returnResult(main, signin);
        controller.restart().start().resume();

        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_signin).getVisibility());
        assertEquals("Alex Morgan", shown(R.id.tv_username));
        assertEquals("Northwind Imports Ltd.", shown(R.id.tv_company_name));
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.tv_app_number).getVisibility() == View.VISIBLE, 10000));
        assertTrue(shown(R.id.tv_app_number).matches("A\\d{6}"));
    }

    @Test
    public void rowsOpenTheirScreens() {
        Host.signIn();
        controller.pause().resume();
        int[] rows = {R.id.iv_head, R.id.iv_setting, R.id.tv_inquiries, R.id.tv_buying_requests, R.id.tv_favo_products,
                R.id.tv_favo_suppliers, R.id.tv_chat, R.id.tv_notifications, R.id.tv_subscription, R.id.tv_feedback};
        Class<?>[] screens = {MeProfileActivity.class, SettingActivity.class, InquiryListActivity.class,
                ProcurementActivity.class, FavoriteProductActivity.class, FavoriteSupplierActivity.class, ChatActivity.class,
                NotificationSettingActivity.class, PushTagActivity.class, FeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Host.click(main.findViewById(rows[i]));
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void logOutSignsTheBuyerOut() {
        Host.signIn();
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_signin).getVisibility());
        Host.click(main.findViewById(R.id.tv_logout));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_left)); // Confirm
        assertFalse(SystemEnv.isLogin());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(ChatService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_not_signin).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_signin).getVisibility());
    }
}
