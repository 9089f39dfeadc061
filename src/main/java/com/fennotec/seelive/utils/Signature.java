/*
 * Sets up handwritten-signature capture with SignatureAPI and hands the results to a subclass. The
 * constructor configures a black pen, a signature box as wide as the screen and half its height,
 * and request data carrying a generated requestid. When a signature is captured, the datagram text
 * is saved through FileSave, the bitmap through CommUtil.saveAutographBitmap, and both paths go to
 * signaturePath. Any exception during setup is logged and swallowed.
 */
package com.fennotec.seelive.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.fenvavia.xinshoushu.Interface.OnSignatureResultListener;
import com.fenvavia.xinshoushu.SignatureAPI;
import com.fenvavia.xinshoushu.beans.DataObj;
import com.fenvavia.xinshoushu.beans.SignatureObj;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class Signature {

    private SignatureAPI mSignatureAPI;

    public Signature(final SignatureAPI mSignature, final Activity activity) {
        mSignatureAPI = mSignature;

        try {
            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;  // 屏幕宽度（像素）
            int height = metric.heightPixels;

            mSignatureAPI.setPenColor(Color.BLACK);

            //添加回调业务流水号信息
            mSignatureAPI.addDataObj(new DataObj(14));

            SignatureObj sign = new SignatureObj(20, "请签名", -1, -1);
            sign.single_dialog_width = width;
            sign.single_dialog_height = height / 2;
            String requestid = getRequestId();
            //json格式请参考接入文档
            String jsonStr = "{\"bjcaxssrequest\":{\"requestid\":\"" + requestid + "\",\"submitinfo\":{\"username\":\"55S15rig5p2O5Zub\",\"identityCardNbr\":\"000000000000000000\"},\"extinfo\":{\"areaId\":\"0128\",\"departmentId\":\"0128\",\"keyword\":\"55Sz6K+35Lq6L+WKnueQhuS6ug==\"}}}";

            mSignatureAPI.addSignatureObj(sign);
            mSignatureAPI.commit();

            mSignatureAPI.setData(14, jsonStr);

            mSignatureAPI.setOnSignatureResultListener(new OnSignatureResultListener() {
                @Override
                public void onSignatureResult(int data_type, Bitmap signature) {
                    // Runs when SignatureAPI reports a captured signature, and reads the upload
                    // datagram from the API at that moment.
                    String mSignedData = mSignatureAPI.getUploadDataGram();
                    mSignedData = Base64.encodeToString(mSignedData.getBytes(), Base64.NO_PADDING);
                    byte[] signedBytes = Base64.decode(mSignedData, Base64.NO_PADDING);
                    String content = new String(signedBytes);
                    String mSignedDataFile = FileSave.save(content,activity);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    signature.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    // mSignedDataFile is empty when FileSave finds no SD card, and it is passed to
                    // signaturePath as it is.
                    String mSignedImageFile = CommUtil.saveAutographBitmap(signature,activity);
                    signaturePath(mSignedDataFile,mSignedImageFile);
                }

                @Override
                public void onBufferSaved(boolean is_success) {
                }

                @Override
                public void onDialogDismiss(int data_type) {
                }

                @Override
                public void onDialogCancel(int data_type) {
                }
            });
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    public String getRequestId() {
        String orgNo = "99";
        // The ssss pattern pads seconds to four digits, so 7 seconds prints as 0007 and the
        // timestamp has 16 characters.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssss");
        Date date = new Date();
        // The result is 19 characters: "99", the 16-character timestamp and one random digit from
        // 0 to 9, so two calls in the same second share all but the last digit.
        return orgNo + format.format(date) + ((int) (Math.random() * 10));
    }

    /**
     * Receives the saved datagram file path and the signature image path; subclasses implement it.
     */
    public abstract void signaturePath(String xmlPath,String imgPath);
}
