// Stand-in for the capture SDK's log helper (the SDK is not served): hands on to android.util.Log.
package com.oliveapp.face.livenessdetectorsdk.utilities.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
