package com.bradelor.views.procurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.util.GsonUtil;
import com.bradelor.util.DateUtil;
import com.bradelor.views.MainActivity;
import com.bradelor.views.common.RelaCategoryActivity;
import com.bradelor.views.common.SelectActivity;
import com.bradelor.views.search.CategoryActivity;
import com.bradelor.views.search.CategorySearchActivity;
import com.bradelor.views.user.SigninActivity;
import com.bradelor.vo.ExpressVO;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.CantonTitleBar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {
    /**
     * Long enough to pass the description rule below; used wherever a test needs a valid
     * description.
     */
    private static final String DESCRIPTION = "Over-ear headphones, our logo, retail box.";
    /**
     * The exact dialog text for a description outside 20 to 8000 characters.
     */
    private static final String DESCRIPTION_RULE = "Please enter the product description ( 20 \u2013 8000 characters ).";

    @Before
    public void setUp() {
        Backend.reset();
        SystemEnv.logout();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void resetBackend() {
        Backend.reset();
    }

    @Test
    public void postFromTheHomeMenuWithPhotosAndPropertiesThenManage() throws Exception {
        Host.signIn();
        PostActivity post = openFromHome();
        fill(post, "Headphones for retail", "300", DESCRIPTION);
        Host.click(post.findViewById(R.id.cli_unit));
        SelectActivity units = Host.startNext();
        ListView unitList = units.findViewById(R.id.lv_select);
        // Row 11 of the unit list is Sets, which the post screen shows once the result is handed
        // back.
        unitList.performItemClick(null, 11, 11);
        Host.returnResult(post, units);
        assertEquals("Sets", ((CantonListItem) post.findViewById(R.id.cli_unit)).getLeftText());

        Host.click(post.findViewById(R.id.cli_category));
        // The suggestion screen is not started at once; the test waits up to 10 s for it.
        assertTrue(Host.idleUntil(() -> peekNext() != null, 10000));
        RelaCategoryActivity suggested = Host.startNext();
        ListView suggestions = suggested.findViewById(R.id.lv_categories);
        assertEquals(1, suggestions.getAdapter().getCount());
        suggestions.performItemClick(null, 0, 0);
        Host.returnResult(post, suggested);
        assertEquals("Headphones", ((CantonListItem) post.findViewById(R.id.cli_category)).getRightText());

        Calendar inTenDays = Calendar.getInstance();
        inTenDays.add(Calendar.DAY_OF_MONTH, 10);
        pickDate(post, inTenDays);
        Host.takePhoto(post);
        Host.pickPhotos(post, Host.photoFile("picked.png"));
        // One camera photo plus one picked file gives two thumbnails.
        assertEquals(2, ((LinearLayout) post.findViewById(R.id.ll_photos)).getChildCount());

        send(post);
        assertTrue(Host.idleUntil(() -> peekNext() != null, 10000));
        // By the time the detail screen was started, sending had made one uploadImage request per
        // photo.
        assertEquals(2, Backend.requests("fdfsUpload/uploadImage.cf").size());
        PostDetailActivity detail = Host.startNext();
        LinearLayout rows = detail.findViewById(R.id.ll_attrs);
        // The detail screen fills its property rows later; this category has two.
        assertTrue(Host.idleUntil(() -> rows.getChildCount() == 2, 10000));
        Host.click(rows.getChildAt(0));
        SelectActivity colors = Host.startNext();
        ListView colorList = colors.findViewById(R.id.lv_select);
        // Positions 0 and 2 are both kept, so this list allows several choices, joined with a
        // comma as Black,Red.
        colorList.performItemClick(null, 0, 0);
        colorList.performItemClick(null, 2, 2);
        Host.click(colors.findViewById(R.id.btn_confirm));
        Host.returnResult(detail, colors);
        assertEquals("Black,Red", ((CantonListItem) rows.getChildAt(0)).getRightText());

        Host.click(detail.findViewById(R.id.btn_submit));
        assertTrue(Host.idleUntil(detail::isFinishing, 10000));
        String sent = Backend.requests("procurement/send.cf").get(0).get("procurementStr");
        // "%7B" is the URL-encoded "{", so procurementStr is a JSON object sent URL-encoded and
        // decoded here before reading.
        assertTrue(sent.startsWith("%7B"));
        JsonObject request = JsonParser.parseString(URLDecoder.decode(sent, StandardCharsets.UTF_8.name())).getAsJsonObject();
        assertEquals("Headphones for retail", request.get("productName").getAsString());
        assertEquals(300, request.get("expectNum").getAsInt());
        assertEquals("Sets", request.get("expectUnit").getAsString());
        assertEquals(111, request.get("productLastCategoryId").getAsInt());
        // Only the first ten characters of the formatted date are compared.
        assertTrue(request.get("endTimeStr").getAsString().startsWith(DateUtil.dateToStrNormal(inTenDays.getTime()).substring(0, 10)));
        assertEquals(2, request.get("attachmentUrl").getAsString().split(",").length);
        // Attachment names follow photo order: the camera photo as 1.jpg, the picked file as
        // 2.png.
        assertEquals("1.jpg,2.png", request.get("attachmentName").getAsString());
        assertEquals("Black,Red", request.getAsJsonArray("procurementProductProperties").get(0).getAsJsonObject()
                .get("propertyEnValue").getAsString());

        PostResultActivity result = Host.startNext();
        // Handing the detail result back clears the form, as the empty title shows.
        Host.returnResult(post, detail);
        assertEquals("", ((EditText) post.findViewById(R.id.et_title)).getText().toString());
        Host.click(result.findViewById(R.id.btn_manage));
        ProcurementActivity mine = Host.startNext();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_procurement)).getRefreshableView();
        // The test waits for more than one adapter item and reads the new request at position 1.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() > 1, 10000));
        assertEquals("Headphones for retail", ((com.bradelor.vo.ProcurementDTO) list.getAdapter().getItem(1)).getProductName());
    }

    @Test
    public void theFormKeepsToItsLimits() throws Exception {
        // Each limit is hit in turn (description length, earliest date, photo count); finally a
        // valid description sends all eight photos.
        PostActivity post = openFromHome();
        // "Too short, 19 chars" is 19 characters, one under the minimum of 20.
        fill(post, "Headphones", "300", "Too short, 19 chars");
        chooseSuggestedCategory(post);
        send(post);
        assertEquals(DESCRIPTION_RULE, Host.dialogMessage());
        ((EditText) post.findViewById(R.id.et_context)).setText(new String(new char[8001]).replace('\0', 'x'));
        // 8001 x characters is one over the maximum of 8000; neither send starts any screen.
        send(post);
        assertEquals(DESCRIPTION_RULE, Host.dialogMessage());
        assertNull(peekNext());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(post, tomorrow);
        assertEquals(DateUtil.dateToStr(tomorrow.getTime()), ((CantonListItem) post.findViewById(R.id.cli_valid_time)).getRightText());
        // The picker's minimum date is tomorrow, so no earlier date can be chosen.
        long earliest = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate();
        assertEquals(DateUtil.dateToStr(tomorrow.getTime()), DateUtil.dateToStr(new Date(earliest)));

        for (int i = 0; i < 7; i++) {
            Host.takePhoto(post);
        }
        String png = Host.photoFile("picked.png");
        // Seven taken plus two picked would make nine, over the limit of 8, so the whole pick is
        // refused and the count stays 7; one picked file then brings it to exactly 8.
        Host.pickPhotos(post, png, png);
        assertEquals("The maximum number of photos is 8.", Host.dialogMessage());
        LinearLayout photos = post.findViewById(R.id.ll_photos);
        assertEquals(7, photos.getChildCount());
        Host.pickPhotos(post, png);
        assertEquals(8, photos.getChildCount());
        // Clearing the recorded dialogs makes the next dialogMessage read the camera's own dialog
        // rather than the earlier one.
        ShadowDialog.reset();
        Host.click(post.findViewById(R.id.btn_camera));
        assertEquals("The maximum number of photos is 8.", Host.dialogMessage());
        // At the limit the camera button starts no activity.
        assertNull(peekNext());

        ((EditText) post.findViewById(R.id.et_context)).setText(DESCRIPTION);
        send(post);
        // A longer wait of 20 s covers the eight uploads.
        assertTrue(Host.idleUntil(() -> peekNext() != null, 20000));
        assertEquals(8, Backend.requests("fdfsUpload/uploadImage.cf").size());
    }

    @Test
    public void categoryFromTheTreeOrTheSearch() {
        // One category is picked by walking the tree three levels down and another by keyword
        // search; each shows in the category row.
        PostActivity post = openFromHome();
        Host.click(post.findViewById(R.id.cli_category));
        assertTrue(Host.idleUntil(() -> peekNext() != null, 10000));
        RelaCategoryActivity chooser = Host.startNext();
        Host.click(chooser.findViewById(R.id.tv_category));
        CategoryActivity level1 = Host.startNext();
        CategoryActivity level2 = openChild(level1, 1);
        CategoryActivity level3 = openChild(level2, 1);
        // The third level's first entry is a bottom category; its choice is handed back level by
        // level, deepest first, until the form shows Pruning Shears.
        openChild(level3, 0);
        Host.returnResult(level2, level3);
        Host.returnResult(level1, level2);
        Host.returnResult(chooser, level1);
        Host.returnResult(post, chooser);
        assertEquals("Pruning Shears", ((CantonListItem) post.findViewById(R.id.cli_category)).getRightText());

        Host.click(post.findViewById(R.id.cli_category));
        assertTrue(Host.idleUntil(() -> peekNext() != null, 10000));
        chooser = Host.startNext();
        Host.click(chooser.findViewById(R.id.ll_right));
        CategorySearchActivity search = Host.startNext();
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("jacket");
        // The key-up of Enter in the search field starts the search; one category matches jacket.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView found = search.findViewById(R.id.lv_categories);
        assertTrue(Host.idleUntil(() -> found.getAdapter().getCount() == 1, 10000));
        found.performItemClick(null, 0, 0);
        Host.returnResult(chooser, search);
        Host.returnResult(post, chooser);
        assertEquals("Jackets", ((CantonListItem) post.findViewById(R.id.cli_category)).getRightText());
    }

    @Test
    public void submitAsksForSignInFirst() throws Exception {
        PostActivity post = openFromHome();
        // An empty quantity with the MOQ toggle tapped is sent as moq 1 with no expectNum.
        fill(post, "Headphones", "", DESCRIPTION);
        Host.click(post.findViewById(R.id.ct_moq));
        chooseSuggestedCategory(post);
        send(post);
        assertTrue(Host.idleUntil(() -> peekNext() != null, 10000));
        PostDetailActivity detail = Host.startNext();
        Host.click(detail.findViewById(R.id.btn_submit));
        SigninActivity signin = Host.startNext();
        // Without a session, submit opens Sign in with the result extra set to true and sends
        // nothing.
        assertTrue(signin.getIntent().getBooleanExtra("result", false));
        assertTrue(Backend.requests("procurement/send.cf").isEmpty());

        ((EditText) signin.findViewById(R.id.et_email)).setText(Host.BUYER_EMAIL);
        ((EditText) signin.findViewById(R.id.et_password)).setText(Host.BUYER_PASSWORD);
        Host.click(signin.findViewById(R.id.btn_signin));
        assertTrue(Host.idleUntil(signin::isFinishing, 10000));
        Host.click(detail.findViewById(R.id.btn_submit));
        assertTrue(Host.idleUntil(detail::isFinishing, 10000));
        Map<String, String> sent = Backend.requests("procurement/send.cf").get(0);
        JsonObject request = JsonParser.parseString(URLDecoder.decode(sent.get("procurementStr"), "UTF-8")).getAsJsonObject();
        assertEquals(1, request.get("moq").getAsInt());
        assertTrue(request.get("expectNum") == null || request.get("expectNum").isJsonNull());

        PostResultActivity result = Host.startNext();
        // New request finishes the result screen and opens a fresh post form.
        Host.click(result.findViewById(R.id.btn_new));
        assertTrue(result.isFinishing());
        assertEquals(PostActivity.class.getName(), peekNext().getComponent().getClassName());
    }

    /** A side screen cancelled keeps the form; Back from the detail and a second send upload the photo afresh. */
    @Test
    public void theFormOutlivesSideScreensAndASecondSendUploadsAfresh() throws Exception {
        PostActivity post = openFromHome();
        fill(post, "Headphones", "300", DESCRIPTION);
        chooseSuggestedCategory(post);
        Host.pickPhotos(post, Host.photoFile("picked.png"));
        Host.click(post.findViewById(R.id.cli_unit));
        SelectActivity units = Host.startNext();
        // A side screen finished without a choice still returns to the form, which keeps its
        // entered text.
        units.finish();
        Host.returnResult(post, units);
        assertEquals("Headphones", ((EditText) post.findViewById(R.id.et_title)).getText().toString());

        send(post);
        assertTrue(Host.idleUntil(() -> peekNext() != null, 10000));
        PostDetailActivity detail = Host.startNext();
        // Back on the detail screen returns to the form; the second send uploads the same photo
        // again, so uploads total two.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.returnResult(post, detail);
        ((EditText) post.findViewById(R.id.et_context)).setText(DESCRIPTION + " Black.");
        send(post);
        assertTrue(Host.idleUntil(() -> peekNext() != null, 10000));
        assertEquals(2, Backend.requests("fdfsUpload/uploadImage.cf").size());
        // The detail intent's express extra lists one path and names the photo 1.png.
        ExpressVO resent = GsonUtil.deser(Host.startNext().getIntent().getStringExtra("express"), ExpressVO.class);
        assertEquals(1, resent.filePath.split(",").length);
        assertEquals("1.png", resent.fileName);
    }

    /**
     * Clears the activities MainActivity itself started, so that startNext gives the post screen
     * opened by the menu.
     */
    private static PostActivity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Host.click(main.findViewById(R.id.menu_post));
        return Host.startNext();
    }

    /**
     * Looks at the next started activity without removing it from the queue.
     */
    private static Intent peekNext() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static void fill(PostActivity post, String name, String quantity, String description) {
        ((EditText) post.findViewById(R.id.et_title)).setText(name);
        ((EditText) post.findViewById(R.id.et_quantity)).setText(quantity);
        ((EditText) post.findViewById(R.id.et_context)).setText(description);
    }

    /**
     * Fails the test if the title bar's send control is disabled, before tapping it.
     */
    private static void send(PostActivity post) {
        TextView send = ((CantonTitleBar) post.findViewById(R.id.titleBar)).getRightText();
        assertTrue(send.isEnabled());
        Host.click(send);
    }

    /**
     * Takes the first suggested category and returns it to the form.
     */
    private static void chooseSuggestedCategory(PostActivity post) {
        Host.click(post.findViewById(R.id.cli_category));
        assertTrue(Host.idleUntil(() -> peekNext() != null, 10000));
        RelaCategoryActivity suggested = Host.startNext();
        ((ListView) suggested.findViewById(R.id.lv_categories)).performItemClick(null, 0, 0);
        Host.returnResult(post, suggested);
    }

    /** Taps the category at this position; gives the level it opens (none for a bottom category). */
    private static CategoryActivity openChild(CategoryActivity parent, int position) {
        ListView list = parent.findViewById(R.id.lv_categories);
        // Waits until the list has a row at this position before tapping it.
        assertTrue(Host.idleUntil(() -> list.getAdapter().getCount() > position, 10000));
        list.performItemClick(null, position, position);
        return Host.startNext();
    }

    /** Sets the date in the valid-until picker, as far as the picker lets it, and confirms it. */
    private static void pickDate(PostActivity post, Calendar date) {
        Host.click(post.findViewById(R.id.cli_valid_time));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the pending main-looper tasks so the confirmed date is shown before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
