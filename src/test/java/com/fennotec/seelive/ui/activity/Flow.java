/*
 * Each helper builds on the one before it. activeAty creates an order through the real submit
 * request and opens ActiveAty for it, and uploadCards captures both sides and takes the
 * LivePhotosAty intent. livePhotos starts that screen, signed draws and confirms a signature,
 * startFace opens the face capture, and faceSent waits for the result-screen intent. All of them
 * share the local backend, the fixed NUMBER and the main looper that TestSupport.idleUntil runs
 * while requests finish.
 */
package com.fennotec.seelive.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fennotec.seelive.R;
import com.fennotec.seelive.TestSupport;
import com.fennotec.seelive.bean.LivingDiscernInfoRecordEntity;
import com.fennotec.seelive.network.HttpTaskManager;
import com.fennotec.seelive.network.TaskHandler;
import com.fennotec.seelive.utils.ThreeDESUtil;
import com.fenvavia.xinshoushu.signview.DoodleCanvas;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;

/** The way through the ID-card, name-check and liveness screens with a real order on the backend stand-in. */
final class Flow {

    static final String NUMBER = "13912345678";

    private Flow() {
    }

    /** ActiveAty as FragFirstAuth opens it for a new order, camera and storage granted. */
    static ActiveAty activeAty() {
        TestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(app, ActiveAty.class).putExtra("accNbr", NUMBER).putExtra("merchantOrderId", newOrder());
        return Robolectric.buildActivity(ActiveAty.class, intent).setup().get();
    }

    /** The card-user form's fields, encrypted and posted as FragFirstAuth does; the order id. */
    private static String newOrder() {
        // A one-element array lets the anonymous handler store the answer. A failure stores its
        // error text, so the wait also ends then, and that text becomes the order id.
        final String[] id = new String[1];
        HashMap<String, String> form = new HashMap<>();
        form.put("accNbr", ThreeDESUtil.encryptAndroidRequest(NUMBER));
        form.put("iccId", ThreeDESUtil.encryptAndroidRequest("567890"));
        form.put("linkIdCardNum", ThreeDESUtil.encryptAndroidRequest("11010519491231002X"));
        form.put("linkName", ThreeDESUtil.encryptAndroidRequest("张三"));
        form.put("linkMan", ThreeDESUtil.encryptAndroidRequest("13800138000"));
        HttpTaskManager.addTask("/lls/livingDiscernInfoRecord", form, new TaskHandler() {
            @Override
            public void taskResultSuccess(int code, String result) {
                id[0] = JSON.parseObject(result, LivingDiscernInfoRecordEntity.class).getMerchantOrderId();
            }

            @Override
            public void taskResultFail(int code, String result) {
                id[0] = result;
            }
        });
        // If a success answer carries no order id, id[0] stays null and the wait fails after its
        // 15-second limit.
        TestSupport.idleUntil(() -> id[0] != null);
        return id[0];
    }

    /** Captures both card sides and taps the button: the intent ActiveAty opens LivePhotosAty with. */
    static Intent uploadCards(ActiveAty aty) {
        aty.findViewById(R.id.rl_idcard_front).performClick();
        aty.findViewById(R.id.rl_idcard_back).performClick();
        View button = aty.findViewById(R.id.btn_livephotos);
        // The click listener is set asynchronously after the captures, so the test waits for it
        // rather than clicking at once.
        TestSupport.idleUntil(button::hasOnClickListeners);
        button.performClick();
        Intent next = TestSupport.nextStarted(aty);
        // Clearing the queue keeps this intent from being seen again by later checks on the same
        // activity.
        shadowOf(aty).clearNextStartedActivities();
        return next;
    }

    static LivePhotosAty livePhotos() {
        return Robolectric.buildActivity(LivePhotosAty.class, uploadCards(activeAty())).setup().get();
    }

    /** LivePhotosAty with its signature drawn, confirmed and accepted by the backend. */
    static LivePhotosAty signed() {
        LivePhotosAty aty = livePhotos();
        TextView label = aty.findViewById(R.id.tv_live_signature);
        String unsigned = label.getText().toString();
        aty.findViewById(R.id.ll_signature).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Draws one stroke on the first DoodleCanvas in the dialog: down at (20, 20), then moved
        // and lifted at (120, 80).
        TestSupport.touch(TestSupport.find(dialog, DoodleCanvas.class), MotionEvent.ACTION_DOWN, 20, 20);
        TestSupport.touch(TestSupport.find(dialog, DoodleCanvas.class), MotionEvent.ACTION_MOVE, 120, 80);
        TestSupport.touch(TestSupport.find(dialog, DoodleCanvas.class), MotionEvent.ACTION_UP, 120, 80);
        // A press and release at (5, 5) on the first ImageButton found depth-first in the dialog
        // confirms the drawing.
        TestSupport.touch(TestSupport.find(dialog, ImageButton.class), MotionEvent.ACTION_DOWN, 5, 5);
        TestSupport.touch(TestSupport.find(dialog, ImageButton.class), MotionEvent.ACTION_UP, 5, 5);
        // The label is compared with its text from before signing; a change shows the signature
        // was taken.
        TestSupport.idleUntil(() -> !label.getText().toString().equals(unsigned));
        return aty;
    }

    /** Taps "下一步" on a signed LivePhotosAty and starts the capture from the prompt; the prompt's text. */
    static String startFace(LivePhotosAty aty) {
        aty.findViewById(R.id.tv_live_step).performClick();
        String text = TestSupport.dialogMessage();
        // dbtn_base_2 is the prompt's second button, which starts the capture; the message is read
        // before it is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dbtn_base_2).performClick();
        return text;
    }

    /** The intent LivePhotosAty opens the result screen with after the face went to the backend. */
    static Intent faceSent() {
        LivePhotosAty aty = signed();
        startFace(aty);
        // The result screen is opened with startActivityForResult, so it is found in that queue
        // rather than among plain starts.
        TestSupport.idleUntil(() -> shadowOf(aty).peekNextStartedActivityForResult() != null);
        Intent result = shadowOf(aty).getNextStartedActivityForResult().intent;
        shadowOf(aty).clearNextStartedActivities();
        return result;
    }
}
