/*
 * Passes the dialog's dismiss event on to the panel's confirmListener as onDismiss.
 */
package com.fenvavia.xinshoushu.beans;

import android.content.DialogInterface;

/**
 * 对话框消失监听
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {

    /**
     * MassSignatureDialog实例
     */
    private MassSignatureDialog panel;

    /**
     * 构造函数，传入MassSignatureDialog实例
     *
     * @param panel MassSignatureDialog实例
     */
    DialogDismissListener(MassSignatureDialog panel){
        this.panel = panel;
    }

    /**
     * confirmListener is read without a null check, so the panel needs one set before its dialog
     * is dismissed.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // 执行回调
        panel.confirmListener.onDismiss();
    }
}
