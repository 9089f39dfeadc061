/*
 * Types a number into AuthResultAty, taps its button and reads the message of the dialog that
 * follows. This is done once with the local backend answering and once with the root URL on a
 * closed port.
 */
package com.fennotec.seelive.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fennotec.seelive.R;
import com.fennotec.seelive.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The result query for a number answers in the app's message dialog. */
@RunWith(RobolectricTestRunner.class)
public class AuthResultAtyTest {

    @Test
    public void queryShowsTheBackendAnswer() {
        TestSupport.backend();
        assertEquals("未查到该号码的实人认证记录", query("13800000009"));
    }

    @Test
    public void transportFailureShowsItsDialog() {
        TestSupport.backend();
        System.setProperty("seelive.root.url", "http://127.0.0.1:1/htsb");
        try {
            assertEquals("连接失败，请检查你的网络", query("13800000009"));
        } finally {
            // Restores the root URL whether or not the assertion passed.
            TestSupport.backend();
        }
    }

    private static String query(String number) {
        AuthResultAty aty = Robolectric.buildActivity(AuthResultAty.class).setup().get();
        ((TextView) aty.findViewById(R.id.et_authresult_accnbr)).setText(number);
        aty.findViewById(R.id.btn_authresult_step).performClick();
        // Waits until the latest dialog is the app's BaseDialogNew, then reads its message.
        return TestSupport.dialogMessage();
    }
}
