/*
 * Tests SignatureAPI's single-signature flow under Robolectric. api() registers signature type 20
 * and data type 14, commits, sets data 14 to a JSON string and logs every listener callback into
 * events. confirm() draws on the latest dialog's DoodleCanvas and taps its first ImageButton, and
 * LivePhotosSignatureTest reuses it. The tests cover refusing an empty confirm, opening the upload
 * datagram with the RSA private key from the stubs directory and then 3DES, cancel events, and
 * buffering and restoring a business session.
 */
package com.fenvavia.xinshoushu;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.fennotec.seelive.TestSupport;
import com.fenvavia.xinshoushu.Interface.OnSignatureResultListener;
import com.fenvavia.xinshoushu.beans.DataObj;
import com.fenvavia.xinshoushu.beans.SignatureObj;
import com.fenvavia.xinshoushu.resources.SkinResources;
import com.fenvavia.xinshoushu.signview.DoodleCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

/** The single-signature dialog, the upload datagram and the business buffer. */
@RunWith(RobolectricTestRunner.class)
public class SingleSignatureTest {

    /**
     * JUnit creates a new instance for each test, so events and result start empty every time.
     */
    private final List<String> events = new ArrayList<>();
    private Bitmap result;

    private SignatureAPI api(Activity activity) throws Exception {
        SignatureAPI api = new SignatureAPI(activity, null);
        api.addSignatureObj(new SignatureObj(20, "请签名", -1, -1));
        api.addDataObj(new DataObj(14));
        api.commit();
        // In this helper the data value is set after commit; the datagram test expects it back
        // inside Context ID 14.
        api.setData(14, "{\"requestid\":\"r1\"}");
        api.setOnSignatureResultListener(new OnSignatureResultListener() {
            public void onSignatureResult(int type, Bitmap signature) { events.add("result" + type); result = signature; }
            public void onDialogCancel(int type) { events.add("cancel"); }
            public void onDialogDismiss(int type) { events.add("dismiss"); }
            public void onBufferSaved(boolean ok) { events.add("saved" + ok); }
        });
        return api;
    }

