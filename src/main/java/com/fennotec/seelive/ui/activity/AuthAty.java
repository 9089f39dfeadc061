/*
 * Collects an account number, ICCID, ID card number, name and a contact number for real-person
 * verification, and submits them to the server. When the view is set up, it fetches the
 * LTSB_ICCIMG configuration and shows its sample image, which opens a full-screen viewer when
 * tapped. A shared text watcher recolours the submit button whenever the four required fields
 * change. A click rechecks those fields and rejects an ICCID containing anything but digits.
 * Otherwise it sends every field through ThreeDESUtil.encryptAndroidRequest; a result code of 1
 * opens ActiveAty, and any other outcome is shown in a dialog.
 */
package com.fennotec.seelive.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.fennotec.seelive.R;
import com.fennotec.seelive.base.AtyMgr;
import com.fennotec.seelive.bean.LivingConfigOneBean;
import com.fennotec.seelive.bean.LivingDiscernApproveEntity;
import com.fennotec.seelive.network.HttpTaskManager;
import com.fennotec.seelive.network.TaskHandler;
import com.fennotec.seelive.ui.widget.BaseDialogNew;
import com.fennotec.seelive.ui.widget.ClearEditText;
import com.fennotec.seelive.ui.widget.DialogUtils;
import com.fennotec.seelive.ui.widget.V;
import com.fennotec.seelive.utils.DisplayUtils;
import com.fennotec.seelive.utils.ThreeDESUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oliveapp.face.livenessdetectorsdk.utilities.utils.LogUtil;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Acts as its own click listener and text watcher; one watcher instance serves four fields, so
 * onTextChanged re-reads all of them instead of using its arguments.
 */
