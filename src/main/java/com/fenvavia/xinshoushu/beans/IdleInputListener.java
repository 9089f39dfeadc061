/*
 * When the writing pad goes idle after a stroke, this turns the stroke into a glyph bitmap, or
 * into a "finished" message once the limit is reached, and posts it to the panel's handler, which
 * applies it to the input box.
 */
package com.fenvavia.xinshoushu.beans;

import android.graphics.Bitmap;
import android.os.Message;

import com.fenvavia.xinshoushu.signview.OnIdleListener;

/**
 * 用户输入超时监听
 */
final class IdleInputListener implements OnIdleListener {

    /**
     * MassSignatureDialog实例
     */
    private MassSignatureDialog panel;

    /**
     * 构造函数
     *
     * @param panel MassSignatureDialog实例
     */
    IdleInputListener(MassSignatureDialog panel){
        this.panel = panel;
    }

    @Override
    public final void onIdle() {
        // 确认输入
        if (panel.writingPad.hasStroke) {
            // The flag is reset first, so a second idle callback with no new stroke sends nothing.
            panel.writingPad.hasStroke = false;
            // Both lengths are divided by 4 and compared with maxCount. For example, maxCount 3
            // and 12 units of content give 3 >= 3, so message 4 is sent instead of a glyph.
            if (panel.inputText.getCharCount() / 4 >= panel.maxCount
                    || panel.inputText.getContent().length() / 4 >= panel.maxCount) {
                Message message = panel.handler.obtainMessage();
                message.what = 4;
                panel.handler.sendMessage(message);
            } else {
                
                Bitmap glyph = panel.captureBitmap();
                Message message = panel.handler.obtainMessage();

                message.what = 1;// 输入一个汉字
                message.obj = glyph;

                panel.handler.sendMessage(message);
            }


        }
    }
}
