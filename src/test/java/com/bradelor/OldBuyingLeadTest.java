/*
 * Robolectric tests of a two-screen buying lead. Each test resets Backend and signs in first. The
 * first test drives LeadExpressActivity's checks, its unit picker and its hand-off of an ExpressVO
 * under "buywhat". The second starts ExpressDetailActivity with such an ExpressVO and waits
 * through idleUntil for the property rows. It then switches category through CategoryActivity,
 * fills each property through SelectActivity, and checks the request Backend recorded for
 * procurement/send.cf.
 */
package com.bradelor;

import static com.bradelor.testing.Host.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.util.GsonUtil;
import com.bradelor.views.common.SelectActivity;
import com.bradelor.views.search.CategoryActivity;
import com.bradelor.vo.DictProductCategoryDTO;
import com.bradelor.vo.ExpressVO;
import com.bradelor.vo.PropertyVO;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The older version's two-step buying lead against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldBuyingLeadTest {
    @Before
    public void signedIn() {
        // Runs before sign-in, so every test starts from a reset Backend and sent.get(0) below is
        // this test's request.
        Backend.reset();
        Host.signIn();
    }

    @Test
    public void firstStepNeedsNameAndQuantityAndPassesThemOn() {
        LeadExpressActivity screen = Robolectric.buildActivity(LeadExpressActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.ev_product_name);
        EditText quantity = screen.findViewById(R.id.ev_quatity);
        // Tapping next with both fields empty must set an error on each field and start no screen.
        screen.findViewById(R.id.llRight).performClick();
        assertNotNull(name.getError());
        assertNotNull(quantity.getError());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The unit comes from SelectActivity; receiveResult hands back its "result" extra as if
        // the picker had returned.
        screen.findViewById(R.id.ev_pieces).performClick();
        ShadowActivity.IntentForResult unit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SelectActivity.class.getName(), unit.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(unit.intent, Activity.RESULT_OK, new Intent().putExtra("result", "Sets"));
        name.setText("Bluetooth headphones");
        quantity.setText("300");
        screen.findViewById(R.id.llRight).performClick();
        // A valid tap starts the next screen with the lead as a Serializable under "buywhat" and
        // finishes this one.
        ExpressVO lead = (ExpressVO) shadowOf(screen).getNextStartedActivity().getSerializableExtra("buywhat");
        assertEquals("Bluetooth headphones", lead.productName);
        assertEquals(Integer.valueOf(300), lead.quatity);
        assertEquals("Sets", lead.unit);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void secondStepGuessesTheCategoryNeedsItsPropertiesAndSends() {
        ExpressVO lead = new ExpressVO();
        lead.productName = "Bluetooth headphones for retail";
        lead.quatity = 300;
        lead.unit = "Pieces";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpressDetailActivity.class).putExtra("buywhat", lead);
        // setup takes the screen through create, start and resume, so its loading begins here.
        ExpressDetailActivity screen = Robolectric.buildActivity(ExpressDetailActivity.class, intent).setup().get();
        ListView properties = screen.findViewById(R.id.lv_class1);
        // Waits up to 10000 ms for two property rows; by then the category label is expected to
        // read "Headphones", filled in from the product name.
        assertTrue(idleUntil(() -> properties.getAdapter().getCount() == 2, 10000));
        assertEquals("Headphones", ((TextView) screen.findViewById(R.id.tv_select_catageory)).getText().toString());

        // another category from the tree replaces the rows
        screen.findViewById(R.id.rv_catageory).performClick();
        ShadowActivity.IntentForResult tree = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CategoryActivity.class.getName(), tree.intent.getComponent().getClassName());
        // The tree must be opened in select mode, so that it returns a category.
        assertTrue(tree.intent.getBooleanExtra(CategoryActivity.SELECT_MODE, false));
        DictProductCategoryDTO powerBanks = new DictProductCategoryDTO();
        powerBanks.setCategoryId(112);
        powerBanks.setCategoryEname("Power Banks");
        // The category goes back as Gson text under "category"; its id 112 is what the sent
        // request must carry.
        shadowOf(screen).receiveResult(tree.intent, Activity.RESULT_OK, new Intent().putExtra("category", GsonUtil.ser(powerBanks)));
        // The rows count as replaced once the first property is Capacity.
        assertTrue(idleUntil(() -> "Capacity".equals(((PropertyVO) properties.getAdapter().getItem(0)).name), 10000));

        ((EditText) screen.findViewById(R.id.ev_content)).setText("Slim power banks with our logo, retail boxes.");
        screen.findViewById(R.id.btn_right).performClick();
        // Sending with properties unset is refused with a toast naming the first unset one.
        assertEquals("Forget to set Capacity", ShadowToast.getTextOfLatestToast());
        for (int row = 0; row < 2; row++) {
            // Clicks row 0, then row 1; each opens SelectActivity with that property's options,
            // and the second option is sent back.
            properties.performItemClick(null, row, row);
            ShadowActivity.IntentForResult select = shadowOf(screen).getNextStartedActivityForResult();
            String[] options = select.intent.getStringArrayExtra(SelectActivity.PARAM_OPTIONS);
            shadowOf(screen).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putExtra("result", options[1]));
        }
        screen.findViewById(R.id.btn_right).performClick();
        // The screen finishes only after the send completes, so the test waits for it.
        assertTrue(idleUntil(screen::isFinishing, 10000));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        List<Map<String, String>> sent = Backend.requests("procurement/send.cf");
        // procurementStr is URL-encoded JSON; decoding and then parsing it gives the fields
        // checked below.
        JsonObject request = JsonParser.parseString(URLDecoder.decode(sent.get(0).get("procurementStr"), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(112, request.get("productLastCategoryId").getAsInt());
        assertEquals(300, request.get("expectNum").getAsInt());
        // "10000mAh" is expected to be the second Capacity option, the one the loop chose.
        assertEquals("10000mAh", request.getAsJsonArray("procurementProductProperties").get(0).getAsJsonObject().get("propertyEnValue").getAsString());
    }
}
