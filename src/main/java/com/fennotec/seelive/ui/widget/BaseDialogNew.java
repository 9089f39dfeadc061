/*
 * A custom Dialog built from the d_base_new layout with a title, a message and two text buttons.
 * It is sized to 0.88 of the screen width and is not cancelled by outside taps. Each button keeps
 * its layout state until setButton1 or setButton2 configures it; from then on a tap forwards this
 * dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE to the listener. Tapping a button does not dismiss
 * the dialog.
 */
package com.fennotec.seelive.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennotec.seelive.R;

/**
 * 应用的提示对话框：标题、内容和两个按钮（按钮文字为null时隐藏该按钮），
 * 按钮的监听收到的是对话框本身。
 */
public class BaseDialogNew extends Dialog {

    private TextView dtv_base_title;
    private TextView dtv_base_msg;
    private TextView dbtn_base_1;
    private TextView dbtn_base_2;

    public BaseDialogNew(Activity activity) {
        super(activity, R.style.loadingProgressDialog);
        View layout = getLayoutInflater().inflate(R.layout.d_base_new, null);
        setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(false);
        dtv_base_title = V.f(layout, R.id.dtv_base_title);
        dtv_base_msg = V.f(layout, R.id.dtv_base_msg);
        dbtn_base_1 = V.f(layout, R.id.dbtn_base_1);
        dbtn_base_2 = V.f(layout, R.id.dbtn_base_2);
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is in pixels from the display width, cut to int: a 1080 px wide screen gives
        // 950.
        params.width = (int) (activity.getWindowManager().getDefaultDisplay().getWidth() * 0.88);    //宽度设置为屏幕的0.88
        // The changed width only takes effect once the attributes are written back.
        getWindow().setAttributes(params);
    }

    /**
     * 标题为空时不显示标题栏
     */
    public void setTitle(CharSequence title) {
        dtv_base_title.setText(title);
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the title.
        dtv_base_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence msg) {
        dtv_base_msg.setText(msg);
    }

    public void setButton1(String text, DialogInterface.OnClickListener listener) {
        // Button 1 reports BUTTON_NEGATIVE and button 2 reports BUTTON_POSITIVE, so one listener
        // shared by both buttons can tell them apart by which.
        setButton(dbtn_base_1, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public void setButton2(String text, DialogInterface.OnClickListener listener) {
        setButton(dbtn_base_2, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * 按钮2的背景
     */
    public void setButton2Bac(Context context, int resId) {
        // The context is used only to resolve resId into a drawable.
        dbtn_base_2.setBackgroundDrawable(ContextCompat.getDrawable(context, resId));
    }

    private void setButton(TextView button, String text, final DialogInterface.OnClickListener listener, final int which) {
        // Null text hides the button, while an empty string leaves it visible and blank.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the tap does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onClick(BaseDialogNew.this, which);
                }
            }
        });
    }
}
