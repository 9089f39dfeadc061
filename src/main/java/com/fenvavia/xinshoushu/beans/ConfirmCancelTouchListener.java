package com.fenvavia.xinshoushu.beans;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * “确定”/“取消”按钮点击监听
 */
final class ConfirmCancelTouchListener implements View.OnTouchListener {

    /**
     * MassSignatureDialog实例
     */
    private MassSignatureDialog panel;
    /**
     * “确定”按钮
     */
    private final ImageButton confirmButton;
    /**
     * “取消”按钮
     */
    private final ImageButton cancelButton;

    /**
     * 构造函数，传入MassSignatureDialog实例，“确定”按钮，“取消”按钮
     *
     * @param panel             MassSignatureDialog实例
     * @param confirmButton     “确定”按钮
     * @param cancelButton      “取消”按钮
     */
    ConfirmCancelTouchListener(MassSignatureDialog panel, ImageButton confirmButton, ImageButton cancelButton){
        this.panel = panel;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }

    /**
     * Returns true for ACTION_DOWN and for other events on the two buttons. The confirm button's
     * ACTION_UP and touches on any other view return false.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (v.equals(confirmButton)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 设置按下图标
                v.setBackgroundDrawable(panel.skin.getOkPressedDrawable());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // 设置松开图标
                v.setBackgroundDrawable(panel.skin.getOkDrawable());
                // 涂鸦输入
                if (panel.doodleView.isComplete()) {
                    // Nothing but the icon reset happens until the doodle view reports completion.
                    // The finished and confirmed flags are set before onConfirm, so the callback
                    // already sees them.
                    panel.setFinished(true);
                    // 保存
                    panel.doodleView.saveSignature();
                    // 已完成
                    panel.confirmed = true;
                    // 执行回调
                    if (panel.confirmListener != null) {
                        panel.confirmListener.onConfirm();
                    }
                    // 隐藏对话框
                    panel.hideDialog();
                }
                return false;
            }
        } else if (v.equals(cancelButton)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 设置按下图标
                v.setBackgroundDrawable(panel.skin.getCancelPressedDrawable());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // 设置松开按钮
                v.setBackgroundDrawable(panel.skin.getCancelDrawable());
                // 隐藏对话框
                panel.hideDialog();
                // 执行回调
                if (panel.confirmListener != null) {
                    // The dialog is hidden before the callback runs. The signature is saved only
                    // when a listener is set and the skin has a bitmap; onDismiss follows from the
                    // dialog's dismiss listener.
                    if (panel.skin.getBitmap() != null) {
                        // 保存当前记录
                        panel.doodleView.saveSignature();
                    }
                    // 执行取消回调
                    panel.confirmListener.onCancel();
                }
            }
        } else {
            return false;
        }

        return true;
    }
}
