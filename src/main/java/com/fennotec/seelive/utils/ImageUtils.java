/*
 * Saves a Bitmap as a JPEG file named photoName plus ".jpg" inside a given folder, creating the
 * folder when it is missing. getInstance builds a new wrapper around a FragmentActivity on each
 * call, and the static save method does not use that wrapper.
 */
package com.fennotec.seelive.utils;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private FragmentActivity activity = null;

    public ImageUtils(FragmentActivity activity){
        this.activity = activity;
    }

    public static ImageUtils getInstance(FragmentActivity activity){

        ImageUtils imageUtils = new ImageUtils(activity);

        return imageUtils;
    }

    /**
     * save pic in sdcard
     * @param photoBitmap
     * @param path
     * @param photoName
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path,
                                          String photoName) {

        File photoFile = new File(path,photoName+".jpg");
        FileOutputStream fileOutputStream = null;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();// 创建文件夹
            }

            fileOutputStream = new FileOutputStream(photoFile);
            // With a null bitmap the stream has already created the file, which is then left
            // empty.
            if (photoBitmap != null) {
                // Quality 30 trades image detail for a smaller file; compress returns false when
                // encoding fails, and the flush is then skipped.
                if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 30,
                        fileOutputStream)) {
                    fileOutputStream.flush();
                }

            }
        } catch (FileNotFoundException e) {
            // The output file is deleted on an I/O error so no half-written file is left behind.
            photoFile.delete();
            e.printStackTrace();
        } catch (IOException e) {
            photoFile.delete();
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
