/*
 * Writes a signature Bitmap as PNG into the app's internal files folder under a timestamp name and
 * returns that path.
 */
package com.fennotec.seelive.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommUtil {

    /**
     * 签名图片保存为PNG，返回其路径；保存失败时该文件不存在
     */
    public static String saveAutographBitmap(Bitmap bitmap, Activity activity) {
        File file = new File(activity.getFilesDir(), ChoosePicturesUtils.getImageName() + ".png");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
        // After a failed write the same path is returned, but no file exists there.
        return file.getPath();
    }
}
