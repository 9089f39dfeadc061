/*
 * Clears the panel's writing pad when the attached view is clicked; text already in the input box
 * is not touched here.
 */
package com.fenvavia.xinshoushu.beans;

import android.view.View;

/**
 * 重置输入点击监听
 */
final class ResetClickListener implements View.OnClickListener {

    /**
     * MassSignatureDialog实例
     */
    private MassSignatureDialog panel;

    /**
     * 构造函数，传入MassSignatureDialog实例
     *
     * @param panel MassSignatureDialog实例
     */
    ResetClickListener(MassSignatureDialog panel){
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        panel.writingPad.clear();
    }
}
