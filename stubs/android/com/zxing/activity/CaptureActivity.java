/*
 * Stand-in for com.zxing.activity.CaptureActivity, the camera scan screen (not served by any registry). The camera
 * is a device: this screen takes its frames from the image file that the system property zxing.capture.image
 * names, reads it again every half second while it shows, and decodes it with com.google.zxing:core. The first
 * code found comes back with RESULT_OK, its text under extra "result"; Cancel or Back gives RESULT_CANCELED.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class CaptureActivity extends Activity {
    /** The system property naming the image file the "camera" sees. */
    public static final String FRAME_PROPERTY = "zxing.capture.image";
    private static final long FRAME_INTERVAL_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = this::readFrame;
    private ImageView frameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(this);
        hint.setText(getHint());
        root.addView(hint);
        frameView = new ImageView(this);
        root.addView(frameView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> finish());
        root.addView(cancel);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        readFrame();
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(nextFrame);
        super.onPause();
    }

    /** The code formats looked for. */
    protected Collection<BarcodeFormat> getFormats() {
        return EnumSet.of(BarcodeFormat.QR_CODE);
    }

    protected CharSequence getHint() {
        return "Put the QR code inside the frame";
    }

    private void readFrame() {
        String path = System.getProperty(FRAME_PROPERTY);
        Bitmap frame = path == null ? null : readImage(path);
        if (frame != null) {
            frameView.setImageBitmap(frame);
            String text = decode(frame);
            if (text != null) {
                setResult(RESULT_OK, new Intent().putExtra("result", text));
                finish();
                return;
            }
        }
        handler.postDelayed(nextFrame, FRAME_INTERVAL_MS);
    }

    /** Read through a stream of its own: BitmapFactory.decodeFile's way of closing fails under Robolectric. */
    private static Bitmap readImage(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private String decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, getFormats());
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
