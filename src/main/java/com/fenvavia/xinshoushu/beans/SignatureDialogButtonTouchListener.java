/*
 * Handles touches on the signature dialog's confirm, clear and cancel buttons, swapping each
 * button between its pressed and normal skin drawables on ACTION_DOWN and ACTION_UP. On release,
 * confirm checks signatureView.hasStroke and either prompts the user or calls dialog.confirm(),
 * clear wipes the canvas, and cancel calls dialog.cancel().
 */
package com.fenvavia.xinshoushu.beans;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

/**
 * 签名板按钮点击监听
 */
final class SignatureDialogButtonTouchListener implements View.OnTouchListener {

    /**
     * “确定”按钮
     */
    private final ImageButton okButton;
    /**
     * “重置”按钮
     */
    private final ImageButton clearButton;
    /**
     * “取消”按钮
     */
    private final ImageButton cancelButton;
    /**
     * 签名板
     */
    private SignatureDialog dialog;

    /**
     * 构造函数
     *
     * @param dialog         SignatureDialog实例
     * @param okButton       “确定”按钮
     * @param clearButton    “重置”按钮
     * @param cancelButton   “取消”按钮
     */
    SignatureDialogButtonTouchListener(SignatureDialog dialog, ImageButton okButton, ImageButton clearButton, ImageButton cancelButton) {
        this.dialog = dialog;
        this.okButton = okButton;
        this.clearButton = clearButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Buttons are matched by equals on the view, so the listener only acts on the three
        // instances it was built with; any other view gets false.
        if (v.equals(okButton)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 设置按下图标
                v.setBackgroundDrawable(dialog.config.getOkPressedDrawable());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // 设置松开图标
                v.setBackgroundDrawable(dialog.config.getOkDrawable());
                // An empty pad keeps the dialog open and shows a centred toast instead of
                // confirming.
                if (dialog.signatureView.hasStroke == false) {
                    Toast toast = Toast.makeText(dialog.context, "请输入签名信息", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return false;
                } else {
                    // 确认
                    dialog.confirm();
                }
                // Returning false on release lets the button's own onTouchEvent also see the
                // ACTION_UP.
                return false;
            }
        } else if (v.equals(clearButton)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 设置按下图标
                v.setBackgroundDrawable(dialog.config.getClearPressedDrawable());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // 设置松开图标
                v.setBackgroundDrawable(dialog.config.getClearDrawable());
                // 清除
                dialog.signatureView.clear();
            }
        } else if (v.equals(cancelButton)) {
            // cancel() hides the dialog, then calls onCancel if a listener is set; onDismiss follows
            // from the dialog's dismiss listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 设置按下图标
                v.setBackgroundDrawable(dialog.config.getCancelPressedDrawable());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // 设置松开图标
                v.setBackgroundDrawable(dialog.config.getCancelDrawable());
                // 取消
                dialog.cancel();
            }
        } else {
            return false;
        }

        // Returning true consumes ACTION_DOWN, the clear and cancel releases, and any other action
        // such as moves, so the button's own onTouchEvent skips them.
        return true;
    }
}
