/*
 * Builds a modal notice dialog from a title and a message for the activity given at construction.
 * createAppNoticeDialog inflates the layout, fills the two text views, makes the single button
 * cancel the dialog and sizes the window, then returns the dialog unshown so the caller decides
 * when to show it.
 */
package com.fennotec.seelive.ui.widget;

import android.app.Dialog;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennotec.seelive.R;

public class AppNoticeDialog {

    private int nowSize = 0;
    private String apkName = "";
    private FragmentActivity activity;
    private LayoutInflater inflater;
    private Handler mDownloadHandler;
    private ProgressBar progressBar1;
    private TextView dtv_upd_schedule;

    public AppNoticeDialog(FragmentActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public Dialog createAppNoticeDialog(String title, String msg) {
        View layout = inflater.inflate(R.layout.d_notice, null);
        final Dialog noticeDialog = new Dialog(activity, R.style.loadingProgressDialog);
        noticeDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Touch-outside and back-key cancelling are both turned off, so the button's listener is
        // the only way this dialog closes.
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.setCancelable(false);
        final TextView dtv_notice_title = V.f(layout, R.id.dtv_notice_title);
        final TextView dtv_notice_msg = V.f(layout, R.id.dtv_notice_msg);
        final TextView dtv_notice_right = V.f(layout, R.id.dtv_notice_right);

        dtv_notice_title.setText(title);
        dtv_notice_msg.setText(msg);

        dtv_notice_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.cancel();
            }
        });


        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
        // The width is applied through the window attributes after setContentView. For a display
        // 1080 px wide it becomes (int)(1080 × 0.88) = 950 px.
        android.view.WindowManager.LayoutParams params = noticeDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        params.width = (int) (display.getWidth() * 0.88);    //宽度设置为屏幕的0.88
        noticeDialog.getWindow().setAttributes(params);     //设置生效
        return noticeDialog;
    }
}
