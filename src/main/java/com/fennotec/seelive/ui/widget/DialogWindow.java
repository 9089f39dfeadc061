/*
 * Shows a popup that asks the user to enter or confirm a contact phone number, prefilled from an
 * encrypted value, and passes the entered number to LivePhotosResultAty.saveHTSBLinkNum. The
 * constructor inflates the layout, binds the views, sets the text and listeners, then configures
 * the popup window. That order matters because initListener writes to the views that findViewById
 * binds. showLoading and dismissLoading wrap a PDialog held by this popup.
 */
package com.fennotec.seelive.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennotec.seelive.R;
import com.fennotec.seelive.ui.activity.LivePhotosResultAty;
import com.fennotec.seelive.utils.ThreeDESUtil;

public class DialogWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View mPopView;

    private String linkNum;

    private ImageView d_window_close;
    private TextView d_window_title;
    private ClearEditText dtv_window_linknum;
    private Button d_btn_post;
    private PDialog pDialog = null;

    private LivePhotosResultAty activity;


    public DialogWindow(Context context, String linkNum, LivePhotosResultAty activity) {
        super(context);

        mContext = context;
        this.linkNum = linkNum;
        this.activity = activity;
        mPopView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.d_window_1, null);

        findViewById();
        initListener();
        initPopSettings();
    }


    private void findViewById() {
        d_window_close = V.f(mPopView, R.id.d_window_close);
        d_window_title = V.f(mPopView, R.id.d_window_title);
        dtv_window_linknum = V.f(mPopView, R.id.dtv_window_linknum);
        d_btn_post = V.f(mPopView, R.id.d_btn_post);
    }

    private void initListener() {
        d_window_close.setOnClickListener(this);
        d_btn_post.setOnClickListener(this);

        // linkNum is replaced by the result of ThreeDESUtil.decryptAndroidRequest. An empty result
        // leaves the field blank and sets a title asking the user to enter a number. Otherwise the
        // field is prefilled and the title asks the user to confirm it.
        linkNum = ThreeDESUtil.decryptAndroidRequest(linkNum);

        if (TextUtils.isEmpty(linkNum)) {
            d_window_title.setText("请输入您的联系号码，认证结果将会以短信的形式发送到此联系号码所在的手机，请注意查收");
        } else {
            dtv_window_linknum.setText(linkNum);
            d_window_title.setText("请确认您的联系号码，认证结果将会以短信的形式发送到此联系号码所在的手机，请注意查收");
        }
    }

    private void initPopSettings() {
        setContentView(mPopView);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimAlpha);// 设置动画
        // 0x99000000 is black at alpha 0x99 (153 of 255), which gives a translucent dark
        // background. The second setSoftInputMode call replaces the first, leaving adjust-resize
        // in effect.
        ColorDrawable dw = new ColorDrawable(0x99000000);
        this.setBackgroundDrawable(dw);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    public void showLoading() {
        try {
            if (pDialog == null) {
                pDialog = new PDialog(activity);
            }
            pDialog.createProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once showLoading has created a loader, this cancels it, also dismisses this popup and
     * returns true. Without one, it returns false and the popup stays open.
     */
    public boolean dismissLoading() {
        try {
            if (pDialog != null) {
                pDialog.cancelLoadingProgressDialog();
                dismiss();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.d_window_close:
                dismiss();
                break;
            case R.id.d_btn_post:
                // An empty number shows a toast and returns before the final dismiss, so the popup
                // stays open for input. Every other path, including close, reaches dismiss.
                if (TextUtils.isEmpty(dtv_window_linknum.getText().toString())) {
                    if (activity != null) {
                        LMToast.showToast("请输入电话号码");
                    }
                    return;
                }
                activity.saveHTSBLinkNum(dtv_window_linknum.getText().toString());
                break;
            default:
                break;
        }
        dismiss();
    }
}
