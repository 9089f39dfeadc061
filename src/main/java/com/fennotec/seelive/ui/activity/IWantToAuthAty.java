/*
 * Serves as the authentication home screen. At start it requests an update check and the LTSB_HOME
 * configuration text. The title's right button opens the result query and the main button opens
 * AuthNewAty. When launched with isShowResultPage true, it also opens AuthResultAty at once, on
 * top of itself. An update response with code 1 shows a dialog from AppUpdateDialog, which ignores
 * the back key when the update is marked enforced.
 */
package com.fennotec.seelive.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fennotec.seelive.R;
import com.fennotec.seelive.base.AtyMgr;
import com.fennotec.seelive.bean.LivingConfigOneBean;
import com.fennotec.seelive.bean.LivingDiscernUpgradeEntity;
import com.fennotec.seelive.bean.UpgradeHtsbInfoEntity;
import com.fennotec.seelive.network.HttpTaskManager;
import com.fennotec.seelive.network.TaskHandler;
import com.fennotec.seelive.ui.widget.AppUpdateDialog;
import com.fennotec.seelive.ui.widget.V;
import com.fennotec.seelive.utils.ToolsUtil;
import com.oliveapp.camerasdk.adpater.LogUtils;

import java.util.HashMap;

public class IWantToAuthAty extends BaseActivity {
    private ScrollView sv_iwanttoauth;
    private Button btn_goauth;
    private TextView tv_iwanttoauth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyMgr.getAppManager().addActivity(this);
        mContext = this;
        setContentLayout(R.layout.aty_iwanttoauth);
    }

    @Override
    protected void findViewById() {
        sv_iwanttoauth = V.f(this, R.id.sv_iwanttoauth);
        btn_goauth = V.f(this, R.id.btn_goauth);
        tv_iwanttoauth = V.f(this, R.id.tv_iwanttoauth);
        // The redirect does not finish this activity, so pressing back on AuthResultAty returns
        // here.
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("isShowResultPage", false)) {
                startActivity(new Intent(mContext, AuthResultAty.class));
            }
        }
    }

    @Override
    protected void initListener() {
        // onClick has no case for this view's id, so its clicks reach only super.onClick.
        tv_iwanttoauth.setOnClickListener(this);
        btn_goauth.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setActivityTitle("认证首页");
        // The title's left button is hidden and the right one is shown with the 查询结果 label before
        // its click listener is attached.
        setLeftButtonShows(false, null);
        setRightBtnShows(true, "查询结果");
        tv_baseRight.setOnClickListener(this);
        // Both requests are queued back to back. Only livingDiscernConfig shows the loading view,
        // so the update check runs without one.
        upgradeHtsbInfo();
        livingDiscernConfig();


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_baseRight:
                startActivity(new Intent(mContext, AuthResultAty.class));
                break;
            case R.id.btn_goauth:
                startActivity(new Intent(mContext, AuthNewAty.class));
                break;
        }
    }

    /**
     * Uses the same config endpoint as AuthAty but with key LTSB_HOME; on code 1 its text content,
     * prefixed by the blank_str resource, fills tv_iwanttoauth. Failures are shown as a toast.
     */
    private void livingDiscernConfig() {
        String url = "/lls/livingDiscernConfig/{config}";
        url = url.replace("{config}", "LTSB_HOME");
        showLoading();
        HttpTaskManager.addTask(url,
                new TaskHandler() {

                    @Override
                    public void taskResultSuccess(int status, String result) {
                        dismissLoading();
                        LivingConfigOneBean bean = null;
                        try {
                            bean = JSON.parseObject(result, LivingConfigOneBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bean != null && bean.getResult() != null && bean.getResult().getCode() == 1) {
                            tv_iwanttoauth.setText(getResources().getString(R.string.blank_str) + bean.getContentConfig().getConfigContent());
                        }
                    }

                    @Override
                    public void taskResultFail(int status, String result) {
                        dismissLoading();
                        toast(result);
                    }
                });
    }

    /**
     * Sends the app's version code and channel 20000; result code 1 is treated as an offered
     * update. Transport failures and parse errors are both ignored, so the screen behaves normally
     * when the check cannot complete.
     */
    private void upgradeHtsbInfo() {
        String url = "/lls/upgradeHtsbInfo";
        HashMap<String, String> params = new HashMap<>();
        params.put("versionCode", ToolsUtil.getAPPVersionCode(mContext));
        params.put("channel", "20000");
        LogUtils.e("msg", "map1: " + params.get("versionCode"));
        LogUtils.e("msg", "map2: " + params.get("channel"));

        HttpTaskManager.addTask(url,
                params,
                new TaskHandler() {

                    @Override
                    public void taskResultSuccess(int status, String result) {
                        UpgradeHtsbInfoEntity entity = null;
                        try {
                            entity = JSON.parseObject(result, UpgradeHtsbInfoEntity.class);
                        } catch (Exception e) {

                        }
                        if (entity != null && entity.getResult() != null) {

                            if (entity.getResult().getCode() == 1) {
                                showUpdateDialog(entity.getLivingDiscernUpgrade());
                            }
                        }

                    }

                    @Override
                    public void taskResultFail(int status, String result) {
                    }
                });
    }

    /**
     * The dialog's content comes from AppUpdateDialog.createAppUpdateDialog; this method only adds
     * back-key handling and shows the dialog.
     */
    private void showUpdateDialog(LivingDiscernUpgradeEntity updateInfo) {
        AppUpdateDialog dialog = new AppUpdateDialog(IWantToAuthAty.this);
        Dialog dial = dialog.createAppUpdateDialog(updateInfo);

        // Any isEnForce value other than "1" keeps the default key handling.
        if (updateInfo.getIsEnForce().equals("1")) {
            // Forced update: swallow the back key so the dialog cannot be dismissed
            dial.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Returning true consumes both the down and up events of the back key; other
                    // keys return false and get default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }

        dial.show();
    }

}
