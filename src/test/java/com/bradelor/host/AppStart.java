package com.bradelor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradelor.R;
import com.bradelor.standin.Backend;
import com.bradelor.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;

/**
 * The README's start command: the app started in its host (Robolectric) as Android starts it, against the stand-in
 * backend (surefire's listener starts it and sets bradelor.server). Robolectric makes the Application the manifest
 * names and runs its onCreate in the process "com.bradelor"; this class then does the rest of the host's part: it
 * starts the launcher activity, runs the main looper through the splash delay, starts each activity and service the
 * app asks for; as a person would, it taps Skip on the guide and Cancel on the update prompt. After each step it prints
 * the screen reached and its visible text and saves a screenshot in target/start/. Not run by the test suite (no *Test
 * name):
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {
    private static final File SHOTS = new File("target/start");
    private int step;

    @Test
    public void start() throws Exception {
        quietResourceNoise();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Stand-in backend: " + Backend.ensureStarted() + " (-D" + Backend.PROPERTY + ")");
        System.out.println("Application: " + app.getClass().getName() + " in process " + Application.getProcessName());
        SHOTS.mkdirs();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, launchers.get(0).activityInfo.name);
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                launch).setup().get();
        show("Launcher activity started", screen);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen = next(screen);
        show("After the splash delay (1 s)", screen);

        View skip = screen.findViewById(R.id.btn_skip);
        if (skip != null) {
            skip.performClick();
            screen = next(screen);
            show("Tapped Skip", screen);
        }
        Dialog prompt = ShadowDialog.getLatestDialog();
        if (prompt != null && prompt.isShowing() && prompt.findViewById(R.id.tv_right).isShown()) {
            prompt.findViewById(R.id.tv_right).performClick();
            Host.idleUntil(() -> false, 500);
            show("Tapped " + ((TextView) prompt.findViewById(R.id.tv_right)).getText(), screen);
        }
    }

    /** Robolectric's resource table prints a line for each colour given as a view's background: left out here. */
    private static void quietResourceNoise() {
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true) {
            @Override
            public PrintStream printf(String format, Object... args) {
                return format.startsWith("Invalid ID") && Integer.valueOf(0).equals(args[0]) ? this : super.printf(format, args);
            }
        });
    }

    /** The activity the app started last (created and resumed), once the replies it waits for are in; else the same one. */
    private Activity next(Activity current) throws Exception {
        Activity started = Host.startNext();
        Activity screen = started != null ? started : current;
        Host.idleUntil(() -> false, 3000);
        return screen;
    }

    /** Android creates each service the app started and hands it the start intent. */
    private void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            System.out.println("   Service started: " + type.getSimpleName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    private void show(String what, Activity activity) throws Exception {
        step++;
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.println();
        System.out.println(step + ". " + what + " -> " + activity.getClass().getSimpleName());
        System.out.println("   " + text.toString().trim());
        if (dialogShown) {
            StringBuilder dialogText = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), dialogText);
            System.out.println("   Dialog: " + dialogText.toString().trim());
        }
        File png = new File(SHOTS, step + "-" + activity.getClass().getSimpleName() + ".png");
        if (screenshot(activity, dialogShown ? dialog : null, png)) {
            System.out.println("   Screenshot: " + png.getPath());
        }
        runServices();
    }

    /** The text of the views on screen (shown and not scrolled or paged out of sight). */
    private static void collect(View view, StringBuilder text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" | ").append(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The window as drawn by Robolectric's native graphics, a shown dialog centred over it. */
    private static boolean screenshot(Activity activity, Dialog dialog, File png) {
        try {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (dialog != null) {
                View window = dialog.getWindow().getDecorView();
                canvas.drawColor(Color.argb(96, 0, 0, 0));
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream(png)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception | LinkageError e) {
            System.out.println("   (no screenshot: " + e + ")");
            return false;
        }
    }
}
