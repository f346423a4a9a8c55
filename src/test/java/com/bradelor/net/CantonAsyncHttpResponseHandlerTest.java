/*
 * Checks that CantonAsyncHttpResponseHandler sends a reply to success() or failure() according to
 * its status, using real HttpUtil calls to Backend on localhost. Recorder stores the parsed result
 * and which callback ran. Its await() keeps running the main looper while polling, so callbacks
 * posted there can run.
 */
package com.bradelor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bradelor.parse.result.CountryJsonResult;
import com.bradelor.parse.result.UserLoginJsonResult;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Replies of the stand-in backend (on 127.0.0.1, started before the tests) through HttpUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class CantonAsyncHttpResponseHandlerTest {

    /** What reached success() or failure(), and which of the two it was. */
    private static class Recorder<T extends com.bradelor.parse.JsonResult> extends CantonAsyncHttpResponseHandler<T> {
        T result;
        /**
         * Stays null until a callback runs; await treats null as meaning no reply has come yet.
         */
        Boolean succeeded;

        Recorder(Application app, Class<T> clazz) {
            super(app, clazz);
        }

        @Override
        public void success(T t) {
            result = t;
            succeeded = true;
        }

        @Override
        public void failure(T t) {
            result = t;
            succeeded = false;
        }

        void await() throws InterruptedException {
            // Polls every 20 ms for at most 10 s, idling the main looper on each pass.
            long end = System.currentTimeMillis() + 10000;
            while (succeeded == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertNotNull("no reply within 10 s", succeeded);
        }
    }

    @Test
    public void successReplyGoesToSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Recorder<CountryJsonResult> handler = new Recorder<>(app, CountryJsonResult.class);
        HttpUtil.get(app, HttpUrls.URL_COUNTRY, new RequestParams(), handler);
        handler.await();
        assertEquals(Boolean.TRUE, handler.succeeded);
        // The country list comes back parsed and not empty.
        assertFalse(handler.result.getData().isEmpty());
    }

    @Test
    public void failureStatusGoesToFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RequestParams params = new RequestParams();
        params.put("userEmail", "nobody@example.com");
        params.put("password", "wrong1");
        Recorder<UserLoginJsonResult> handler = new Recorder<>(app, UserLoginJsonResult.class);
        HttpUtil.post(app, HttpUrls.URL_LOGIN, params, handler);
        handler.await();
        // With wrong credentials, failure() still gets a parsed result: its success flag is false,
        // it has a message, and it has no data.
        assertEquals(Boolean.FALSE, handler.succeeded);
        assertFalse(handler.result.isSuccess());
        assertFalse(handler.result.getMessage().isEmpty());
        assertNull(handler.result.getData());
    }
}
