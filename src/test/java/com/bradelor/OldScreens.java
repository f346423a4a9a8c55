package com.bradelor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradelor.app.SystemEnv;
import com.bradelor.standin.Backend;
import com.bradelor.util.GsonUtil;
import com.bradelor.vo.local.UserVO;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** What the tests of the older screens share: the stand-in, signing in, waiting for loopj's replies. */
final class OldScreens {
    private OldScreens() {
    }

    /** Runs the main looper until the condition holds (loopj answers through it); fails after 10 s. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("No reply from the stand-in in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs the demo buyer in at the stand-in and keeps the session token and the user as the app does. */
    static void signIn() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.ensureStarted() + "/app_center1/user/login.cf").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("userEmail=demo.buyer%40example.com&password=fair2024".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            SystemEnv.setToken(reply.get("message").getAsString());
            SystemEnv.saveUser(GsonUtil.deser(reply.get("data").toString(), UserVO.class));
        }
    }
}