    /**
     * Pre-order walk, so the first ImageButton collected is OK and the last is cancel.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Draws a stroke (if asked) on the open dialog's canvas and taps OK (the first of its buttons). */
    static void confirm(boolean draw) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        View ok = null;
        for (View v : views) {
            // The stroke runs from (20, 20) through (60, 40) to (100, 30), and is drawn only when
            // draw is true.
            if (v instanceof DoodleCanvas && draw) {
                TestSupport.touch(v, MotionEvent.ACTION_DOWN, 20, 20);
                TestSupport.touch(v, MotionEvent.ACTION_MOVE, 60, 40);
                TestSupport.touch(v, MotionEvent.ACTION_UP, 100, 30);
            }
            if (v instanceof ImageButton && ok == null)
                ok = v;
        }
        // No looper idle follows the tap; callers that need posted work done idle on their own.
        TestSupport.touch(ok, MotionEvent.ACTION_DOWN, 1, 1);
        TestSupport.touch(ok, MotionEvent.ACTION_UP, 1, 1);
    }

    @Test
    public void emptyConfirmIsRefusedAndDrawnSignatureGivesDatagram() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignatureAPI api = api(activity);
        // Before any signature exists, the datagram must fail with a message that names
        // data_type=20.
        try {
            api.getUploadDataGram();
            fail("a necessary signature is missing");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains("data_type=20"));
        }

        api.showSingleInputDialog(20);
        // Tapping OK with no ink must show the toast, keep the dialog open and fire no callback.
        confirm(false);
        assertEquals("请输入签名信息", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(events.isEmpty());

        confirm(true);
        assertTrue(events.toString(), events.contains("result20"));
        assertNotNull(result);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(api.getSignatureBitmap(20));
        Dialog first = ShadowDialog.getLatestDialog();
        api.showSingleInputDialog(20); // the confirm released the lock: a new dialog opens
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The datagram's key opens with the server certificate's private key (stubs/backend).
        String xml = api.getUploadDataGram();
        String pem = new String(Files.readAllBytes(Paths.get(TestSupport.stubsDir(), "backend/xss-server-key.pem")));
        byte[] der = Base64.decode(pem.replaceAll("-----[A-Z ]+-----", ""), Base64.DEFAULT);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)));
        // EncKey holds the 3DES key, RSA/PKCS1-encrypted and Base64-encoded; decrypting it gives
        // the raw key bytes for EncData.
        byte[] key = rsa.doFinal(Base64.decode(field(xml, "EncKey"), Base64.DEFAULT));
        Cipher des = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        // EncData decrypts to the data XML, which must start with the signature context 20 and end
        // with context 14 holding the JSON given to setData.
        String data = new String(des.doFinal(Base64.decode(field(xml, "EncData"), Base64.DEFAULT)), "UTF-8");
        assertTrue(data, data.startsWith("<Data><Context ID=\"20\">") && data.endsWith("<Context ID=\"14\">{\"requestid\":\"r1\"}</Context></Data>"));
        assertEquals("FNSEELIVE0001", field(xml, "SignTID"));
        assertTrue(xml.contains("<DeviceInfo><Model>"));
    }

    @Test
    public void cancelDismissesOnceAndConfirmSeesTheRecordedPoints() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignatureAPI api = api(activity);
        api.showSingleInputDialog(20);
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        View cancel = null;
        for (View v : views)
            if (v instanceof ImageButton)
                cancel = v; // the last button
        // The cancel tap goes to the last ImageButton in tree order.
        TestSupport.touch(cancel, MotionEvent.ACTION_DOWN, 1, 1);
        TestSupport.touch(cancel, MotionEvent.ACTION_UP, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel gives exactly one cancel and one dismiss event, and no result.
        assertEquals(Arrays.asList("cancel", "dismiss"), events);

        String[] seen = new String[1];
        api.setOnSignatureResultListener(new OnSignatureResultListener() {
            // pointsB64 is read inside the result callback, proving the stroke points are recorded
            // by the time the result fires.
            public void onSignatureResult(int type, Bitmap signature) { seen[0] = api.selectedSignature.pointsB64; }
            public void onDialogCancel(int type) { }
            public void onDialogDismiss(int type) { }
            public void onBufferSaved(boolean ok) { }
        });
        // The dialog opens again after a cancel.
        api.showSingleInputDialog(20);
        confirm(true);
        assertNotNull(seen[0]);
    }

    private static String field(String xml, String name) {
        // The non-greedy group takes the first element's text; if none is found, the assertion
        // shows the whole XML.
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
        assertTrue(xml, m.find());
        return m.group(1);
    }

    @Test
    public void confirmWithBusinessSessionIsBufferedAndRestored() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SignatureAPI api = api(activity);
        // A blue pen is set before signing, so the restore can be checked against the black set on
        // the new instance below.
        api.setPenColor(0xff0000ff);
        api.setBusinessSessionID("order7", "sessionKey");
        api.showSingleInputDialog(20);
        confirm(true);
        // The buffer is saved asynchronously, so the test idles until onBufferSaved(true) arrives.
        TestSupport.idleUntil(() -> events.contains("savedtrue"));

        SignatureAPI restored = new SignatureAPI(activity, null);
        // Black is set first, so blue read back after the restore can only come from the saved
        // session.
        restored.setPenColor(0xff000000);
        // The right session ID with the wrong key must not restore.
        assertFalse(restored.restoreBusiness("order7", "otherKey"));
        assertTrue(restored.restoreBusiness("order7", "sessionKey"));
        assertNotNull(restored.getSignatureBitmap(20));
        // SkinResources is read through getInstance; its colour must be the buffered blue.
        assertEquals(0xff0000ff, SkinResources.getInstance(activity, null).getColor());

        // After the session is deleted, restoring it with the right key fails.
        assertTrue(restored.deleteBusinessSessionWithSub("order7"));
        assertFalse(restored.restoreBusiness("order7", "sessionKey"));
    }
}
