/*
 * Tests editing the buyer profile against the Backend. setUp signs in, builds MeProfileActivity
 * through an ActivityController kept in a field, and waits until the company row shows the seeded
 * value. Each row opens its own editor; results come back either through Host.returnResult or by
 * pausing and resuming the controller, and changes are checked in the row text and in SystemEnv's
 * user. Email and mobile changes first pass confirmPassword, which tries a wrong password before
 * the right one.
 */
package com.bradelor.views.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;
import com.bradelor.views.common.CountryActivity;
import com.bradelor.views.common.SuccessActivity;
import com.bradelor.views.password.PhoneCodeActivity;
import com.bradelor.widget.CantonListItem;
import com.bradelor.widget.CantonTitleBar;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

@RunWith(RobolectricTestRunner.class)
public class MeProfileActivityTest {
    /**
     * Kept so tests can pause and resume the same profile screen, which refreshes its rows on
     * resume.
     */
    private ActivityController<MeProfileActivity> controller;
    private MeProfileActivity profile;

    @Before
    public void setUp() {
        Backend.reset();
        Host.signIn();
        controller = Robolectric.buildActivity(MeProfileActivity.class).setup();
        profile = controller.get();
        // Waiting for the seeded company name ensures every row is filled before a test reads or
        // edits it.
        assertTrue(Host.idleUntil(() -> "Northwind Imports Ltd.".equals(row(R.id.cli_company)), 10000));
    }

    /** What a test changed on the stand-in (accounts, passwords, settings) is not left to the next. */
    @After
    public void resetBackend() {
        Backend.reset();
    }

    /**
     * Reads the right-hand value text of a CantonListItem row.
     */
    private String row(int id) {
        return ((CantonListItem) profile.findViewById(id)).getRightText();
    }

    /**
     * Each editor screen confirms through its title bar's right text, which this taps.
     */
    private static void done(Activity screen) {
        Host.click(((CantonTitleBar) screen.findViewById(R.id.titleBar)).getRightText());
    }

    /** Confirms the password for an email or mobile change and gives the screen that follows. */
    private <T extends Activity> T confirmPassword(int row) {
        Host.click(profile.findViewById(row));
        MeConfirmPasswordActivity confirm = Host.startNext();
        EditText password = confirm.findViewById(R.id.et_confirm_pwd);
        // A wrong password must bring up the error dialog and leave the screen open.
        password.setText("fair2023");
        done(confirm);
        assertTrue(Host.idleUntil(() -> "Incorrect password.".equals(Host.dialogMessage()), 10000));
        assertFalse(confirm.isFinishing());
        // With the account's real password the screen finishes and the next started screen is
        // returned, typed by the caller.
        password.setText(Host.BUYER_PASSWORD);
        done(confirm);
        assertTrue(Host.idleUntil(confirm::isFinishing, 10000));
        return Host.startNext();
    }

    @Test
    public void textFieldGenderAndCountryAreSaved() {
        Host.click(profile.findViewById(R.id.cli_company));
        MeProfileEditActivity edit = Host.startNext();
        EditText text = edit.findViewById(R.id.editText);
        assertEquals("Northwind Imports Ltd.", text.getText().toString());
        text.setText("Northwind Trading Ltd.");
        done(edit);
        assertTrue(Host.idleUntil(edit::isFinishing, 10000));
        // The edit screen's result is what updates the row; the same value must also reach
        // SystemEnv's current user.
        Host.returnResult(profile, edit);
        assertEquals("Northwind Trading Ltd.", row(R.id.cli_company));
        assertEquals("Northwind Trading Ltd.", SystemEnv.getUser().companyName);

        Host.click(profile.findViewById(R.id.cli_gender));
        // Item 1 of the gender dialog is Female; it is saved without another screen, so the wait
        // polls the row.
        Host.clickRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
        assertTrue(Host.idleUntil(() -> "Female".equals(row(R.id.cli_gender)), 10000));

        Host.click(profile.findViewById(R.id.cli_country));
        CountryActivity country = Host.startNext();
        ListView countries = country.findViewById(R.id.lv_country);
        assertTrue(Host.idleUntil(() -> countries.getAdapter().getCount() > 0, 10000));
        // The first country in the list must be China, which the row then shows.
        Host.clickRow(countries, 0);
        assertTrue(Host.idleUntil(country::isFinishing, 10000));
        Host.returnResult(profile, country);
        assertEquals("China", row(R.id.cli_country));

        profile.finish();
        // A freshly built screen must show all three values again, so they were saved, not only
        // displayed on the old screen.
        profile = Robolectric.buildActivity(MeProfileActivity.class).setup().get();
        assertTrue(Host.idleUntil(() -> "China".equals(row(R.id.cli_country)), 10000));
        assertEquals("Female", row(R.id.cli_gender));
        assertEquals("Northwind Trading Ltd.", row(R.id.cli_company));
    }

