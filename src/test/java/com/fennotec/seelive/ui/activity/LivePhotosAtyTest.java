/*
 * Robolectric tests of LivePhotosAty, reached from an order through Flow. The first test checks
 * the name-check card: it shows the order's name and ID number, both card images load, and the
 * name can be edited and resubmitted. The other two tests start face capture from the signed
 * screen. On success it opens LivePhotosResultAty with the submitted result. When capture cannot
 * start, or the saved photo cannot be read, it shows a toast and starts nothing. The third test
 * points the capture.image.dir system property at a temporary folder, and its finally block calls
 * TestSupport.backend().
 */
package com.fennotec.seelive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotec.seelive.R;
import com.fennotec.seelive.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The name check and the liveness step of LivePhotosAty, on a real order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivePhotosAtyTest {

    @Test
    public void nameCheckShowsTheCardAndUpdatesAnEditedName() {
        LivePhotosAty aty = Flow.livePhotos();
        EditText name = aty.findViewById(R.id.et_live_name);
        TextView modify = aty.findViewById(R.id.tv_live_modify);
        assertEquals("张三", name.getText().toString());
        assertEquals("11010519491231002X", ((TextView) aty.findViewById(R.id.tv_live_idcard)).getText().toString());
        assertNotNull(((ImageView) aty.findViewById(R.id.iv_live_front)).getDrawable());
        assertNotNull(((ImageView) aty.findViewById(R.id.iv_live_back)).getDrawable());
        // The latest dialog is taken before tapping the step button, so the assertSame after the
        // tap shows that no new dialog opened while the order has no signature.
        Dialog latest = ShadowDialog.getLatestDialog();
        aty.findViewById(R.id.tv_live_step).performClick();
        assertSame("no next step before the signature", latest, ShadowDialog.getLatestDialog());

        // The first tap on the modify button puts the name field into edit mode with focus. From
        // then on the button carries the update label checked after the field is cleared.
        modify.performClick();
        assertTrue(name.hasFocus());
        name.setText("");
        assertEquals("更新", modify.getText().toString());
        // An empty name is refused with a toast, not a dialog, and the button keeps its update
        // label.
        modify.performClick();
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        // A non-empty new name is accepted: the confirmation comes as a dialog message and the
        // button goes back to its modify label.
        name.setText("张三丰");
        modify.performClick();
        assertEquals("姓名已更新", TestSupport.dialogMessage());
        assertEquals("修改", modify.getText().toString());
    }

    @Test
    public void livenessPromptThenFaceOpensTheResult() {
        // Flow.signed gives the screen after the signature step; startFace returns the prompt
        // shown when liveness capture begins.
        LivePhotosAty aty = Flow.signed();
        assertTrue(Flow.startFace(aty).startsWith("请将面部正对手机屏幕"));
        // The result screen is started for result after the upload, not at once, so the test waits
        // until one is queued before taking it.
        TestSupport.idleUntil(() -> shadowOf(aty).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult result = shadowOf(aty).getNextStartedActivityForResult();
        assertEquals(LivePhotosResultAty.class.getName(), result.intent.getComponent().getClassName());
        // resultCode 1 and the submitted text are the extras LivePhotosResultAty reads to pick its
        // success image and message; the order ID must be passed through unchanged.
        assertEquals(1, result.intent.getIntExtra("resultCode", 0));
        assertEquals("实人认证资料已提交，请等待审核结果", result.intent.getStringExtra("liveResultTxt"));
        assertEquals(aty.getIntent().getStringExtra("merchantOrderId"), result.intent.getStringExtra("merchantOrderId"));
    }

    @Test
    public void captureFailureAndUnreadableFaceGiveTheirToasts() throws Exception {
        LivePhotosAty aty = Flow.signed();
        File dir = Files.createTempDirectory("capture").toFile();
        // With capture.image.dir pointing at an empty temporary folder, the first capture attempt
        // fails with the start-failure toast.
        System.setProperty("capture.image.dir", dir.getPath());
        try {
            Flow.startFace(aty);
            TestSupport.idleUntil(() -> "活体检测启动失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
            // A face.jpg holding plain text instead of image bytes lets the second tap reach the
            // photo-reading step. That step rejects the file with its own toast and starts no
            // result screen.
            Files.write(new File(dir, "face.jpg").toPath(), "not a photo".getBytes());
            aty.findViewById(R.id.tv_live_step).performClick();
            TestSupport.idleUntil(() -> "人脸照片无法识别，请重新拍摄".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(aty).peekNextStartedActivityForResult());
        } finally {
            TestSupport.backend();
        }
    }
}
