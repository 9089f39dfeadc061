package com.fennotec.seelive;

import android.os.Looper;

import org.junit.Assert;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import seelive.backend.BackendStandIn;

/** Shared by the tests: the backend stand-in on this machine, and a wait that runs the main looper. */
public final class TestSupport {

    private static BackendStandIn backend;

    private TestSupport() {
    }

    /** Starts the backend stand-in once and points the app's settings at it and at stubs/. */
    public static synchronized BackendStandIn backend() {
        if (backend == null) {
            backend = BackendStandIn.start(0);
        }
        String stubs = System.getProperty("stubs.dir", "stubs");
        System.setProperty("seelive.root.url", backend.rootUrl());
        System.setProperty("capture.image.dir", stubs + "/capture");
        return backend;
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    Assert.fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
