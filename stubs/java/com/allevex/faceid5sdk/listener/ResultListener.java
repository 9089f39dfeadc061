// Stand-in for the capture SDK's result callbacks (the SDK is not served): the members the app implements.
package com.allevex.faceid5sdk.listener;

import com.oliveapp.face.idcardcaptorsdk.captor.CapturedIDCardImage;
import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

public interface ResultListener {

    void onIDCardImageCaptured(byte[] bytes, DetectedRect detectedRect);

    void onIDCardAutoCaptured(CapturedIDCardImage capturedIDCardImage);

    void onFaceImageCaptured(byte[] faceImages);

    void onSDKUsingFail(String errorMessage, String errorCode);
}
