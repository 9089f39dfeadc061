/*
 * Base for fragments: once the activity exists it binds views, sets listeners and fills content
 * through three abstract hooks in that order. It also supplies shared helpers for a loading
 * dialog, toasts, a one-button confirm dialog and grey/red colouring of text around 除…外.
 */
package com.fennotec.seelive.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.fennotec.seelive.R;
import com.fennotec.seelive.ui.widget.BaseDialogNew;
import com.fennotec.seelive.ui.widget.DialogUtils;
import com.fennotec.seelive.ui.widget.LMToast;
import com.fennotec.seelive.ui.widget.PDialog;
import com.fennotec.seelive.utils.ToolsUtil;

/**
 * Fragment的基类，所有的Fragment统一继承自此，方便处理公共逻辑
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public Context mContext;
    public View mView;
    private PDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the context from BaseApp, not from getActivity().
        mContext = BaseApp.getContext();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, after the activity is created, so findView can reach the views; the hooks run
        // in bind, listen, fill order.
        findView();
        initListeners();
        initView();
    }

    /**
     * 初始化View
     */
    protected abstract void findView();

    /**
     * 设置监听器
     */
    protected abstract void initListeners();

    /**
     * 初始化界面，包括文本、图标
     */
    protected abstract void initView();

    /**
     * The parameter is not used. The dialog is built once from getActivity() and reused, and any
     * failure is only printed.
     */
    public void showLoading(Context mContext) {
        try {
            if (mLoadingDialog == null) {
                mLoadingDialog = new PDialog(getActivity());
            }
            mLoadingDialog.createProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when a dialog had been created and was cancelled. Returns false if showLoading
     * never created one or if cancelling threw.
     */
    public boolean dismissLoading() {
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.cancelLoadingProgressDialog();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        //请不要在子类继承此方法，如果需要直接处理View点击事件，请在子类自行setOnClickListener
        if (ToolsUtil.isFastDoubleClick()) {

        }
    }

    public void toast(String text) {
        LMToast.showToast(text);
    }

    public void toast(int res) {
        LMToast.showToast(res);
    }

    public void showSimpleDialog(FragmentActivity activity, String title, String msg) {
        BaseDialogNew mDialog = DialogUtils.getInstance().showDialog(activity, title, msg);
        // Button1 is cleared, so only the 确认 button remains, and it just dismisses the dialog.
        mDialog.setButton1(null, null);
        mDialog.setButton2("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog.setButton2Bac(mContext, R.drawable.selector_btn_1);
        mDialog.show();
    }


    public Spanned colourStringAll(String str) {
        // Example: "请除A外B" gives grey "请", red "除A外", then a space and grey "B". If 除 is missing,
        // substring(0, -1) throws.
        String before = str.substring(0, str.indexOf("除"));//除前的字符串
        String between = str.substring(str.indexOf("除"), str.indexOf("外") + 1);//除和外之间的字符串
        String after = str.substring(str.indexOf("外") + 1, str.length());//外后面的字符串
        return Html.fromHtml("<font color='#888888'>" + before + "</font>" + "<font color='#FF0000'>" + between + "</font>"
                + " <font color='#888888'>" + after + "</font>");
    }

}
