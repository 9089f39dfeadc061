/*
 * Passes the dialog's dismiss event on to the panel's confirmListener as onDismiss.
 */
package com.fenvavia.xinshoushu.beans;

import android.content.DialogInterface;

/**
 * 对话框消失监听
 */
final class PanelDismissListener implements DialogInterface.OnDismissListener {

    /**
     * MassSignatureDialog实例
     */
    private MassSignatureDialog panel;

    /**
     * 构造函数，传入MassSignatureDialog实例
     *
     * @param panel MassSignatureDialog实例
     */
    PanelDismissListener(MassSignatureDialog panel){
        this.panel = panel;
    }

    /**
     * No null check is made on confirmListener, so the panel must have one set before its dialog
     * can be dismissed.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // 执行回调
        panel.confirmListener.onDismiss();
    }
}
