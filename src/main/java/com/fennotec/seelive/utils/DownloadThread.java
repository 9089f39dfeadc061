/*
 * Downloads a file over HTTP on its own thread, saves it as APK_DIR plus versionCode plus ".apk",
 * and reports progress to a Handler. Construct it with the version, URL and Handler, then start
 * it. The Handler receives what=0 for each chunk read, what=1 after the last chunk, and -1 if any
 * exception occurs.
 */
package com.fennotec.seelive.utils;

import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

@NBSInstrumented
public class DownloadThread extends Thread{

    private String versionCode;
    private String downloadUrl;
    private Handler mDownloadHandler;

    public DownloadThread(String version_code, String download_url, Handler downloadHandler) {
        this.versionCode = version_code;
        this.downloadUrl = download_url;
        this.mDownloadHandler = downloadHandler;
    }

    @Override
    public void run() {

        InputStream input = null;
        RandomAccessFile randomAccessFile = null;

        LogUtils.e("进入子线程");

        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            input = conn.getInputStream();
            if (input != null) {

                File apkDir = new File(PathManager.APK_DIR);
                if (!apkDir.exists()) {
                    apkDir.mkdirs();
                }

                File file = new File(PathManager.APK_DIR + versionCode + ".apk");
                if (file.exists()) {
                    // Deleted first because RandomAccessFile writes from offset 0 without
                    // truncating, so a longer old file would keep its trailing bytes.
                    file.delete();
                    LogUtils.e("已删除文件");
                }

                // Mode rwd writes each chunk's content synchronously to storage.
                randomAccessFile = new RandomAccessFile(PathManager.APK_DIR + versionCode + ".apk",
                        "rwd");
                // getContentLength returns -1 when the server sends no length, and that value is
                // passed on unchanged.
                int contentLength = conn.getContentLength();

                int length = 0;
                // 缓冲数组
                byte[] buffer = new byte[0x1000];
                while ((length = input.read(buffer)) != -1) {
                    randomAccessFile.write(buffer, 0, length);
                    //发送子线程状态
                    Message mesg = new Message();
                    // arg2 is only this chunk's byte count, at most 4096, not a running total, so
                    // the Handler must add them up to show progress.
                    mesg.arg1 = contentLength;
                    mesg.what = 0;
                    mesg.arg2 = length;
                    mDownloadHandler.sendMessage(mesg);
                }

                Message mesg = new Message();
                mesg.what = 1;
                mDownloadHandler.sendMessage(mesg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 下载失败
            mDownloadHandler.sendEmptyMessage(-1);
        } finally {
            try {
                // Closed in finally so both streams are released on success and on failure alike.
                if (input != null) input.close();
                if (randomAccessFile != null) randomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
