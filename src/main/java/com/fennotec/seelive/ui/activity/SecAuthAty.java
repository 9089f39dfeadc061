/*
 * Collects an access number, an ID card number, a name and an optional contact for real-person
 * verification, and submits them to /lls/nonCardNumber, each encrypted with ThreeDESUtil. The same
 * three required fields set the button colour on every text change and are checked again before
 * sending. A code-1 reply opens ActiveAty with the plain access number and the returned
 * merchantOrderId; other codes and network failures only show a dialog.
 */
package com.fennotec.seelive.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.fennotec.seelive.R;
import com.fennotec.seelive.base.AtyMgr;
import com.fennotec.seelive.bean.LivingDiscernApproveEntity;
import com.fennotec.seelive.network.HttpTaskManager;
import com.fennotec.seelive.network.TaskHandler;
import com.fennotec.seelive.ui.widget.BaseDialogNew;
import com.fennotec.seelive.ui.widget.ClearEditText;
import com.fennotec.seelive.ui.widget.DialogUtils;
import com.fennotec.seelive.ui.widget.V;
import com.fennotec.seelive.utils.ThreeDESUtil;

import java.util.HashMap;

public class SecAuthAty extends BaseActivity implements View.OnClickListener,TextWatcher{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registering with AtyMgr lets a later finishAllActivity, such as the one in
        // LivePhotosResultAty, close this screen too.
        AtyMgr.getAppManager().addActivity(this);
        setChildContentLayout(R.layout.aty_secauth);
    }

    private ClearEditText et_secauth_accnbr;
    private ClearEditText et_secauth_idcard;
    private ClearEditText et_secauth_name;
    private ClearEditText et_secauth_linkman;
    private Button btn_secauth;

    @Override
    protected void findViewById() {
        et_secauth_accnbr = V.f(SecAuthAty.this, R.id.et_secauth_accnbr);
        et_secauth_idcard = V.f(SecAuthAty.this, R.id.et_secauth_idcard);
        et_secauth_name = V.f(SecAuthAty.this, R.id.et_secauth_name);
        et_secauth_linkman = V.f(SecAuthAty.this, R.id.et_secauth_linkman);
        btn_secauth = V.f(SecAuthAty.this, R.id.btn_secauth);
    }

    @Override
    protected void initListener() {
        // The contact field gets no watcher because it is not required, so edits there never
        // change the button colour.
        et_secauth_accnbr.addTextChangedListener(this);
        et_secauth_idcard.addTextChangedListener(this);
        et_secauth_name.addTextChangedListener(this);
        btn_secauth.setOnClickListener(this);
        // Clicks on tv_baseRight come to onClick, where no case here matches, so only
        // super.onClick can act on them.
        tv_baseRight.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setActivityTitle("实人认证");
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first for every view, so BaseActivity's own handling applies before
        // this switch.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_secauth:
                // The button stays clickable even when grey, so this check is what blocks a
                // submission with an empty required field.
                if(checkEditText())
                    nonCardNumber();
                break;
        }
    }

    /**
     * Empty means length 0, so input made only of spaces passes.
     */
    private boolean checkEditText(){
        return  et_secauth_accnbr.getText().toString().length() > 0
                && et_secauth_name.getText().toString().length() > 0
                && et_secauth_idcard.getText().toString().length() > 0;
    }

    private void nonCardNumber() {
        String url = "/lls/nonCardNumber";
        HashMap<String, String> params = new HashMap<String, String>();
        // Each field is encrypted on its own, an empty contact included; the plain access number
        // is kept only for the next screen.
        params.put("accessNum",ThreeDESUtil.encryptAndroidRequest(et_secauth_accnbr.getText().toString()));
        params.put("linkIdCardNum", ThreeDESUtil.encryptAndroidRequest(et_secauth_idcard.getText().toString()));
        params.put("linkName", ThreeDESUtil.encryptAndroidRequest(et_secauth_name.getText().toString()));
        params.put("linkMan", ThreeDESUtil.encryptAndroidRequest(et_secauth_linkman.getText().toString()));

        // Both callbacks call dismissLoading before anything else.
        showLoading();
        HttpTaskManager.addTask(url, params, new TaskHandler() {
            @Override
            public void taskResultSuccess(int code, String result) {
                dismissLoading();
                LivingDiscernApproveEntity entity = null;
                try {
                    // A body that fails to parse is logged, and nothing else happens.
                    entity = JSON.parseObject(result, LivingDiscernApproveEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entity != null) {
                    if (entity.getResult().getCode() == 1){
                        Intent mIntent = new Intent(SecAuthAty.this,ActiveAty.class);
                        // The field is read when the reply arrives, so an edit made while the
                        // request was pending is what gets passed on, unencrypted.
                        mIntent.putExtra("accNbr",et_secauth_accnbr.getText().toString());//用于查实人认证结果
                        mIntent.putExtra("merchantOrderId",entity.getMerchantOrderId());
                        startActivity(mIntent);
                    }
                    else
                        showSimpleDialog(SecAuthAty.this, "", entity.getResult().getMessage());
                }
            }

            @Override
            public void taskResultFail(int status, String result) {
                dismissLoading();
                showSimpleDialog(SecAuthAty.this, "", result);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        boolean isShowBtn;
        // Uses the same three-field rule as checkEditText; for example, a filled number and name
        // with an empty ID keep the grey background.
        if(et_secauth_accnbr.getText().toString().length() > 0 && et_secauth_idcard.getText().toString().length() > 0 && et_secauth_name.getText().toString().length() > 0){
            isShowBtn = true;
        }else
            isShowBtn = false;
        // A colour resource is set as the whole background drawable, which replaces the button's
        // current background.
        btn_secauth.setBackgroundDrawable(ContextCompat.getDrawable(mContext,
                isShowBtn ? R.color.base_blue : R.color.base_nav_gray));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Builds a one-button dialog whose message is the ICCID hint passed through colourStringAll;
     * button1 gets null text and a null listener, and the "确认" button only dismisses.
     */
    private void showColourText(){
        BaseDialogNew dialogNew = DialogUtils.getInstance().showDialog(SecAuthAty.this, "", "");
        dialogNew.setMessage(colourStringAll("请输入ICCID后六位数字（ 除字母外）"));
        dialogNew.setButton1(null, null);
        dialogNew.setButton2("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogNew.setButton2Bac(mContext, R.drawable.selector_btn_1);
        dialogNew.show();
    }
}
