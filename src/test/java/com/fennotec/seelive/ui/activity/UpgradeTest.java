/*
 * Robolectric tests of the upgrade offer IWantToAuthAty shows after its /lls/upgradeHtsbInfo call.
 * The backend's answer offers an optional update, whose dialog has a left button and closes on
 * Back. Other cases call the private showUpdateDialog by reflection with a hand-built
 * LivingDiscernUpgradeEntity. With isEnForce "1", the left button is gone and Back leaves the
 * dialog showing. Tapping the right button with storage permission granted downloads the APK with
 * a progress row, then starts the package installer through a content URI. A download URL with no
 * file behind it gives a failure toast and brings the buttons back.
 */
package com.fennotec.seelive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fennotec.seelive.R;
import com.fennotec.seelive.TestSupport;
import com.fennotec.seelive.bean.LivingDiscernUpgradeEntity;
import com.fennotec.seelive.utils.DataUtil;
import com.fennotec.seelive.utils.PathManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

/** The upgrade dialog the home gets from /lls/upgradeHtsbInfo, the download and the install. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void upgradeDialogClosesWithBackUnlessForced() throws Exception {
        TestSupport.backend();
        IWantToAuthAty aty = Robolectric.buildActivity(IWantToAuthAty.class).setup().get();
        // The dialog appears only after the backend answers, so the test waits for it.
        TestSupport.idleUntil(() -> updateDialog() != null);
        Dialog offered = updateDialog();
        assertEquals("1. 优化身份证拍摄识别\n2. 修复已知问题", ((TextView) offered.findViewById(R.id.dtv_update_msg)).getText().toString());
        assertEquals(View.VISIBLE, offered.findViewById(R.id.dtv_update_left).getVisibility());
        pressBack(offered);
        assertFalse(offered.isShowing());

        // The stand-in offers a free update; the forced one goes through the same method with isEnForce "1".
        LivingDiscernUpgradeEntity forced = new LivingDiscernUpgradeEntity();
        forced.setVersionCode("2");
        forced.setUpgradeContent("必须更新");
        forced.setIsEnForce("1");
        // isEnForce "1" makes the dialog hide its left button and keep showing on Back.
        showUpdateDialog(aty, forced);
        Dialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.dtv_update_left).getVisibility());
        pressBack(dialog);
        assertTrue(dialog.isShowing());
    }

    /**
     * A dialog handles Back on key-up, and only after it has seen the matching key-down, so both
     * events are sent.
     */
    private static void pressBack(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void updateDownloadsWithProgressThenInstalls() {
        TestSupport.backend();
        IWantToAuthAty aty = Robolectric.buildActivity(IWantToAuthAty.class).setup().get();
        Shadows.shadowOf(aty.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        TestSupport.idleUntil(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        dialog.findViewById(R.id.dtv_update_right).performClick();
        // Right after the tap the progress row is visible; the install intent comes only once the
        // download has finished.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.drl_upd_schedule).getVisibility());
        Intent install = TestSupport.nextStarted(aty);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags());
        assertEquals("content://com.fennotec.seelive.ui.activity.IWantToAuthAty/apk/seelive/apk/2.apk", install.getDataString());
        // When the download is done, the progress text is the downloaded size over the total, both
        // formatted by DataUtil.formatTraffic. So both halves come from the file's length, e.g.
        // the same value on each side of the slash.
        long size = new File(PathManager.APK_DIR + "2.apk").length();
        assertEquals(DataUtil.formatTraffic((int) size) + "/" + DataUtil.formatTraffic((int) size),
                ((TextView) dialog.findViewById(R.id.dtv_upd_schedule)).getText().toString());
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        TestSupport.backend();
        IWantToAuthAty aty = Robolectric.buildActivity(IWantToAuthAty.class).setup().get();
        Shadows.shadowOf(aty.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        TestSupport.idleUntil(() -> updateDialog() != null);
        updateDialog().dismiss();
        LivingDiscernUpgradeEntity missing = new LivingDiscernUpgradeEntity();
        missing.setVersionCode("2");
        missing.setUpgradeContent("新版本");
        missing.setIsEnForce("0");
        // The URL is built on the seelive.root.url property; no APK is served at this path, so the
        // download fails.
        missing.setDownLoadUrl(System.getProperty("seelive.root.url") + "/apk/nothing.apk");
        showUpdateDialog(aty, missing);
        updateDialog().findViewById(R.id.dtv_update_right).performClick();
        TestSupport.idleUntil(() -> "下载失败，请重新下载".equals(ShadowToast.getTextOfLatestToast()));
        // The buttons are back, so the download can be tried again.
        assertEquals(View.VISIBLE, updateDialog().findViewById(R.id.dll_upd_schedule).getVisibility());
    }

    /** Calls the home's private showUpdateDialog, as its /lls/upgradeHtsbInfo answer does. */
    private static void showUpdateDialog(IWantToAuthAty aty, LivingDiscernUpgradeEntity upgrade) throws Exception {
        // showUpdateDialog is private and takes one entity, so setAccessible is needed before the
        // reflective call.
        Method show = IWantToAuthAty.class.getDeclaredMethod("showUpdateDialog", LivingDiscernUpgradeEntity.class);
        show.setAccessible(true);
        show.invoke(aty, upgrade);
    }

    private static Dialog updateDialog() {
        // isShowing skips dialogs dismissed earlier, and the message view tells the upgrade dialog
        // from others; null means none is showing yet.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dtv_update_msg) != null) {
                return d;
            }
        }
        return null;
    }
}
