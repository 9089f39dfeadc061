/*
 * Robolectric tests of PDialog's loading dialog, which is shown and hidden through static methods,
 * and of AppNoticeDialog. Two showLoading calls on one activity leave a single shown dialog with
 * an animation on its img view, and dismissLoading hides it. After the first activity finishes,
 * showLoading on a second activity shows a dialog whose context wraps that second activity. The
 * notice dialog shows its given title and message and closes on its right button.
 */
package com.fennotec.seelive.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.fennotec.seelive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** PDialog's shared loading dialog and AppNoticeDialog's notice. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndLoadingDialogTest {

    @Test
    public void loadingShowsOnceAndDismisses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PDialog.showLoading(activity);
        PDialog.showLoading(activity);
        // The second showLoading call must not add a second dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(R.id.img).getAnimation());
        // dismissLoading returns true here, where it hid a showing dialog.
        assertTrue(PDialog.dismissLoading());
        assertFalse(loading.isShowing());
    }

    @Test
    public void loadingShowsOnTheNextActivityAfterTheFirstFinished() {
        FragmentActivity first = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PDialog.showLoading(first);
        PDialog.dismissLoading();
        first.finish();
        FragmentActivity second = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PDialog.showLoading(second);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's context is a wrapper, so its base context is what is compared with the
        // second activity.
        assertSame(second, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        // Dismissed at the end so the loading dialog isn't left showing.
        PDialog.dismissLoading();
    }

    @Test
    public void noticeShowsItsTextsAndClosesOnConfirm() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Dialog notice = new AppNoticeDialog(activity).createAppNoticeDialog("提示", "请稍后再试");
        notice.show();
        assertEquals("提示", ((TextView) notice.findViewById(R.id.dtv_notice_title)).getText().toString());
        assertEquals("请稍后再试", ((TextView) notice.findViewById(R.id.dtv_notice_msg)).getText().toString());
        notice.findViewById(R.id.dtv_notice_right).performClick();
        assertFalse(notice.isShowing());
    }
}
