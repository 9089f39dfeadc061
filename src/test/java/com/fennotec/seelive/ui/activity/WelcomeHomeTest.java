/*
 * Robolectric tests of the app's first two screens. WelcomeAty fades its image in and, between 1.4
 * and 1.6 seconds, opens IWantToAuthAty and finishes; the test steps the main looper by hand with
 * frames paused. IWantToAuthAty sets its text to the blank_str resource followed by the LTSB_HOME
 * value, which the test reads from the stub backend's properties file. Its right title button
 * opens AuthResultAty and its main button opens AuthNewAty. When started with isShowResultPage
 * true, it opens AuthResultAty on its own.
 */
package com.fennotec.seelive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fennotec.seelive.R;
import com.fennotec.seelive.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;

/** Welcome -> home after the delay; home text from LTSB_HOME and the home's two ways on. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeHomeTest {

    @Test
    public void welcomeFadesInThenOpensHome() {
        // Frames follow the clock, so the fade-in doesn't move time on by itself.
        ShadowChoreographer.setPaused(true);
        WelcomeAty aty = Robolectric.buildActivity(WelcomeAty.class).setup().get();
        // At 1.4 s the image is visible but no screen has started yet; 200 ms more crosses the
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(View.VISIBLE, aty.findViewById(R.id.iv_welcome).getVisibility());
        assertNull(shadowOf(aty).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(IWantToAuthAty.class.getName(), next(aty));
        assertTrue(aty.isFinishing());
    }

    @Test
    public void homeShowsLtsbHomeAndOpensQueryAndAuth() throws Exception {
        TestSupport.backend();
        Properties settings = new Properties();
        // The file is read through a UTF-8 reader because Properties.load on a byte stream assumes
        // ISO-8859-1, which would garble non-Latin values.
        try (Reader in = new InputStreamReader(new FileInputStream(
                TestSupport.stubsDir() + "/backend/backend.properties"), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
        IWantToAuthAty aty = Robolectric.buildActivity(IWantToAuthAty.class).setup().get();
        TextView text = aty.findViewById(R.id.tv_iwanttoauth);
        // The text comes from the backend after setup, so the test waits until it is non-empty.
        TestSupport.idleUntil(() -> text.length() > 0);
        assertEquals(aty.getString(R.string.blank_str) + settings.getProperty("config.LTSB_HOME"), text.getText().toString());

        TextView right = aty.findViewById(R.id.tv_baseRight);
        assertEquals("查询结果", right.getText().toString());
        right.performClick();
        assertEquals(AuthResultAty.class.getName(), next(aty));
        aty.findViewById(R.id.btn_goauth).performClick();
        assertEquals(AuthNewAty.class.getName(), next(aty));

        Intent showResult = new Intent().putExtra("isShowResultPage", true);
        Activity withResult = Robolectric.buildActivity(IWantToAuthAty.class, showResult).setup().get();
        assertEquals(AuthResultAty.class.getName(), next(withResult));
    }

    private static String next(Activity aty) {
        // getNextStartedActivity removes the intent it returns, so successive calls check the
        // screens in the order they were started.
        return shadowOf(aty).getNextStartedActivity().getComponent().getClassName();
    }
}
