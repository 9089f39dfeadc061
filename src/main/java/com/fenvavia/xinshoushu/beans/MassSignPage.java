package com.fenvavia.xinshoushu.beans;

import android.content.Context;

import com.fenvavia.xinshoushu.resources.SkinResources;
import com.fenvavia.xinshoushu.signview.SignPageLayout;

/**
 * 签名页面
 */
final class MassSignPage extends SignPageLayout {

    /**
     * MassSignatureDialog 实例
     */
    private MassSignatureDialog panel;

    /**
     * 构造函数
     *
     * @param panel   MassSignatureDialog 实例
     * @param context 上下文
     * @param skin    皮肤样式
     * @param tip     提示内容
     */
    MassSignPage(MassSignatureDialog panel, Context context, SkinResources skin, String tip){
        super(context, skin, tip);
        this.panel = panel;
    }

    /**
     * Every page change puts the panel's doodle view back into pen mode, so drawing on the new
     * page starts with the pen.
     */
    @Override
    public final void onPageChanged() {
        panel.doodleView.setPenMode();
    }
}