public class AuthAty extends BaseActivity implements View.OnClickListener, TextWatcher {
    private ClearEditText et_auth_accnbr, et_auth_iccid, et_auth_idcard, et_auth_name, et_auth_linkman;
    private Button btn_auth;
    private ImageView iv_auth;
    /**
     * Sample image URL from the config response; null until livingDiscernConfig succeeds, then
     * passed to the viewer on tap.
     */
    private String iccimg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is assigned here because the text watcher and the config callback read it
        // later.
        mContext = this;
        AtyMgr.getAppManager().addActivity(this);
        setChildContentLayout(R.layout.aty_auth);
    }

    @Override
    protected void findViewById() {
        et_auth_accnbr = V.f(this, R.id.et_auth_accnbr);
        et_auth_iccid = V.f(this, R.id.et_auth_iccid);
        et_auth_idcard = V.f(this, R.id.et_auth_idcard);
        et_auth_name = V.f(this, R.id.et_auth_name);
        et_auth_linkman = V.f(this, R.id.et_auth_linkman);
        btn_auth = V.f(this, R.id.btn_auth);
        iv_auth = V.f(this, R.id.iv_auth);

    }

    @Override
    protected void initListener() {
        // The linkman field gets no watcher because it plays no part in the button state.
        et_auth_accnbr.addTextChangedListener(this);
        et_auth_iccid.addTextChangedListener(this);
        et_auth_idcard.addTextChangedListener(this);
        et_auth_name.addTextChangedListener(this);

        iv_auth.setOnClickListener(this);
        btn_auth.setOnClickListener(this);
        // This screen's onClick has no case for the title's right view, so its clicks are left to
        // super.onClick.
        tv_baseRight.setOnClickListener(this);

    }

    @Override
    protected void initView() {
        setActivityTitle("实人认证");
        // The config request starts once per creation of the screen, and the loading view covers
        // it.
        livingDiscernConfig();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_auth:
                // Taps are ignored while the view holds no drawable.
                if (iv_auth.getDrawable() != null) {
                    Intent intent = new Intent(AuthAty.this, SpaceImageDetailActivity.class);
                    // The thumbnail's on-screen position and size are passed along with the image
                    // URL; overridePendingTransition(0, 0) then turns off the default window
                    // animation.
                    int[] location = new int[2];
                    iv_auth.getLocationOnScreen(location);
                    intent.putExtra("locationX", location[0]);
                    intent.putExtra("locationY", location[1]);
                    intent.putExtra("iccimg", iccimg);
                    intent.putExtra("width", iv_auth.getWidth());
                    intent.putExtra("height", iv_auth.getHeight());
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
                break;
            case R.id.btn_auth:

                // The four required fields must be non-empty, and the ICCID must consist only of
                // digits. Pattern.matches checks the whole string against [0-9]*, so "12345A"
                // opens the prompt dialog and "123456" is submitted. Length is not checked here.
                if (checkEditText()) {
                    if (Pattern.matches("[0-9]*", et_auth_iccid.getText().toString())) {
                        livingDiscernApprove();
                    } else {
                        showColourText();
                    }
                }
                break;
        }
    }

    /**
     * True only when accnbr, iccid, name and idcard each hold at least one character; spaces count
     * as content, and linkman is not consulted.
     */
    private boolean checkEditText() {

        if (et_auth_accnbr.getText().toString().length() > 0
                && et_auth_iccid.getText().toString().length() > 0
                && et_auth_name.getText().toString().length() > 0
                && et_auth_idcard.getText().toString().length() > 0

                ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fetches the LTSB_ICCIMG config; on result code 1 it loads the image into iv_auth and resizes
     * the view. The loading view is dismissed on success and on failure, and a failure leaves the
     * image view as it was.
     */
    private void livingDiscernConfig() {
        String url = "/lls/livingDiscernConfig/{config}";
        url = url.replace("{config}", "LTSB_ICCIMG");
        showLoading();
        HttpTaskManager.addTask(url,
                new TaskHandler() {

                    @Override
                    public void taskResultSuccess(int status, String result) {
                        dismissLoading();
                        // A parse exception is caught and leaves bean null, which the check below
                        // treats like a missing config.
                        LivingConfigOneBean bean = null;
                        try {
                            bean = JSON.parseObject(result, LivingConfigOneBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bean != null && bean.getResult() != null && bean.getResult().getCode() == 1) {

                            iccimg = bean.getContentConfig().getConfigImg();
                            ImageLoader.getInstance().displayImage(iccimg, iv_auth);
                            // The view takes 80% of the display width at a 1.675 width-to-height
                            // ratio. On a 1080-pixel display the width is 864 and the height is
                            // 864 / 1.675 ≈ 515.8, truncated to 515.
                            int width = (int) (DisplayUtils.getInstance(mContext).getDisplayWidth(AuthAty.this) * 0.8);
                            int height = (int) (width / 1.675);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                            // Adds 10 dp of top padding, converted to pixels for the device
                            // density, and centres the view within its LinearLayout parent.
                            iv_auth.setPadding(0, DisplayUtils.dip2px(mContext, 10), 0, 0);
                            layoutParams.gravity = Gravity.CENTER;
                            iv_auth.setLayoutParams(layoutParams);

                        }
                    }

                    @Override
                    public void taskResultFail(int status, String result) {
                        dismissLoading();
                    }
                });
    }

    /**
     * Each of the five fields, linkman included even when empty, is encrypted with
     * ThreeDESUtil.encryptAndroidRequest before being put into the request map. The account number
     * later passed to ActiveAty is the plain text read from the field again.
     */
    private void livingDiscernApprove() {
        String url = "/lls/livingDiscernApprove";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accNbr", ThreeDESUtil.encryptAndroidRequest(et_auth_accnbr.getText().toString()));
        LogUtil.e("msg", "入网号码: " + ThreeDESUtil.encryptAndroidRequest(et_auth_accnbr.getText().toString()));

        params.put("iccId", ThreeDESUtil.encryptAndroidRequest(et_auth_iccid.getText().toString()));
        LogUtil.e("msg", "ICCID码: " + ThreeDESUtil.encryptAndroidRequest(et_auth_iccid.getText().toString()));

        params.put("linkIdCardNum", ThreeDESUtil.encryptAndroidRequest(et_auth_idcard.getText().toString()));
        LogUtil.e("msg", "身份证号: " + ThreeDESUtil.encryptAndroidRequest(et_auth_idcard.getText().toString()));

        params.put("linkName", ThreeDESUtil.encryptAndroidRequest(et_auth_name.getText().toString()));
        LogUtil.e("msg", "姓名: " + ThreeDESUtil.encryptAndroidRequest(et_auth_name.getText().toString()));

        params.put("linkMan", ThreeDESUtil.encryptAndroidRequest(et_auth_linkman.getText().toString()));
        LogUtil.e("msg", "联系号码: " + ThreeDESUtil.encryptAndroidRequest(et_auth_linkman.getText().toString()));
        showLoading();
        HttpTaskManager.addTask(url,
                params,
                new TaskHandler() {

                    @Override
                    public void taskResultSuccess(int status, String result) {
                        dismissLoading();
                        LivingDiscernApproveEntity entity = null;
                        try {
                            entity = JSON.parseObject(result, LivingDiscernApproveEntity.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If parsing fails, entity stays null and the user sees nothing beyond the
                        // loading view closing.
                        if (entity != null) {
                            // Only code 1 continues to ActiveAty, carrying the plain account
                            // number and the server's merchant order id; any other code shows the
                            // server's message.
                            if (entity.getResult().getCode() == 1) {
                                Intent mIntent = new Intent(AuthAty.this, ActiveAty.class);
                                mIntent.putExtra("accNbr", et_auth_accnbr.getText().toString());
                                mIntent.putExtra("merchantOrderId", entity.getMerchantOrderId());
                                AuthAty.this.startActivity(mIntent);
                            } else {
                                showSimpleDialog(AuthAty.this, "", entity.getResult().getMessage());
                            }
                        }
                    }

                    @Override
                    public void taskResultFail(int status, String result) {
                        dismissLoading();
                        // On a transport failure, the raw failure string becomes the dialog
                        // message.
                        showSimpleDialog(AuthAty.this, "", result);
                    }
                });

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blue when all four required fields are non-empty, gray otherwise. Only the colour
        // changes; clicks still reach onClick, where checkEditText blocks incomplete input.
        boolean isShowBtn = (et_auth_iccid.getText().toString().length() > 0
                && et_auth_accnbr.getText().toString().length() > 0
                && et_auth_idcard.getText().toString().length() > 0
                && et_auth_name.getText().toString().length() > 0) ? true : false;
        btn_auth.setBackgroundDrawable(ContextCompat.getDrawable(mContext, isShowBtn ? R.color.base_blue : R.color.base_nav_gray));

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Shows a coloured prompt about the ICCID's digits, built by the inherited colourStringAll.
     * Button one gets no label or listener; button two, labelled 确认, only dismisses the dialog.
     */
    private void showColourText() {
        BaseDialogNew dialog = DialogUtils.getInstance().showDialog(this, "", "");
        Spanned spannableString = colourStringAll("请输入ICCID后六位数字（ 除字母外）");
        dialog.setMessage(spannableString);
        dialog.setButton1(null, null);
        dialog.setButton2("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton2Bac(mContext, R.drawable.selector_btn_1);
        dialog.show();
    }

}
