/*
 * Shows and hides a full-screen loading dialog with an animated image, either per instance or
 * through one static shared instance used by showLoading and dismissLoading. createProgressDialog
 * builds a new dialog only when none is showing, so repeated calls do not stack, and
 * cancelLoadingProgressDialog dismisses it. showDialogInterface is separate and shows a one-button
 * alert in any given context.
 */
package com.fennotec.seelive.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennotec.seelive.R;

public class PDialog {
    private Dialog loadingDialog;
    private LayoutInflater inflater;
    private Activity activity;
    private Resources resources;

    /**
     * Read only when createProgressDialog builds a dialog, so setDialogCancelable affects the next
     * dialog created, not one already showing.
     */
    private boolean cancelable = true;
    /**
     * Shared instance for the static methods. It is replaced whenever showLoading is called with a
     * different activity.
     */
    private static PDialog pDialog = null;

    public PDialog(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        resources = activity.getResources();
    }

    public void createProgressDialog() {
        if (activity != null && (loadingDialog == null || !loadingDialog.isShowing())) {
            View v = inflater.inflate(R.layout.loading_progress, null);// 得到加载view
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
            ImageView loadingImage = (ImageView) v.findViewById(R.id.img);
            Animation loadingAnimation = AnimationUtils.loadAnimation(activity, R.anim.loading_animation);
            loadingImage.startAnimation(loadingAnimation);

            // 创建自定义样式dialog
            loadingDialog = new Dialog(activity, R.style.loadingProgressDialog);
            loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            loadingDialog.setCanceledOnTouchOutside(false);
            // If the activity is finishing, the dialog is built but is neither made cancelable nor
            // shown.
            if (!activity.isFinishing()) {
                //是否可以用“返回键”取消
                loadingDialog.setCancelable(cancelable);
                loadingDialog.show();
            }
        }
    }

    public void setDialogCancelable(boolean cancelable){
        this.cancelable = cancelable;
    }

    public void cancelLoadingProgressDialog() {
        // Nothing is dismissed while the activity is finishing or when no dialog is showing.
        if (activity != null && !activity.isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        }
    }

    public void showDialogInterface(Context mContext, String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("通知");//设置Title
        builder.setMessage(msg);
        //设置一个PositiveButton
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    public static void showLoading(FragmentActivity activity) {
        try {
            if (pDialog == null || pDialog.activity != activity) {
                pDialog = new PDialog(activity);
            }
            pDialog.createProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true whenever a shared instance exists, whether or not a dialog was actually
     * showing.
     */
    public static boolean dismissLoading() {
        try {
            if (pDialog != null) {
                pDialog.cancelLoadingProgressDialog();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
