/*
 * Drives LivePhotosAty's signature row end to end under Robolectric, against the HTTP backend that
 * TestSupport.backend() serves. order() creates an order with two form POSTs, and the tests start
 * the activity with the name, identityNum and webOrder fields from that order's reply. Each test
 * taps the row, then signs and confirms the dialog through SingleSignatureTest.confirm. A known
 * webOrder must turn the label into "签名已确认" in base_blue. An unknown one must leave the label text
 * as it was and keep the row clickable.
 */
package com.fenvavia.xinshoushu;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.fennotec.seelive.R;
import com.fennotec.seelive.TestSupport;
import com.fennotec.seelive.ui.activity.LivePhotosAty;
import com.fennotec.seelive.utils.ThreeDESUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Scanner;

import javax.imageio.ImageIO;

/** LivePhotosAty's signature row -> utils/Signature -> the dialog -> /lls/signature. */
@RunWith(RobolectricTestRunner.class)
public class LivePhotosSignatureTest {

    /** An order with its ID cards in, made at the backend as the earlier screens would. */
    private static JSONObject order() throws Exception {
        // Each field is encrypted with ThreeDESUtil.encryptAndroidRequest and then URL-encoded, so
        // the body splits cleanly into key=value pairs on "&" and "=".
        String form = "accNbr=" + enc(ThreeDESUtil.encryptAndroidRequest("13912345678"))
                + "&iccId=" + enc(ThreeDESUtil.encryptAndroidRequest("123456"))
                + "&linkIdCardNum=" + enc(ThreeDESUtil.encryptAndroidRequest("11010519491231002X"))
                + "&linkName=" + enc(ThreeDESUtil.encryptAndroidRequest("张三"));
        // post has already asserted result code 1, so the merchantOrderId read here exists for the
        // card upload below.
        String id = post("livingDiscernInfoRecord", form).getString("merchantOrderId");
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // A blank 40x30 RGB image written as JPEG gives decodable image bytes, and the same Base64
        // string is sent for both card sides.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        String img = enc(Base64.getEncoder().encodeToString(jpg.toByteArray()));
        // The card upload's answer is returned, not the first one, because the tests read name,
        // identityNum and webOrder from it.
        return post("uploadIdentityCard", "merchantOrderId=" + id + "&positiveImg=" + img + "&reverseImg=" + img);
    }

    /** A form value as RequestTask sends it: URL-encoded. */
    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * setDoOutput(true) makes HttpURLConnection send the form as a POST body. The reply is parsed
     * as JSON, and the test fails with the whole reply as its message unless result.code is 1.
     */
    private static JSONObject post(String endpoint, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(TestSupport.backend().rootUrl() + "/lls/" + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        // With "\\A" as delimiter, Scanner returns the entire response body as a single token.
        JSONObject answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        assertEquals(answer.toString(), 1, answer.getJSONObject("result").getInt("code"));
        return answer;
    }

    @Test
    public void signedRowIsUploadedAndTurnsBlue() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's sdcard
        JSONObject order = order();
        Intent intent = new Intent().putExtra("name", order.getString("name"))
                .putExtra("identityNum", order.getString("identityNum")).putExtra("webOrder", order.getString("webOrder"));
        LivePhotosAty aty = Robolectric.buildActivity(LivePhotosAty.class, intent).setup().get();
        TextView label = aty.findViewById(R.id.tv_live_signature);
        // The colour is saved before the click, so the last assertion proves it changed rather
        // than only matching base_blue.
        int before = label.getCurrentTextColor();
        aty.findViewById(R.id.ll_signature).performClick();

        SingleSignatureTest.confirm(true);

        // The upload finishes asynchronously, so the test idles until the label shows the
        // confirmed text.
        TestSupport.idleUntil(() -> "签名已确认".equals(label.getText().toString()));
        assertEquals(aty.getResources().getColor(R.color.base_blue), label.getCurrentTextColor());
        assertNotEquals(before, label.getCurrentTextColor());
    }

    @Test
    public void rejectedSignatureStaysUnsigned() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JSONObject order = order();
        Intent intent = new Intent().putExtra("name", order.getString("name"))
                .putExtra("identityNum", order.getString("identityNum")).putExtra("webOrder", "no-such-order");
        LivePhotosAty aty = Robolectric.buildActivity(LivePhotosAty.class, intent).setup().get();
        TextView label = aty.findViewById(R.id.tv_live_signature);
        String unsigned = label.getText().toString();
        aty.findViewById(R.id.ll_signature).performClick();

        SingleSignatureTest.confirm(true);

        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.img) != null
                && !ShadowDialog.getLatestDialog().isShowing()); // the upload's loading closed
        assertEquals(unsigned, label.getText().toString());
        // The row keeps its click listener after the failure, so the user can sign again.
        assertTrue(aty.findViewById(R.id.ll_signature).hasOnClickListeners());
    }
}
