/*
 * Runs ActiveAty with an order that Flow creates on the local backend, with card pictures taken
 * from the folder named by capture.image.dir. It checks what a full capture shows, stores and
 * sends on. It also checks that a bad front image, a null back capture or a denied camera stops
 * the flow before LivePhotosAty. A dead button shows up as performClick returning false, which
 * means no click listener is set.
 */
package com.fennotec.seelive.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotec.seelive.R;
import com.fennotec.seelive.TestSupport;
import com.fennotec.seelive.utils.PathManager;
import com.fennotec.seelive.utils.ThreeDESUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The ID-card sides through the capture SDK, shown, saved and uploaded; then the name check opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActiveAtyTest {

    @Test
    public void capturedCardsAreShownSavedAndUploaded() {
        ActiveAty aty = Flow.activeAty();
        TextView tips = aty.findViewById(R.id.tv_active);
        // The tips text arrives asynchronously, so the test waits for its prefix before capturing.
        TestSupport.idleUntil(() -> tips.getText().toString().startsWith("温馨提示"));
        Intent next = Flow.uploadCards(aty);
        assertNotNull(((ImageView) aty.findViewById(R.id.iv_idcard_front)).getDrawable());
        assertEquals(View.VISIBLE, aty.findViewById(R.id.iv_idcard_back).getVisibility());
        assertTrue(new File(PathManager.getIDCardPath() + "reverseImg.jpg").length() > 0);
        assertEquals(LivePhotosAty.class.getName(), next.getComponent().getClassName());
        // The extras are 3DES-encrypted; once decrypted, they match the name and ID number that
        // Flow posted for this order.
        assertEquals("张三", ThreeDESUtil.decryptAndroidRequest(next.getStringExtra("name")));
        assertEquals("11010519491231002X", ThreeDESUtil.decryptAndroidRequest(next.getStringExtra("identityNum")));
        assertEquals(aty.getIntent().getStringExtra("merchantOrderId"), next.getStringExtra("merchantOrderId"));
    }

    @Test
    public void frontThatIsNoCardLeavesTheButtonDead() throws Exception {
        ActiveAty aty = Flow.activeAty();
        File dir = Files.createTempDirectory("capture").toFile();
        Files.write(new File(dir, "front.jpg").toPath(), "not a photo".getBytes());
        Files.copy(new File(System.getProperty("capture.image.dir"), "back.jpg").toPath(), new File(dir, "back.jpg").toPath());
        // Points the capture at a folder whose front.jpg holds plain text and whose back.jpg is a
        // real copy; the finally block's backend() call restores the stubs folder.
        System.setProperty("capture.image.dir", dir.getPath());
        try {
            aty.findViewById(R.id.rl_idcard_front).performClick();
            aty.findViewById(R.id.rl_idcard_back).performClick();
            // The back picture appearing shows that both captures were handled before the button
            // is checked.
            TestSupport.idleUntil(() -> ((ImageView) aty.findViewById(R.id.iv_idcard_back)).getDrawable() != null);
            assertFalse(aty.findViewById(R.id.btn_livephotos).performClick());
        } finally {
            TestSupport.backend();
        }
    }

    @Test
    public void cardTextsStayInTheAppsOwnFiles() {
        ActiveAty aty = Flow.activeAty();
        aty.findViewById(R.id.rl_idcard_front).performClick();
        aty.findViewById(R.id.rl_idcard_back).performClick();
        // Waiting for 2.txt lets the capture work finish; 1.txt must then hold data in getFilesDir
        // and must not exist under the SD-card root.
        TestSupport.idleUntil(() -> new File(aty.getFilesDir(), "2.txt").exists());
        assertTrue(new File(aty.getFilesDir(), "1.txt").length() > 0);
        assertFalse(new File(PathManager.getSdCardRootPath(), "1.txt").exists());
    }

    @Test
    public void backCaptureWithoutImageLeavesTheButtonDead() {
        TestSupport.backend();
        ActiveAty aty = Robolectric.buildActivity(ActiveAty.class).setup().get();
        // Built without extras and fed a null capture directly, without going through the camera.
        aty.onIDCardAutoCaptured(null);
        assertFalse(aty.findViewById(R.id.btn_livephotos).performClick());
    }

    @Test
    public void deniedCameraGivesItsToast() {
        TestSupport.backend();
        ActiveAty aty = Robolectric.buildActivity(ActiveAty.class).setup().get();
        aty.findViewById(R.id.rl_idcard_back).performClick();
        String[] asked = shadowOf(aty).getLastRequestedPermission().requestedPermissions;
        // Request code 1, with the first permission denied and the others 0, which is
        // PERMISSION_GRANTED.
        aty.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals("拒绝申请权限", ShadowToast.getTextOfLatestToast());
    }
}
