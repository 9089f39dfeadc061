/*
 * Writes a string to a new .txt file under the SD card's O2O/txt folder and returns that file's
 * path. The file name comes from ChoosePicturesUtils.getImageName() and is also stored in the
 * shared static ChoosePicturesUtils.IMAGE_CAPTURE_NAME.
 */
package com.fennotec.seelive.utils;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileSave
{
    public static final String SAVE_PATH_CROP_SDCARD = "O2O/txt";

    public static String  save(String content, Activity activity){

        String path="";

        //先验证手机是否有sdcard
        if (ChoosePicturesUtils.isHasSdcard())
        {
            File tempFile = new File(ChoosePicturesUtils.SDCARD_ROOT_PATH, SAVE_PATH_CROP_SDCARD);
            if (!tempFile.exists())
            {
                tempFile.mkdirs();
            }
            // 给要保存的文本文件命名
            ChoosePicturesUtils.IMAGE_CAPTURE_NAME = ChoosePicturesUtils.getImageName() + ".txt";

            File txtFile = new File(tempFile,ChoosePicturesUtils.IMAGE_CAPTURE_NAME );

            path = txtFile.getPath();


        } else
        {
            // Without an SD card, path stays empty, so opening the stream below fails and the
            // empty path is returned.
            Toast.makeText(activity, "您的SD卡现在不可用", Toast.LENGTH_SHORT).show();
        }

        File file = new File(path);

        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {


            // getBytes uses the platform default charset.
            fileOutputStream.write(content.getBytes());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // 写入失败：不返回未写完的路径
            path = "";
        }



        return path;
    }
}
