/*
 * Shows the second authentication form, for broadband, with a required name and ID card number and
 * an optional access number and contact number. A text watcher turns the submit button blue once
 * the two required fields are filled. On submit, the filled fields are encrypted and posted to the
 * broadband approve endpoint. On success, the response's ftyList decides the next screen: address
 * selection when it has entries, ActiveAty otherwise. Any other result shows the server's message.
 */
package com.fennotec.seelive.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.fennotec.seelive.R;
import com.fennotec.seelive.base.BaseFragment;
import com.fennotec.seelive.bean.BroadbandLivingApproveEntity;
import com.fennotec.seelive.network.HttpTaskManager;
import com.fennotec.seelive.network.TaskHandler;
import com.fennotec.seelive.ui.widget.ClearEditText;
import com.fennotec.seelive.ui.widget.V;
import com.fennotec.seelive.utils.LogUtils;
import com.fennotec.seelive.utils.ThreeDESUtil;

import java.util.ArrayList;
import java.util.HashMap;

@NBSInstrumented
public class FragSecAuth extends BaseFragment implements TextWatcher {

    private View mRootView;
    /**
     * The access number and linkman fields are optional: checkEditText ignores them, and
     * broadbandLivingApprove adds them to the request only when they are non-empty.
     */
    private ClearEditText et_secauth_accnbr, et_secauth_idcard, et_secauth_name, et_secauth_linkman;
    private Button btn_secauth;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.aty_secauth, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected void findView() {
        et_secauth_accnbr = V.f(mRootView, R.id.et_secauth_accnbr);
        et_secauth_idcard = V.f(mRootView, R.id.et_secauth_idcard);
        et_secauth_name = V.f(mRootView, R.id.et_secauth_name);
        et_secauth_linkman = V.f(mRootView, R.id.et_secauth_linkman);
        btn_secauth = V.f(mRootView, R.id.btn_secauth);
    }

    @Override
    protected void initListeners() {
        // The access number is watched, but it is not part of the check, so typing in it just
        // recomputes the same result; the linkman field is not watched.
        et_secauth_accnbr.addTextChangedListener(this);
        et_secauth_idcard.addTextChangedListener(this);
        et_secauth_name.addTextChangedListener(this);
        btn_secauth.setOnClickListener(this);
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);

        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_secauth:
                // If a required field is empty, there is no break here, so control falls into
                // default and breaks without sending.
                if (checkEditText()) {
                    broadbandLivingApprove();
                    break;
                }
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();

    }

    private boolean checkEditText() {
        // Only the name and ID card must be non-empty; any length above zero counts.
        return et_secauth_name.getText().toString().length() > 0
                && et_secauth_idcard.getText().toString().length() > 0;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        boolean isShowBtn;
        // Uses the same two fields as checkEditText, so a blue button means a tap will actually
        // send the request.
        isShowBtn = et_secauth_idcard.getText().toString().length() > 0
                && et_secauth_name.getText().toString().length() > 0;
        btn_secauth.setBackgroundDrawable(ContextCompat.getDrawable(mContext, isShowBtn ? R.color.base_blue : R.color.base_nav_gray));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * 用户认证
     */
    private void broadbandLivingApprove() {
        String url = "/lls/broadbandLivingApprove";
        HashMap<String, String> params = new HashMap<>();

        // Optional values go under the keys accessNum and linkNum, and a blank field is left out
        // of the map entirely instead of being sent empty.
        if (!TextUtils.isEmpty(et_secauth_accnbr.getText().toString())) {
            params.put("accessNum", ThreeDESUtil.encryptAndroidRequest(et_secauth_accnbr.getText().toString()));
            LogUtils.e("入网号码: " + ThreeDESUtil.encryptAndroidRequest(et_secauth_accnbr.getText().toString()));
        }
        // Each required value is encrypted on its own with ThreeDESUtil before it is put in the
        // form map.
        params.put("linkIdCardNum", ThreeDESUtil.encryptAndroidRequest(et_secauth_idcard.getText().toString()));
        LogUtils.e("身份证号: " + ThreeDESUtil.encryptAndroidRequest(et_secauth_idcard.getText().toString()));
        params.put("linkName", ThreeDESUtil.encryptAndroidRequest(et_secauth_name.getText().toString()));
        LogUtils.e("姓名: " + ThreeDESUtil.encryptAndroidRequest(et_secauth_name.getText().toString()));
        if (!TextUtils.isEmpty(et_secauth_linkman.getText().toString())) {
            params.put("linkNum", ThreeDESUtil.encryptAndroidRequest(et_secauth_linkman.getText().toString()));
            LogUtils.e("联系号码: " + ThreeDESUtil.encryptAndroidRequest(et_secauth_linkman.getText().toString()));
        }

        // Both callbacks dismiss this loading indicator.
        showLoading(mContext);
        HttpTaskManager.addTask(url, params, new TaskHandler() {
            @Override
            public void taskResultSuccess(int code, String result) {
                dismissLoading();
                BroadbandLivingApproveEntity entity = null;
                try {
                    // If parsing fails, entity stays null and the response produces no navigation
                    // and no dialog.
                    entity = JSON.parseObject(result, BroadbandLivingApproveEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entity != null) {
                    if (entity.getResult().getCode() == 1) {
                       // A non-null, non-empty ftyList sends the user to address selection first.
                       // A null or empty one goes straight to ActiveAty.
                       if (entity.getFtyList() != null && entity.getFtyList().size() > 0) {
                            Intent mIntent = new Intent(getActivity(), AddressSelectAty.class);
                            // The access number is passed as typed and unencrypted, and may be an
                            // empty string when the optional field was left blank.
                            mIntent.putExtra("accNbr", et_secauth_accnbr.getText().toString());
                            mIntent.putExtra("merchantOrderId", entity.getMerchantOrderId());
                            // The list is cast to ArrayList so it can travel as a single Intent
                            // extra.
                            mIntent.putExtra("ftyList", (ArrayList) entity.getFtyList());
                            startActivity(mIntent);

                        } else {
                           // This branch builds its Intent from mContext, while the address branch
                           // uses getActivity().
                           Intent mIntent = new Intent(mContext, ActiveAty.class);
                           mIntent.putExtra("accNbr", et_secauth_accnbr.getText().toString());
                           mIntent.putExtra("merchantOrderId", entity.getMerchantOrderId());
                           startActivity(mIntent);
                        }
                    } else {
                        // Any result code other than 1 shows the server's own message.
                        showSimpleDialog(getActivity(), "", entity.getResult().getMessage());
                    }
                }
            }

            @Override
            public void taskResultFail(int status, String result) {
                dismissLoading();
                // A transport failure shows the same fixed message, whatever the status.
                showSimpleDialog(getActivity(), "", "资料提交超时，请重新上传");
            }
        });
    }
}
