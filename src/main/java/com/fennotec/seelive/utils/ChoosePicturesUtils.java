/*
 * External storage helpers: a root path fixed when the class loads, a mounted-state check, and
 * names built from the current time.
 */
package com.fennotec.seelive.utils;

import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChoosePicturesUtils {

    /**
     * 外部存储根目录
     */
    public static final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * 最近一次保存的文件名
     */
    public static String IMAGE_CAPTURE_NAME = "";

    /**
     * 外部存储是否可用
     */
    public static boolean isHasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 以当前时间命名（不含扩展名）
     */
    public static String getImageName() {
        // The pattern runs down to milliseconds, so two names made in the same millisecond are
        // equal. Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }
}
