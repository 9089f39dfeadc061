/*
 * Drives the app from its launcher entry the way the platform would. It points the app at the
 * local backend, resolves and starts the MAIN/LAUNCHER activity, then follows each activity the
 * current one starts, letting the main looper and background work run between them. The last
 * activity reached is reported by class name, its visible text is printed, and its window is drawn
 * into target/home.png.
 */
package com.fennotec.seelive;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start: does the host's part, as Android would, against the backend stand-in on this machine.
 * Not a test (surefire leaves it out); run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.backend();
        // Robolectric has created the manifest's Application; a launcher now resolves MAIN/LAUNCHER.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the app's own package is searched and the first match is taken, so an empty result
        // fails here with an index error.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        Class<?> launcher = Class.forName(found.get(0).activityInfo.name);
        Activity activity = start(launch.setClassName(RuntimeEnvironment.getApplication(), launcher.getName()));
        // Gives delayed posts on the main looper 1.6 s of virtual time, so an activity started
        // after a timer shows up as the next started intent.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // Follows the chain until an activity starts nothing; each step builds the started
        // activity and waits two seconds before asking it for its own next intent.
        while (next != null) {
            activity = start(next);
            settle();
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("Activity on screen: " + activity.getClass().getName());
        View decor = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(decor, text);
        System.out.println("It shows:" + text);
        // The bitmap takes the decor view's laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        // The target folder must already exist, or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
    }

    /** Runs the main looper for two seconds while the background requests finish. */
    private static void settle() {
        long end = System.currentTimeMillis() + 2000;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * The intent must be explicit, because its component names the class to load; setup() takes
     * the activity through create, start, resume and visible.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE is skipped along with its whole
     * subtree, and any TextView subclass with non-empty text adds one line naming its class.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
