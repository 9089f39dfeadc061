/*
 * Decodes image bytes into a Bitmap through BitmapFactory, passing the caller's options on
 * unchanged.
 */
package com.fennotec.seelive.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * 字节数组转Bitmap，null或无法解码时返回null
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        // This guard is needed because bytes.length is read below.
        if (bytes == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
    }
}
