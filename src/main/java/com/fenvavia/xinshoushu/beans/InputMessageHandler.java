/*
 * Applies input-box changes chosen by msg.what: 1 inserts a glyph bitmap, 2 deletes around a
 * character position, 3 and 5 show prompts, and 4 reports that input is complete. Each glyph is
 * the four-character text "face" covered by a BitmapSpan whose index field is its glyph number, so
 * a character offset maps to a glyph index by dividing by 4. IdleInputListener posts 1 and 4, and
 * the input buttons post 5. The spans' index values must stay in step with their order in the
 * text, or deletion picks the wrong neighbours.
 */
package com.fenvavia.xinshoushu.beans;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.Toast;

import com.fenvavia.xinshoushu.signview.BitmapSpan;

/**
 * 批量输入消息处理
 */
final class InputMessageHandler extends Handler {

    /**
     * MassSignatureDialog实例
     */
    private MassSignatureDialog panel;

    /**
     * 构造函数，传入MassSignatureDialog实例
     *
     * @param panel MassSignatureDialog实例
     */
    InputMessageHandler(MassSignatureDialog panel){
        // The implicit Handler() constructor binds to the calling thread's Looper, so messages are
        // handled on the thread that builds this object, and that thread needs a Looper.
        this.panel = panel;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg != null){
            int selectionStart = 0;
            Bitmap addBitmap;
            switch (msg.what) {
                case 1: // 向输入框添加字
                    addBitmap = (Bitmap) msg.obj;
                    // 生成span
                    BitmapSpan addBitmapSpan = new BitmapSpan(panel.context, addBitmap);
                    // The four characters only carry the span, which is set over offsets 0 to 4
                    // below.
                    SpannableString addSpannableString = new SpannableString("face");
                    // 获取当前字数
                    int count = panel.inputText.getCharCount();
                    // 获取光标位置，此处光标位置与字数项对应
                    selectionStart = panel.inputText.getSelectionStart();
                    // 获取输入框内容
                    Editable addEditable = panel.inputText.getEditableText();
                    // 如果字数达到最大，显示“输入完成！”
                    if (count / 4 == panel.maxCount - 1) {
                        // Shown when this glyph is the last one allowed. For example, maxCount 5
                        // and count 16 give 16 / 4 = 4 = 5 - 1.
                        panel.tipView.showMessage("输入完成！");
                    }
                    //如果不是光标在末尾，将汉字插入到指定位置
                    if (selectionStart >= 0 && selectionStart < panel.inputText.length()) {

                        // 设置span
                        addBitmapSpan.index = selectionStart / 4;
                        // For a mid-text insert with the cursor at offset 8, the new span gets
                        // index 2. Every existing span with index 2 or more then moves up by one,
                        // so the indexes stay contiguous.
                        BitmapSpan[] addBitSpan = addEditable.getSpans(0, addEditable
                                .length(), BitmapSpan.class);
                        // getSpans gives no index order, so each span at or after the cursor's
                        // glyph moves up by one.
                        for (int i = 0; i < addBitSpan.length; i++) {
                            if (addBitSpan[i].index >= addBitmapSpan.index) {
                                addBitSpan[i].index += 1;
                            }
                        }
                        addSpannableString.setSpan(addBitmapSpan, 0, 4,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 在光标位置添加
                        panel.inputText.insertSpan(selectionStart, addSpannableString);
                        // 布局自适应
                        panel.refreshLayout();
                    } else { // 否则，在尾部添加
                        // 设置span
                        addBitmapSpan.index = count / 4;
                        // At or past the end no existing span moves, and the new glyph's index is
                        // count / 4.
                        addSpannableString.setSpan(addBitmapSpan, 0, 4,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // 在尾部添加
                        panel.inputText.appendSpan(addSpannableString);
                    }
                    // 清空输入模块的内容
                    panel.writingPad.clearInput();
                    break;

                // msg.obj must carry an Integer character offset; unboxing a missing value would
                // throw.
                case 2: // 向输入框删除字
                    // 获取光标位置，此处光标位置与字数下标对应
                    int position = (Integer) msg.obj;
                    // 获取输入框内容
                    Editable deleteEditable = panel.inputText.getEditableText();
                    // 获取所有span
                    BitmapSpan[] deleteSpans = deleteEditable.getSpans(0, deleteEditable.length(), BitmapSpan.class);
                    // 给所有span按照顺序排序
                    for (int i = 0; i < deleteSpans.length; i++) {
                        // Sorts the spans by index, ascending and in place, because getSpans
                        // returns them in no set order.
                        for (int j = i; j < deleteSpans.length; j++) {
                            if (deleteSpans[j].index  < deleteSpans[i].index) {
                                BitmapSpan temp = deleteSpans[i];
                                deleteSpans[i] = deleteSpans[j];
                                deleteSpans[j] = temp;
                            }
                        }
                    }
                    // 获取当前光标所在字的span下标
                    selectionStart = position / 4;
                    // Picks the glyphs on each side of the cursor and passes null for a missing
                    // side. For example, position 8 gives glyph 2, so spans[1] and spans[2] are
                    // passed; position 0 passes null and spans[0]; an empty box deletes nothing.
                    if (deleteSpans.length != 0) {
                        // 在开头删除
                        if (selectionStart == 0){
                            panel.deleteBetween(null, deleteSpans[0]);
                        } else {
                            // 在结尾删除（"\n"的情况下）
                            if (selectionStart == deleteSpans.length) {
                                panel.deleteBetween(deleteSpans[selectionStart - 1], null);
                            } else {
                                // 正常的删除
                                panel.deleteBetween(deleteSpans[selectionStart - 1], deleteSpans[selectionStart]);
                            }
                        }
                    }
                    break;

                case 3: // 用户停止输入
                    // 清空输入板内容
                    panel.writingPad.clear();
                    // 提示请输入
                    Toast.makeText(panel.context, "请在输入框内输入",Toast.LENGTH_LONG).show();
                    break;

                case 4: // 用户已经输完
                    // 提示用户
                    Toast.makeText(panel.context, "您已输入完毕",Toast.LENGTH_LONG).show();
                    // 清空输入板中内容
                    panel.writingPad.clear();
                    // 清空文本内容
                    panel.hintText.setText("");
                    break;

                case 5:
                    // 提示请用户输入完成
                    Toast.makeText(panel.context, "请您将确认信息输入完毕",Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

            // Handler's own handleMessage does nothing, so this call adds no behaviour.
            super.handleMessage(msg);
        }
    }
}
