/*
 * Shows an app-update dialog and, once the user confirms, downloads the new APK on a background
 * DownloadThread and then launches the package installer. The constructor creates mDownloadHandler
 * first. createAppUpdateDialog then stores the progress views in fields that the handler updates.
 * The handler adds downloaded sizes into nowSize, calls install on completion and brings back the
 * download button on failure. apkName, set when the download starts, ties the downloaded file to
 * install.
 */
package com.fennotec.seelive.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennotec.seelive.R;
import com.fennotec.seelive.bean.LivingDiscernUpgradeEntity;
import com.fennotec.seelive.utils.DataUtil;
import com.fennotec.seelive.utils.DisplayUtils;
import com.fennotec.seelive.utils.DownloadThread;
import com.fennotec.seelive.utils.PathManager;
import com.fennotec.seelive.utils.PermissionsChecker;

import java.io.File;

public class AppUpdateDialog {

    /**
     * Running total of downloaded bytes. It is reset to zero on a failure message, so a retried
     * download counts from the start.
     */
    private int nowSize = 0;
    private String apkName = "";
    private FragmentActivity activity;
    private LayoutInflater inflater;
    private Handler mDownloadHandler;
    private ProgressBar progressBar1;
    private TextView dtv_upd_schedule;
    private LinearLayout dll_upd_schedule;
    private RelativeLayout drl_upd_schedule;

    public AppUpdateDialog(FragmentActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        initHandler();
    }

    private void initHandler() {
        // Messages are read as follows: arg1 is the total size, what 0 adds the chunk size in
        // arg2, what 1 means the download finished, and any other what means it failed. For
        // example, two what-0 messages with arg2 = 4096 and a total of 10000 leave nowSize at 8192
        // and the bar at 8192 of 10000.
        mDownloadHandler  = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages are dropped until createAppUpdateDialog has bound progressBar1. The
                // other view fields are bound in the same method.
                if (progressBar1 != null) {
                    int total = msg.arg1;
                    progressBar1.setMax(total);
                    if (msg.what == 0) {
                        nowSize += msg.arg2;
                        progressBar1.setProgress(nowSize);
                        dtv_upd_schedule.setText(DataUtil.formatTraffic(nowSize) + "/" + DataUtil.formatTraffic(total));
                    } else if (msg.what == 1) {
                        install();
                    } else {
                        // 下载失败：回到按钮，可重新下载
                        nowSize = 0;
                        dll_upd_schedule.setVisibility(View.VISIBLE);
                        drl_upd_schedule.setVisibility(View.INVISIBLE);
                        LMToast.showToast("下载失败，请重新下载");
                    }
                }

            }
        };
    }

    public Dialog createAppUpdateDialog(final LivingDiscernUpgradeEntity entity) {
        final Context context = activity;
        View layout = inflater.inflate(R.layout.d_update, null);
        final Dialog updateDialog = new Dialog(activity, R.style.loadingProgressDialog);
        updateDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        updateDialog.setCanceledOnTouchOutside(false);
        final ImageView iv_updbac = V.f(layout, R.id.iv_updbac);
        final TextView dtv_update_msg = V.f(layout, R.id.dtv_update_msg);
        final TextView dtv_update_left = V.f(layout, R.id.dtv_update_left);
        final TextView dtv_update_right = V.f(layout, R.id.dtv_update_right);
        dll_upd_schedule = V.f(layout, R.id.dll_upd_schedule);
        drl_upd_schedule = V.f(layout, R.id.drl_upd_schedule);
        progressBar1 = V.f(layout, R.id.progressBar1);
        dtv_upd_schedule = V.f(layout, R.id.dtv_upd_schedule);
        // The header image becomes a square 30% of the display width, for example 324 × 324 px on
        // a display 1080 px wide. It is centred and has a 10 dp top margin.
        LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams((int) (DisplayUtils.getInstance(context).getDisplayWidth(activity) * 0.3), (int) (DisplayUtils.getInstance(context).getDisplayWidth(activity) * 0.3));
        ivParams.gravity = Gravity.CENTER_HORIZONTAL;
        ivParams.setMargins(0, DisplayUtils.dip2px(context, 10), 0, 0);
        iv_updbac.setLayoutParams(ivParams);

        dtv_update_msg.setText(entity.getUpgradeContent());

        dtv_update_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.cancel();
            }
        });
        dtv_update_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the checker's checkPermissions returns true, the click ends here and no
                // download starts.
                if (PermissionsChecker.getInstance(activity).checkPermissions("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    return;
                }
                dll_upd_schedule.setVisibility(View.INVISIBLE);
                drl_upd_schedule.setVisibility(View.VISIBLE);
                // apkName must be set before the thread starts, because install builds the file
                // path from it when the completion message arrives.
                apkName = entity.getVersionCode() + ".apk";
                DownloadThread downloadThread = new DownloadThread(entity.getVersionCode(), entity.getDownLoadUrl(), mDownloadHandler);
                downloadThread.start();

                // This key listener is installed only after a download has started. From then on
                // it consumes the back key and shows a toast, so the dialog cannot be closed with
                // back while downloading.
                updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean isBack = false;
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            LMToast.showToast("正在下载更新，请稍候...");
                            isBack = true;
                        }
                        return isBack;
                    }
                });

            }
        });

        // An IsEnForce value of "1" hides the left button, which is the button that cancels the
        // dialog.
        dtv_update_left.setVisibility(entity.getIsEnForce().equals("1") ? View.GONE : View.VISIBLE);

        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams params = updateDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        params.width = (int) (display.getWidth() * 0.88);    //宽度设置为屏幕的0.88
        updateDialog.getWindow().setAttributes(params);     //设置生效

        if (!activity.isFinishing()) {
            updateDialog.setCancelable(true);
        }

        return updateDialog;
    }

    public void install() {
        // Looks for the APK at PathManager.APK_DIR plus apkName. If the path is missing or is not
        // a regular file, it shows a toast instead of installing.
        File file = new File(PathManager.APK_DIR + apkName);
        if (file.exists()) {
            if (file.isFile()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = FileProvider.getUriForFile(activity, "com.fennotec.seelive.ui.activity.IWantToAuthAty",  file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.parse("file://" + PathManager.APK_DIR + apkName), "application/vnd.android.package-archive");
                }
                activity.startActivity(intent);
                // The app's own process is killed right after the installer is started.
                android.os.Process.killProcess(android.os.Process.myPid());
            } else{
                LMToast.showToast("文件错误");
            }
        } else {
            LMToast.showToast("文件丢失，请重新下载");
        }
    }

}
