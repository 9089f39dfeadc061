/*
 * Main authentication screen: it sets the main layout, titles the activity, and registers as the
 * result listener for the face and ID card SDK. Of those callbacks, only the SDK failure callback
 * does anything: it shows the error message in a short toast.
 */
package com.fennotec.seelive.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.allevex.faceid5sdk.activity.DetectionAuthentic;
import com.allevex.faceid5sdk.listener.ResultListener;
import com.fennotec.seelive.R;
import com.oliveapp.face.idcardcaptorsdk.captor.CapturedIDCardImage;
import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

public class MainActivity extends BaseActivity implements ResultListener{

    private int PER_REQUEST_CODE = 1;
    private DetectionAuthentic authentic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        // The title is set in initView, not onCreate.
        setActivityTitle("认证首页");
    }

    public void clickOCR(View v) {

    }

    public void clickFace(View v) {

    }

    public void clickCaptor(View v) {

    }

    @Override
    public void onIDCardImageCaptured(byte[] bytes, DetectedRect detectedRect) {

    }

    @Override
    public void onIDCardAutoCaptured(CapturedIDCardImage capturedIDCardImage) {

    }

    @Override
    public void onFaceImageCaptured(byte[] faceImages) {

    }

    /**
     * Only errorMessage is shown to the user; errorCode is not used here.
     */
    @Override
    public void onSDKUsingFail(String errorMessage, String errorCode) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
