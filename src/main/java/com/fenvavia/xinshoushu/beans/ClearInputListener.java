/*
 * Forwards the writing view's clear event to the MassSignatureDialog it was built with, which then
 * calls refreshLayout to re-fit its layout.
 */
package com.fenvavia.xinshoushu.beans;

import com.fenvavia.xinshoushu.signview.OnClearListener;

/**
 *  清除输入监听
 */
final class ClearInputListener implements OnClearListener {

    /**
     * MassSignatureDialog实例
     */
    private MassSignatureDialog panel;

    /**
     * 构造函数，传入MassSignatureDialog实例
     *
     * @param panel MassSignatureDialog实例
     */
    ClearInputListener(MassSignatureDialog panel){
        this.panel =panel;
    }

    @Override
    public final void onClear() {
        panel.refreshLayout();
    }
}
