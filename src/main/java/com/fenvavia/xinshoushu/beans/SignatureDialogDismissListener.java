/*
 * Bridges the Android dialog's dismiss event to SignatureDialog.dismiss, which releases the canvas
 * and notifies the listener.
 */
package com.fenvavia.xinshoushu.beans;

import android.content.DialogInterface;

/**
 * 签名板消失监听
 */
final class SignatureDialogDismissListener implements DialogInterface.OnDismissListener {

    /**
     * SignatureDialog实例
     */
    private SignatureDialog dialog;

    /**
     * 构造函数，传入SignatureDialog实例
     *
     * @param dialog SignatureDialog实例
     */
    SignatureDialogDismissListener(SignatureDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // this.dialog names the SignatureDialog field, not the parameter of the same name.
        this.dialog.dismiss();
    }
}
