package com.fennotec.seelive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.fennotec.seelive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** J1: the welcome image fades in, and at 1.5 s the home opens and the welcome closes. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAtyTest {

    @Test
    public void fadesInThenOpensHome() {
        WelcomeAty aty = Robolectric.buildActivity(WelcomeAty.class).setup().get();
        View image = aty.findViewById(R.id.iv_welcome);
        ShadowActivity shadow = Shadows.shadowOf(aty);

        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.INVISIBLE, image.getVisibility());
        assertNull(shadow.getNextStartedActivity());
        assertFalse(aty.isFinishing());

        // Robolectric runs the started fade to its end, which also passes the 1.5 s mark.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(Shadows.shadowOf(image).getAnimations().get(0) instanceof AlphaAnimation);
        assertEquals(IWantToAuthAty.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(aty.isFinishing());
    }
}
