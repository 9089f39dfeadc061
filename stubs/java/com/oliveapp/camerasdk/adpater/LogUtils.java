// Stand-in for the capture SDK's camera log helper (the SDK is not served): hands on to android.util.Log.
package com.oliveapp.camerasdk.adpater;

import android.util.Log;

public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
