/*
 * Queries the server for the verification result of one account number. initView pre-fills the
 * number from the accNbr1 extra. The text watcher tints the step button, and attaches or removes
 * its click listener depending on whether the field is empty. A click posts the number as typed to
 * /lls/querylivingDiscern and shows the returned message, or the failure text, in a dialog.
 */
package com.fennotec.seelive.ui.activity;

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
import com.fennotec.seelive.bean.ResultEntity;
import com.fennotec.seelive.network.HttpTaskManager;
import com.fennotec.seelive.network.TaskHandler;
import com.fennotec.seelive.ui.widget.ClearEditText;
import com.fennotec.seelive.ui.widget.V;

import java.util.HashMap;

public class AuthResultAty extends BaseActivity implements TextWatcher {
    private ClearEditText et_authresult_accnbr;
    private Button btn_authresult_step;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyMgr.getAppManager().addActivity(this);
        mContext = this;
        setChildContentLayout(R.layout.aty_authresult);
    }

    @Override
    protected void findViewById() {
        et_authresult_accnbr = V.f(this, R.id.et_authresult_accnbr);
        btn_authresult_step = V.f(this, R.id.btn_authresult_step);
    }

    @Override
    protected void initListener() {
        et_authresult_accnbr.addTextChangedListener(this);
        btn_authresult_step.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setActivityTitle("查询认证结果");
        if (getIntent() != null) {
            // getStringExtra returns null when accNbr1 is absent, which leaves the field empty.
            et_authresult_accnbr.setText(getIntent().getStringExtra("accNbr1"));
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_authresult_step:
                querylivingDiscern();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the single account field decides the state, so one character is enough to enable
        // the query.
        boolean isShowBtn = (et_authresult_accnbr.getText().toString().length() > 0) ? true : false;
        btn_authresult_step.setBackgroundDrawable(ContextCompat.getDrawable(mContext, isShowBtn ? R.color.base_blue : R.color.base_nav_gray));
        // Setting the listener to null makes the button inert, not just gray, while the field is
        // empty; typing restores this activity as the listener.
        btn_authresult_step.setOnClickListener(isShowBtn ? this : null);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The account number is sent as typed, without encryption. Whatever message the result carries
     * is shown, whether the verification passed or not; a parse failure leaves entity null and
     * shows nothing.
     */
    private void querylivingDiscern() {
        String url = "/lls/querylivingDiscern";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accNbr", et_authresult_accnbr.getText().toString());
        showLoading();
        HttpTaskManager.addTask(url,
                params,
                new TaskHandler() {

                    @Override
                    public void taskResultSuccess(int status, String result) {
                        dismissLoading();
                        ResultEntity entity = null;
                        try {
                            entity = JSON.parseObject(result, ResultEntity.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (entity != null) {

                            showSimpleDialog(AuthResultAty.this, "", entity.getResult().getMessage());
                        }
                    }

                    @Override
                    public void taskResultFail(int status, String result) {
                        dismissLoading();
                        showSimpleDialog(AuthResultAty.this, "", result);
                    }
                });
    }
}
