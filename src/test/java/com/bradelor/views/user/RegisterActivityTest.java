/*
 * Covers two ways into the registration screen. A new buyer arrives from the first-run guide and
 * picks a country and product types. An existing account arrives from a badge id, which turns the
 * form into a sign-in. setUp resets Backend and logs out before each test, and resetBackend resets
 * Backend again afterwards. type() only sets the text of an EditText found by id.
 */
package com.bradelor.views.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.GuideActivity;
import com.bradelor.views.MainActivity;
import com.bradelor.views.common.CountryActivity;
import com.bradelor.views.common.ProductTypeActivity;
import com.bradelor.widget.CantonListItem;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Before
    public void setUp() {
        Backend.reset();
        // Logging out after the reset makes each test start with no signed-in user.
        SystemEnv.logout();
    }

    /** What a test changed on the stand-in (accounts, passwords, settings) is not left to the next. */
    @After
    public void resetBackend() {
        Backend.reset();
    }

    private static void type(RegisterActivity register, int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    @Test
    public void signUpWithCountryAndProductTypesSignsTheNewBuyerIn() {
        // First run is set so that launching with an empty intent opens the guide screen.
        SystemEnv.setFirstRun(true);
        GuideActivity guide = Host.launch(new Intent());
        Host.click(guide.findViewById(R.id.btn_signup));
        RegisterActivity register = Host.startNext();
        Button signup = register.findViewById(R.id.btn_signup);
        type(register, R.id.et_email, "new.buyer@example.com");
        type(register, R.id.et_password, "fairpass");
        type(register, R.id.et_fullname, "Sam Lee");
        type(register, R.id.et_company, "Lee Trading");
        type(register, R.id.et_phone, "301234567");

        Host.click(register.findViewById(R.id.cli_country));
        CountryActivity country = Host.startNext();
        ListView countries = country.findViewById(R.id.lv_country);
        assertTrue(Host.idleUntil(() -> countries.getAdapter().getCount() > 0, 10000));
        Host.clickRow(countries, 3);
        // The country screen finishes itself when a row is tapped. returnResult then delivers its
        // result to the registration screen.
        assertTrue(country.isFinishing());
        Host.returnResult(register, country);
        assertEquals("Germany", ((CantonListItem) register.findViewById(R.id.cli_country)).getRightText());
        // Choosing the country also fills the calling code, 49, shown with the country name.
        assertEquals("49", ((EditText) register.findViewById(R.id.et_code)).getText().toString());
        // Sign-up stays disabled until product types are chosen as well.
        assertFalse(signup.isEnabled());

        Host.click(register.findViewById(R.id.cli_productType));
        ProductTypeActivity types = Host.startNext();
        ListView list = types.findViewById(R.id.lv_country);
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() > 1, 10000));
        // The last adapter row is a load-more row. Tapping it loads further types before the rows
        // are picked.
        Host.click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)); // load more
        // Four rows are tapped. The fourth is refused with a dialog, so the checked count stays at
        // three.
        for (int i = 0; i < 4; i++) {
            Host.clickRow(list, i);
        }
        assertEquals("Please choose maximum 3 industries.", Host.dialogMessage());
        assertEquals(3, list.getCheckedItemCount());
        // The right-hand text in the title bar confirms the choice before the result is returned.
        Host.click(types.findViewById(R.id.tv_right));
        Host.returnResult(register, types);
        assertTrue(signup.isEnabled());

        Host.click(signup);
        // A password with no digit is refused at the tap. Adding one digit lets the next tap go
        // through.
        assertEquals("Please use at least one number and one letter.", Host.dialogMessage());
        type(register, R.id.et_password, "fairpass7");
        Host.click(signup);
        // The registration screen finishes once sign-up succeeds, and the new user is then signed
        // in.
        assertTrue(Host.idleUntil(register::isFinishing, 10000));
        assertEquals("Sam Lee", SystemEnv.getUser().fullname);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Map<String, String> sent = Backend.requests("user/regist.cf").get(0);
        // Row 3 of the country list is sent as countryId 4.
        assertEquals("4", sent.get("countryId"));
        // The mobile number is sent as the calling code and the typed number joined by a hyphen.
        assertEquals("49-301234567", sent.get("mobile"));
        // The three chosen product types are sent as one comma-separated value.
        assertEquals(3, sent.get("productType").split(",").length);
        assertEquals("47", sent.get("source"));
    }

    @Test
    public void theBadgeOfAnExistingAccountSignsItIn() {
        // The intent carries a badge id and a result flag instead of coming from the guide.
        Intent intent = new Intent().putExtra(RegisterActivity.PRAM_BRADELOR_ID, "880001").putExtra("result", true);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        EditText email = register.findViewById(R.id.et_email);
        assertTrue(Host.idleUntil(() -> email.getText().length() > 0, 10000));
        // The badge's account email is shown masked and locked, product types are hidden, and the
        // button reads Sign In.
        assertEquals("de***@example.com", email.getText().toString());
        assertFalse(email.isEnabled());
        assertEquals(View.GONE, register.findViewById(R.id.cli_productType).getVisibility());
        assertEquals("Sign In", ((Button) register.findViewById(R.id.btn_signup)).getText().toString());

        type(register, R.id.et_password, Host.BUYER_PASSWORD);
        Host.click(register.findViewById(R.id.btn_signup));
        assertTrue(Host.idleUntil(register::isFinishing, 10000));
        // The screen finishes with RESULT_OK for its caller, and the badge's account becomes the
        // signed-in user.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals(1001, SystemEnv.getUser().userId.intValue());
        // The sign-in still goes through user/regist.cf, with isLogin sent as true.
        assertEquals("true", Backend.requests("user/regist.cf").get(0).get("isLogin"));
    }
}
