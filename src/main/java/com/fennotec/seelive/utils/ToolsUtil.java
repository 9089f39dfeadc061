/*
 * Small static helpers: a time-based repeat-click guard, the app's versionCode as text, and a
 * file's whole content as unwrapped Base64.
 */
package com.fennotec.seelive.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ToolsUtil {

    /**
     * Shared by every caller in the process, so a tap on one button and then another within 500 ms
     * also counts as a repeat.
     */
    private static long lastClickTime = 0;

    /**
     * 两次点击间隔小于500毫秒视为重复点击
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Example: calls at 1000 and 1400 ms give 400 < 500, so true. The time is stored even
        // then, so taps every 400 ms all stay "fast".
        boolean fast = time - lastClickTime < 500;
        lastClickTime = time;
        return fast;
    }

    /**
     * 获取应用的版本号（versionCode）
     */
    public static String getAPPVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty string, not null, when the package lookup fails.
            return "";
        }
    }

    /**
     * 文件内容的Base64编码（不换行），读取失败返回null
     */
    public static String encodeImageToBase64(Context context, String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try {
            FileInputStream fis = new FileInputStream(file);
            int off = 0;
            int len;
            // read may return fewer bytes than asked, so the loop keeps filling from the current
            // offset until the array is full or the stream ends.
            while (off < data.length && (len = fis.read(data, off, data.length - off)) != -1) {
                off += len;
            }
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
