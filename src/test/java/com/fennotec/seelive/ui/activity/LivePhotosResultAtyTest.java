/*
 * Robolectric tests of LivePhotosResultAty, which builds its screen from the intent extras
 * resultCode, liveResultTxt, accNbr and merchantOrderId. The tests move the main looper's clock
 * through a one-minute countdown on btn_golive, during which the button has no click listener.
 * They also sleep in real time for the backend poll that first comes 15 seconds in. After the
 * countdown, the button queries the result or opens a popup where an 11-digit contact number is
 * posted before home opens. Back returns home with isShowResultPage false and ends the countdown.
 * Dialog texts are read through message().
 */
package com.fennotec.seelive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotec.seelive.R;
import com.fennotec.seelive.TestSupport;
import com.fennotec.seelive.ui.widget.BaseDialogNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The result screen polls the backend, counts down, then queries or asks for the contact number. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivePhotosResultAtyTest {

    @Test
    public void pollingAnswersThenTheButtonQueries() throws Exception {
        // Flow.faceSent gives the intent the liveness screen sends after an upload; its resultCode
        // of 1 selects the success image asserted next.
        LivePhotosResultAty aty = Robolectric.buildActivity(LivePhotosResultAty.class, Flow.faceSent()).setup().get();
        ImageView image = aty.findViewById(R.id.iv_live_result);
        assertEquals(R.mipmap.live_suc, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("实人认证资料已提交，请等待审核结果", ((TextView) aty.findViewById(R.id.tv_live_result)).getText().toString());
        Button button = aty.findViewById(R.id.btn_golive);
        // One looper second after start, the label shows a count in the fifties, for example 59
        // seconds. The regex accepts any 5x value, so a count one step off still passes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(button.getText().toString().matches("5\\d秒后查询结果"));
        assertFalse(button.hasOnClickListeners());

        // The 14 s of real sleep plus the one looper second above make up the 15 s before the
        // first poll. The wait then polls the latest dialog until the backend's progress message
        // appears.
        Thread.sleep(14000); // the first poll comes 15 s after the start
        TestSupport.idleUntil(() -> message().startsWith("实人认证资料已提交：身份证照片已收到，电子签名已收到"));
        assertEquals("查询结果", button.getText().toString());
        // Resetting the dialog record leaves the poll's dialog out, so message() reports only the
        // dialog opened by this click.
        ShadowDialog.reset();
        button.performClick();
        TestSupport.idleUntil(() -> message().endsWith("正在审核"));
    }

    @Test
    public void afterTheCountdownTheContactNumberIsSavedAndHomeOpens() {
        LivePhotosResultAty aty = Robolectric.buildActivity(LivePhotosResultAty.class, Flow.faceSent()).setup().get();
        // 61 looper seconds pass the full minute, so the countdown has ended and the button has
        // become the query button.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        Button button = aty.findViewById(R.id.btn_golive);
        assertEquals("查询结果", button.getText().toString());
        // The popup first shows 13800138000, which postNumber returns. Posting the 7-digit 1380013
        // is refused with the 11-digit rule message.
        assertEquals("13800138000", postNumber(button, "1380013"));
        TestSupport.idleUntil(() -> message().equals("联系号码须为11位数字"));
        // An 11-digit number is accepted: home opens and this screen finishes.
        postNumber(button, "13800138001");
        assertEquals(IWantToAuthAty.class.getName(), TestSupport.nextStarted(aty).getComponent().getClassName());
        assertTrue(aty.isFinishing());
    }

    @Test
    public void failedResultAndBackReturnsHome() {
        // resultCode 0 with a failure text selects the failure image; this intent carries no
        // merchantOrderId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePhotosResultAty.class)
                .putExtra("accNbr", Flow.NUMBER).putExtra("resultCode", 0).putExtra("liveResultTxt", "人脸比对未通过");
        LivePhotosResultAty aty = Robolectric.buildActivity(LivePhotosResultAty.class, intent).setup().get();
        ImageView image = aty.findViewById(R.id.iv_live_result);
        assertEquals(R.mipmap.live_fail, shadowOf(image.getDrawable()).getCreatedFromResId());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS); // the countdown's end stops the polling, which Back leaves running
        aty.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(aty).getNextStartedActivity();
        assertEquals(IWantToAuthAty.class.getName(), home.getComponent().getClassName());
        // The default of true makes this assertion fail if the extra is missing, so home must be
        // told explicitly not to show the result page.
        assertFalse(home.getBooleanExtra("isShowResultPage", true));
        assertTrue(aty.isFinishing());
    }

    @Test
    public void backWithinTheMinuteEndsTheCountdown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePhotosResultAty.class)
                .putExtra("accNbr", Flow.NUMBER).putExtra("resultCode", 0);
        // The controller is kept so that, after Back, the activity can be driven through pause,
        // stop and destroy.
        ActivityController<LivePhotosResultAty> screen = Robolectric.buildActivity(LivePhotosResultAty.class, intent).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.pause().stop().destroy();
        // Idling past the minute after destroy checks that Back stopped the countdown. Had the
        // countdown ended, the button would carry the query click listener.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertFalse(screen.get().findViewById(R.id.btn_golive).hasOnClickListeners());
    }

    /** Taps the live button, which opens DialogWindow; posts the number; the number the window showed first. */
    private static String postNumber(Button button, String number) {
        // The tap opens a PopupWindow rather than a Dialog, so its content view is taken from the
        // application's latest popup record.
        button.performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView field = window.findViewById(R.id.dtv_window_linknum);
        String shown = field.getText().toString();
        field.setText(number);
        window.findViewById(R.id.d_btn_post).performClick();
        return shown;
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives an empty string when no dialog is shown or the latest one is another type. The
        // conditions passed to idleUntil then stay false instead of throwing.
        return dialog instanceof BaseDialogNew ? ((TextView) dialog.findViewById(R.id.dtv_base_msg)).getText().toString() : "";
    }
}
