package com.bradelor.standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Part of the stand-in backend (Backend): a surefire listener that starts it when the test run starts, so that the
 * property bradelor.server is set before any test class loads the app's HttpUtil.
 */
public class StartBeforeTests extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Backend.ensureStarted();
    }
}
