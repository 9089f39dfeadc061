/*
 * Opens AuthNewAty and takes the view of its first fragment as the form. Each test fills the five
 * fields in FIELDS order, taps the submit button and checks what comes back: the ActiveAty intent,
 * the button colour, the red hint spans, the field backgrounds or the dialog messages. Messages
 * are read from the app's BaseDialogNew once it is showing.
 */
package com.fennotec.seelive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotec.seelive.R;
import com.fennotec.seelive.TestSupport;
import com.fennotec.seelive.ui.widget.BaseDialogNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The card-user form (first tab of AuthNewAty) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FragFirstAuthTest {

    /**
     * fill and assertMarked take their arguments in this order, so the i-th value always belongs
     * to FIELDS[i].
     */
    private static final int[] FIELDS = {R.id.et_auth_accnbr, R.id.et_auth_iccid, R.id.et_auth_idcard,
            R.id.et_auth_name, R.id.et_auth_linkman};

    private AuthNewAty aty;
    private View form;

    @Test
    public void submitsTheFormAndOpensActivation() {
        open();
        ImageView sample = form.findViewById(R.id.iv_auth);
        // The sample picture loads asynchronously, so the test waits for it as a bitmap before
        // submitting the form.
        TestSupport.idleUntil(() -> sample.getDrawable() instanceof BitmapDrawable);
        fill("13355550105", "123456", "11010519491231002X", "张三", "");
        form.findViewById(R.id.btn_auth).performClick();
        Intent next = TestSupport.nextStarted(aty);
        assertEquals(ActiveAty.class.getName(), next.getComponent().getClassName());
        assertEquals("13355550105", next.getStringExtra("accNbr"));
        assertTrue(next.getStringExtra("merchantOrderId").startsWith("HTSB"));
    }

    /** The button turns blue once the four required fields hold text; an ICCID with a letter gets the hint. */
    @Test
    public void buttonColourAndIccidDigitCheck() {
        open();
        View button = form.findViewById(R.id.btn_auth);
        fill("13355550105", "12345A", "11010519491231002X", "", "");
        // The button is grey while the name is empty. With all four required fields set it turns
        // blue, even though the ICCID holds a letter.
        assertEquals(0xFFCCCCCC, ((ColorDrawable) button.getBackground()).getColor());
        fill("13355550105", "12345A", "11010519491231002X", "张三", "");
        assertEquals(0xFF00BBFF, ((ColorDrawable) button.getBackground()).getColor());

        button.performClick();
        Spanned hint = (Spanned) message();
        // Index 1 is the hint's second ForegroundColorSpan; its covered text, once trimmed, must
        // be the red part.
        ForegroundColorSpan red = hint.getSpans(0, hint.length(), ForegroundColorSpan.class)[1];
        assertEquals(0xFFFF0000, red.getForegroundColor());
        assertEquals("除字母外", hint.subSequence(hint.getSpanStart(red), hint.getSpanEnd(red)).toString().trim());
    }

    /** Codes 3..7 each turn their field red (a later answer clears the earlier marks); all messages are listed. */
    @Test
    public void fieldErrorsMarkTheirFieldsAndListMessages() {
        open();
        fill("1391234567", "12345", "110105194912310021", "张三", "139");
        form.findViewById(R.id.btn_auth).performClick();
        // Each invalid field adds one line to the message in field order, and the name, the only
        // valid field, stays unmarked.
        assertEquals("请输入正确的11位入网号码\n请输入ICCID后六位数字\n身份证号码不正确\n联系号码须为11位数字\n", awaitMessage());
        assertMarked(true, true, true, false, true);

        ShadowDialog.getLatestDialog().dismiss();
        // A name of one space counts as empty, and the new answer resets the earlier red
        // backgrounds.
        fill("13355550105", "123456", "11010519491231002X", " ", "13812345678");
        form.findViewById(R.id.btn_auth).performClick();
        assertEquals("请输入机主姓名\n", awaitMessage());
        assertMarked(false, false, false, true, false);
    }

    @Test
    public void transportFailureShowsItsDialog() {
        open();
        fill("13355550105", "123456", "11010519491231002X", "张三", "");
        System.setProperty("seelive.root.url", "http://127.0.0.1:1/htsb");
        try {
            form.findViewById(R.id.btn_auth).performClick();
            assertEquals("资料提交超时，请重新上传", awaitMessage());
        } finally {
            TestSupport.backend();
        }
    }

    private void open() {
        TestSupport.backend();
        aty = Robolectric.buildActivity(AuthNewAty.class).setup().get();
        form = aty.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private void fill(String... values) {
        // Expects one value per field; fewer than five throw an index error.
        for (int i = 0; i < FIELDS.length; i++) {
            ((TextView) form.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    private void assertMarked(boolean... red) {
        for (int i = 0; i < FIELDS.length; i++) {
            // The background is checked by the drawable resource it was created from.
            int drawn = Shadows.shadowOf(form.findViewById(FIELDS[i]).getBackground()).getCreatedFromResId();
            assertEquals(red[i] ? R.drawable.shape_tv_red : R.drawable.shape_tv_ddd, drawn);
        }
    }

    private static String awaitMessage() {
        // isShowing is needed because a dismissed dialog stays the latest one; without it, the
        // second round would read the first message again.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BaseDialogNew
                && ShadowDialog.getLatestDialog().isShowing());
        return message().toString();
    }

    /**
     * Returned as a CharSequence so the hint's spans survive for the colour check.
     */
    private static CharSequence message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dtv_base_msg)).getText();
    }
}
