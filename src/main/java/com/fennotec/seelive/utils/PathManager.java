/*
 * Builds the app's folder paths under a seelive folder on external storage, fixed when the class
 * loads; checkPath creates the idcard and apk folders.
 */
package com.fennotec.seelive.utils;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的目录，均以"/"结尾
 */
public class PathManager {

    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/seelive/";
    /**
     * 下载的升级安装包目录
     */
    public static final String APK_DIR = ROOT_PATH + "apk/";

    /**
     * 创建应用所用的目录
     */
    public static void checkPath() {
        // mkdirs also creates missing parent folders. It returns false rather than throwing when
        // the folder already exists or cannot be made.
        new File(getIDCardPath()).mkdirs();
        new File(APK_DIR).mkdirs();
    }

    /**
     * 身份证照片目录
     */
    public static String getIDCardPath() {
        return ROOT_PATH + "idcard/";
    }

    /**
     * 应用根目录
     */
    public static String getSdCardRootPath() {
        return ROOT_PATH;
    }
}
