// Stand-in for the capture SDK's entry point (camera, ID-card OCR, liveness; not served). In place of the
// camera it reads front.jpg, back.jpg and face.jpg from the folder of the setting "capture.image.dir".
package com.allevex.faceid5sdk.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.allevex.faceid5sdk.listener.ResultListener;
import com.oliveapp.face.idcardcaptorsdk.captor.CapturedIDCardImage;
import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class DetectionAuthentic {

    /** The failure code the capture screen gives when it cannot start. */
    private static final String START_FAILED = "2002";

    private static DetectionAuthentic instance;

    private ResultListener listener;

    public static synchronized DetectionAuthentic getInstance(Context context, ResultListener listener) {
        if (instance == null)
            instance = new DetectionAuthentic();
        instance.listener = listener;
        return instance;
    }

    /** ID-card front with OCR: the image and the card's area, or a null area when it is no card image. */
    public void autenticateToCaptureIdCard(Context context, int mode) {
        final ResultListener resultListener = listener;
        final byte[] bytes = capture("front.jpg", resultListener);
        if (bytes == null)
            return;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        final DetectedRect rect = bitmap == null ? null : new DetectedRect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        answer(new Runnable() {
            @Override
            public void run() {
                resultListener.onIDCardImageCaptured(bytes, rect);
            }
        });
    }

    /** ID-card back, captured automatically. */
    public void autenticateToCaptor(Context context, int mode, int options) {
        final ResultListener resultListener = listener;
        final byte[] bytes = capture("back.jpg", resultListener);
        if (bytes == null)
            return;
        answer(new Runnable() {
            @Override
            public void run() {
                resultListener.onIDCardAutoCaptured(new CapturedIDCardImage(bytes));
            }
        });
    }

    /** Liveness: the captured face image. */
    public void autenticateToCaptureAction(Context context) {
        final ResultListener resultListener = listener;
        final byte[] bytes = capture("face.jpg", resultListener);
        if (bytes == null)
            return;
        answer(new Runnable() {
            @Override
            public void run() {
                resultListener.onFaceImageCaptured(bytes);
            }
        });
    }

    /** Answers on the main thread, as the capture screen does. */
    private static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Reads the image that stands for the camera; when there is none, reports that capture failed to start. */
    private byte[] capture(String name, final ResultListener resultListener) {
        final File file = new File(System.getProperty("capture.image.dir", "stubs/capture"), name);
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            answer(new Runnable() {
                @Override
                public void run() {
                    resultListener.onSDKUsingFail("无法读取采集图像: " + file, START_FAILED);
                }
            });
            return null;
        }
    }
}
