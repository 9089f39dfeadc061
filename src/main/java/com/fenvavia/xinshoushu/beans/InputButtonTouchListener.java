package com.fenvavia.xinshoushu.beans;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * 按键点击监听
 */
final class InputButtonTouchListener implements View.OnTouchListener {

    /**
     * “确定”按钮
     */
    private final ImageButton confirmButton;
    /**
     * “取消”按钮
     */
    private final ImageButton cancelButton;
    /**
     * “退格”按钮
     */
    private final ImageButton deleteButton;
    /**
     * MassSignatureDialog实例
     */
    private MassSignatureDialog panel;

    /**
     * 构造函数
     *
     * @param panel         MassSignatureDialog实例
     * @param confirmButton “确定”按钮
     * @param cancelButton  “取消”按钮
     * @param deleteButton  “退格”按钮
     */
    InputButtonTouchListener(MassSignatureDialog panel, ImageButton confirmButton, ImageButton cancelButton, ImageButton deleteButton) {
        this.panel = panel;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.deleteButton = deleteButton;
    }

    /**
     * Returns true on ACTION_DOWN and on the cancel button's ACTION_UP. The confirm and backspace
     * ACTION_UP, and touches on other views, return false.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (v.equals(confirmButton)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 设置按下图标
                v.setBackgroundDrawable(panel.skin.getOkPressedDrawable());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // 设置松开按钮
                v.setBackgroundDrawable(panel.skin.getOkDrawable());
                // 如果输入框中没有输入内容，不处理
                if (panel.inputText.length() == 0) {
                    // The confirm guards run in this order. Only the glyph count check sends a
                    // message (code 5); the other three just ignore the tap.
                    return false;
                }
                // 如果现在用户正在输入中，不处理
                if (panel.writingPad.isWriting) {
                    return false;
                }

                // 输入被锁定时不处理
                if (panel.inputLocked) {
                    return false;
                }
                // 如果没有输完指定字数
                if (panel.inputText.getEditableText().length() / 4 < panel.maxCount) {
                    // Text length / 4 is the glyph count, so maxCount 3 needs at least 12
                    // characters.
                    Message message = panel.handler.obtainMessage();
                    message.what = 5;
                    panel.handler.sendMessage(message);
                    return false;
                }
                
                
                // 输入完成
                panel.setFinished(true);
                // 已输入
                panel.confirmed = true;

                // 更新点阵数据
                panel.signatureObj.pointsB64 = panel.writingPad.getPointsB64();

                // 执行回调
                if (panel.confirmListener != null) {
                    // onConfirm runs after pointsB64 is copied from the writing pad, and the
                    // dialog is hidden last.
                    panel.confirmListener.onConfirm();
                }

                // 隐藏对话框
                panel.hideDialog();
                return false;
            }
        } else if (v.equals(cancelButton)) {
            // This button cancels: the dialog is hidden first, then onCancel runs if a listener is
            // set; onDismiss follows from the dialog's dismiss listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 设置按下图标
                v.setBackgroundDrawable(panel.skin.getCancelPressedDrawable());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // 设置松开图标
                v.setBackgroundDrawable(panel.skin.getCancelDrawable());
                // 隐藏对话框
                panel.hideDialog();
                // 执行回调
                if (panel.confirmListener != null) {
                    // 执行取消回调
                    panel.confirmListener.onCancel();
                }
            }
        } else if (v.equals(deleteButton)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 设置按下图标
                v.setBackgroundDrawable(panel.skin.getDeletePressedDrawable());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // 设置松开图标
                v.setBackgroundDrawable(panel.skin.getDeleteDrawable());
                // 在光标位于末尾进行判断（"\n"的特殊情况）
                if (panel.inputText.getSelectionStart() == panel.inputText.length()) {
                    if (panel.inputText.deleteChar()) {
                        // 清空输入板内容
                        panel.writingPad.clear();
                    }
                } else {
                    // 删除字
                    if (panel.inputText.deleteChar()) {
                        // 清空输入板内容
                        panel.writingPad.clear();
                    }
                }

                return false;
            }
        } else {
            return false;
        }

        return true;
    }
}
