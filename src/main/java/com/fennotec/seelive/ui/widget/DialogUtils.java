/*
 * A lazily created singleton whose showDialog builds a BaseDialogNew with a title and message but
 * does not show it; the caller sets the buttons and calls show.
 */
package com.fennotec.seelive.ui.widget;

import android.support.v4.app.FragmentActivity;

/**
 * 创建应用的提示对话框（由调用处设置按钮后 show）
 */
public class DialogUtils {

    private static DialogUtils instance;

    public static synchronized DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    public BaseDialogNew showDialog(FragmentActivity activity, String title, String msg) {
        BaseDialogNew dialog = new BaseDialogNew(activity);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        return dialog;
    }
}
