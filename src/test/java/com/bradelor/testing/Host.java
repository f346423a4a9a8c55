package com.bradelor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.app.SystemEnv;
import com.bradelor.net.CantonAsyncHttpResponseHandler;
import com.bradelor.net.HttpUrls;
import com.bradelor.net.HttpUtil;
import com.bradelor.parse.result.UserLoginJsonResult;
import com.bradelor.standin.Backend;
import com.bradelor.views.MainActivity;
import com.bradelor.views.SplashActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;
import com.zxing.activity.CaptureActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import me.iwf.photopicker.PhotoPicker;
import javax.imageio.ImageIO;

/**
 * The host's part in the tests (Android's, here Robolectric's): run the main looper while replies of the stand-in
 * backend arrive, and start the activity the app asked for.
 */
public final class Host {
    public static final String BUYER_EMAIL = "demo.buyer@example.com";
    public static final String BUYER_PASSWORD = "fair2024";

    /** The request code each activity opened by startNext was started with (-1: not for a result). */
    private static final Map<Activity, Integer> REQUEST_CODES = new WeakHashMap<>();

    private Host() {
    }

    /** Runs the main looper until the condition holds or the time is up; says whether it holds. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The live threads of this class's nested classes, as a service's background loops. */
    public static List<Thread> threadsOf(Class<?> type) {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getName().startsWith(type.getName())).collect(Collectors.toList());
    }

    /** The last request the stand-in backend took at this endpoint, empty while none has arrived yet. */
    public static Map<String, String> last(String endpoint) {
        List<Map<String, String>> sent = Backend.requests(endpoint);
        return sent.isEmpty() ? Collections.<String, String>emptyMap() : sent.get(sent.size() - 1);
    }

    /** The next activity the app started, created and resumed as Android would; null when it started none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            ShadowActivity.IntentForResult start;
            do {
                start = shadowOf(controller.get()).getNextStartedActivityForResult();
            } while (start != null && start.intent != intent);
            if (start != null) {
                REQUEST_CODES.put(controller.get(), start.requestCode);
            }
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gives the result a finished activity set to the activity that started it for a result, as Android does: under
     * the request code it was started with when startNext opened it (screens of one class started in a chain are told
     * apart so), else under the one Robolectric keeps for its intent.
     */
    public static void returnResult(Activity caller, Activity finished) {
        ShadowActivity child = shadowOf(finished);
        Integer requestCode = REQUEST_CODES.get(finished);
        if (requestCode != null) {
            shadowOf(caller).internalCallDispatchActivityResult(null, requestCode, child.getResultCode(), child.getResultIntent());
        } else {
            shadowOf(caller).receiveResult(finished.getIntent(), child.getResultCode(), child.getResultIntent());
        }
    }

    /** Taps row position of a list or grid as a user would (one in a choice mode also checks or unchecks the row). */
    public static void clickRow(AbsListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long lastClick;

    /** Taps a view as a user would: the screens drop a tap that comes within 500 ms (of the wall clock) of the one before. */
    public static void click(View view) {
        long wait = lastClick + 510 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastClick = System.currentTimeMillis();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog the app shows now (its CantonDialog), or null when none shows. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.tv_message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Starts the app from its launcher as Android does (the launcher activity with the given intent's extras) and runs
     * the main looper through the splash delay; gives the screen the splash went on to, created and resumed.
     */
    public static <T extends Activity> T launch(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return startNext();
    }

    /** The app started from its launcher after its first run: the main screen, on Home. */
    public static MainActivity home() {
        SystemEnv.setFirstRun(false);
        return launch(new Intent());
    }

    /** Starts the app's main screen, opens the Me tab and taps the row with this id; gives the screen the row opened. */
    public static <T extends Activity> T openFromMeTab(int rowId) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tab_me));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(main.findViewById(rowId));
        return startNext();
    }

    /** Taps the screen's camera button; the camera app hands back its small bitmap under "data". */
    public static void takePhoto(Activity screen) {
        click(screen.findViewById(R.id.btn_camera));
        Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) {
            throw new AssertionError("The camera was not asked for: " + capture);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
    }

    /** Taps the screen's photo button; the photo picker hands back the chosen files. */
    public static void pickPhotos(Activity screen, String... paths) {
        click(screen.findViewById(R.id.btn_photo));
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, new ArrayList<>(Arrays.asList(paths))));
    }

    /** A small PNG photo in the app's cache folder, as a picker would offer it; gives its path. */
    public static String photoFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Signs the stand-in's seeded buyer in through the app's own login call, as the sign-in screen stores it. */
    public static void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        RequestParams params = new RequestParams();
        params.put("userEmail", BUYER_EMAIL);
        params.put("password", BUYER_PASSWORD);
        final boolean[] done = {false};
        HttpUtil.post(app, HttpUrls.URL_LOGIN, params,
                new CantonAsyncHttpResponseHandler<UserLoginJsonResult>(app, UserLoginJsonResult.class) {
                    @Override
                    public void success(UserLoginJsonResult result) {
                        SystemEnv.setToken(result.getMessage());
                        SystemEnv.saveUser(result.getData());
                        done[0] = true;
                    }
                });
        if (!idleUntil(() -> done[0], 10000)) {
            throw new AssertionError("sign-in failed");
        }
    }

    /** The service of this class the app started, created and given its start command as Android would; null if none. */
    public static <T extends Service> T startService(Class<T> type) {
        Intent[] started = {null};
        idleUntil(() -> {
            for (Intent intent; started[0] == null && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                started[0] = type.getName().equals(intent.getComponent().getClassName()) ? intent : null;
            }
            return started[0] != null;
        }, 10000);
        return started[0] == null ? null : Robolectric.buildService(type, started[0]).create().startCommand(0, 1).get();
    }

    /**
     * The camera sees a QR code of this text held up to it, then the scanner the caller started for a result runs
     * until it decodes it, and its result goes back to the caller (the scanner stand-in reads its frame from the file
     * the system property zxing.capture.image names).
     */
    public static void scan(Activity caller, String text) {
        try {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            File frame = File.createTempFile("camera", ".png");
            frame.deleteOnExit();
            ImageIO.write(image, "png", frame);
            System.setProperty(CaptureActivity.FRAME_PROPERTY, frame.getPath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Activity scanner = startNext();
        if (!idleUntil(scanner::isFinishing, 5000)) {
            throw new AssertionError("the scanner read no code");
        }
        returnResult(caller, scanner);
    }

    /** The host reports the app's task as running (the main screen at its base), as it does while the app is open. */
    public static void appRunning() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * Lets this much time pass, on the wall clock (which the app's double-tap guards read) and on the main looper's
     * clock, running the main looper meanwhile.
     */
    public static void passTime(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end, millis + 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps a button (R.id.tv_left or R.id.tv_right) of the dialog shown last (the app's CantonDialog); gives its message. */
    public static String answerDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString();
        dialog.findViewById(buttonId).performClick();
        return message;
    }

    /**
     * A pull-to-refresh gesture: the content is first scrolled to the end pulled from (as a user does), then a finger
     * drags up (toward the end) or down (from the start) over the view.
     */
    public static void pull(PullToRefreshBase<?> view, boolean up) {
        View content = view.getRefreshableView();
        if (content instanceof AbsListView) {
            // A list scrolls less than its height a step.
            for (int i = 0; i < 100 && content.canScrollVertically(up ? 1 : -1); i++) {
                ((AbsListView) content).scrollListBy(up ? 100000 : -100000);
            }
        } else {
            content.scrollTo(0, up ? 100000 : 0);
        }
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float from = up ? view.getHeight() * 0.8f : view.getHeight() * 0.2f;
        float to = up ? from - 600 : from + 600;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
    }
}
