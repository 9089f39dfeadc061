package com.fennotec.seelive;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotec.seelive.ui.widget.BaseDialogNew;

import org.junit.Assert;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import seelive.backend.BackendStandIn;

/**
 * Shared by the tests: the backend stand-in on this machine, a wait that runs the main looper, the app's message
 * dialog, the next screen started, and a search and touches in a view tree.
 */
public final class TestSupport {

    private static BackendStandIn backend;

    private TestSupport() {
    }

    /** The stubs/ folder (the build sets stubs.dir to the project's own). */
    public static String stubsDir() {
        return System.getProperty("stubs.dir", "stubs");
    }

    /** Starts the backend stand-in once and points the app's settings at it and at stubs/. */
    public static synchronized BackendStandIn backend() {
        if (backend == null) {
            backend = BackendStandIn.start(0);
        }
        System.setProperty("seelive.root.url", backend.rootUrl());
        System.setProperty("capture.image.dir", stubsDir() + "/capture");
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

    /** Waits until the latest dialog is the app's BaseDialogNew and gives its message. */
    public static String dialogMessage() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BaseDialogNew);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dtv_base_msg)).getText().toString();
    }

    /** Waits until the screen starts another one and gives (and takes) that intent. */
    public static Intent nextStarted(Activity aty) {
        idleUntil(() -> Shadows.shadowOf(aty).peekNextStartedActivity() != null);
        return Shadows.shadowOf(aty).getNextStartedActivity();
    }

    /** The first view of the type in the tree, depth-first from the view itself; null if none. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Dispatches one touch event with the action at (x, y) in the view. */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