    @Test
    public void photoFromTheAlbumOrTheCameraIsUploadedAndSaved() throws IOException {
        // An 8x8 PNG in the app's files directory serves as the album photo.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Host.click(profile.findViewById(R.id.ll_photo));
        // The photo row opens a popup menu, taken here as the application's latest popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Host.click(menu.getContentView().findViewById(R.id.tv_album));
        // Album starts PhotoPickerActivity for a result; instead of running it, the test returns
        // the file path under PhotoPicker.KEY_SELECTED_PHOTOS.
        ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(photo.getPath()));
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, chosen));
        // The uploaded path is /upload/ plus digits, ending .png for the album file and .jpg for
        // the camera picture below.
        assertTrue(Host.idleUntil(() -> SystemEnv.getUser().buyerPhoto.matches("/upload/\\d+\\.png"), 10000));

        // Camera permission is granted first so the camera option starts the capture intent
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Host.click(profile.findViewById(R.id.ll_photo));
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Host.click(menu.getContentView().findViewById(R.id.tv_camera));
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertTrue(Host.idleUntil(() -> SystemEnv.getUser().buyerPhoto.matches("/upload/\\d+\\.jpg"), 10000));
        // Two uploads were recorded, one for each photo.
        assertEquals(2, Backend.requests("fdfsUpload/uploadImage.cf").size());
    }

    @Test
    public void emailChangeNeedsThePasswordAndAnEmail() {
        MeProfileEditActivity edit = confirmPassword(R.id.cli_email);
        EditText email = edit.findViewById(R.id.editText);
        // No dot, no dot after the @, and a space are each rejected with a dialog checked right
        // away, without waiting on any request.
        for (String wrong : new String[]{"alex.northwind", "alex@northwind", "alex morgan@northwind.example"}) {
            email.setText(wrong);
            done(edit);
            assertEquals("Email format is incorrect", Host.dialogMessage());
        }
        email.setText("alex@northwind.example");
        done(edit);
        assertTrue(Host.idleUntil(edit::isFinishing, 10000));
        // A valid email finishes the editor and opens SuccessActivity.
        assertEquals(SuccessActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        // Resuming the profile makes it read the changed email, which must also be on SystemEnv's
        // user.
        controller.pause().resume();
        assertEquals("alex@northwind.example", row(R.id.cli_email));
        assertEquals("alex@northwind.example", SystemEnv.getUser().email);
    }

    @Test
    public void mobileChangeIsConfirmedByTheCodeSentToTheNewNumber() {
        MeMobileActivity mobile = confirmPassword(R.id.cli_mobile);
        Host.click(mobile.findViewById(R.id.cli_country));
        CountryActivity country = Host.startNext();
        ListView countries = country.findViewById(R.id.lv_country);
        assertTrue(Host.idleUntil(() -> countries.getAdapter().getCount() > 0, 10000));
        // The country at index 1 gives the "1-" prefix seen in the message and in the saved
        // mobile.
        Host.clickRow(countries, 1);
        Host.returnResult(mobile, country);
        ((EditText) mobile.findViewById(R.id.et_phone)).setText("2025550143");
        done(mobile);

        PhoneCodeActivity phoneCode = Host.startNext();
        // The Backend sends the code as a text to its outbox; the regex takes the digits after
        // "code is" from the first message to 1-2025550143.
        assertTrue(Host.idleUntil(() -> !Backend.outbox().isEmpty(), 10000));
        List<String> outbox = Backend.outbox();
        Matcher code = Pattern.compile("To 1-2025550143: .*code is (\\d+)").matcher(outbox.get(0));
        assertTrue(code.find());
        ((EditText) phoneCode.findViewById(R.id.cet_code)).setText(code.group(1));
        done(phoneCode);
        assertTrue(Host.idleUntil(phoneCode::isFinishing, 10000));
        // After resuming, the mobile row shows the country code, a hyphen, then the number, as in
        // "1-2025550143".
        controller.pause().resume();
        assertEquals("1-2025550143", row(R.id.cli_mobile));
    }
}
