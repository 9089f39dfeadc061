/*
 * initView reads the serialized ftyList extra and shows one address per entry in a single-choice
 * list, so list positions match ftyList indexes. The confirm button maps the checked position back
 * to its bean and posts that bean's webOrder, with the merchantOrderId extra, through
 * HttpTaskManager. A reply code of 1 starts ActiveAty and passes on the accNbr extra. Any other
 * code, or a failed request, shows the server's message in a dialog.
 */
package com.fennotec.seelive.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.fennotec.seelive.R;
import com.fennotec.seelive.base.AtyMgr;
import com.fennotec.seelive.bean.BroadbandLivingApproveBean;
import com.fennotec.seelive.bean.ChoiceBroadbandLivingEntity;
import com.fennotec.seelive.network.HttpTaskManager;
import com.fennotec.seelive.network.TaskHandler;
import com.fennotec.seelive.ui.widget.V;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Broadband users with several addresses pick one here. The chosen address's webOrder is confirmed
 * to /lls/choiceBroadbandLiving, then ActiveAty opens with the returned merchantOrderId.
 */
public class AddressSelectAty extends BaseActivity {
    private ListView lv_address;
    private Button btn_address_confirm;
    /**
     * Kept because row positions equal indexes here, so the confirm tap can look up the chosen
     * bean's webOrder.
     */
    private List<BroadbandLivingApproveBean> ftyList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyMgr.getAppManager().addActivity(this);
        mContext = this;
        setChildContentLayout(R.layout.aty_address_select);
    }

    @Override
    protected void findViewById() {
        lv_address = V.f(this, R.id.lv_address);
        btn_address_confirm = V.f(this, R.id.btn_address_confirm);
    }

    @Override
    protected void initListener() {
        btn_address_confirm.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setActivityTitle("选择地址");
        // This is an unchecked cast of whatever was put under "ftyList"; it is null when the extra
        // is absent.
        ftyList = (List<BroadbandLivingApproveBean>) getIntent().getSerializableExtra("ftyList");
        List<String> addresses = new ArrayList<>();
        // A null ftyList gives an empty list, so nothing can be checked and confirm only ever
        // shows the toast.
        if (ftyList != null) {
            for (BroadbandLivingApproveBean bean : ftyList) {
                addresses.add(bean.getAddress());
            }
        }
        // Single choice mode is required for getCheckedItemPosition; in other modes it returns
        // INVALID_POSITION, so confirm would never proceed.
        lv_address.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_address.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, addresses));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_address_confirm:
                int position = lv_address.getCheckedItemPosition();
                if (position == ListView.INVALID_POSITION) {
                    toast("请选择办理地址");
                } else {
                    choiceBroadbandLiving(ftyList.get(position).getWebOrder());
                }
                break;
        }
    }

    private void choiceBroadbandLiving(String webOrder) {
        String url = "/lls/choiceBroadbandLiving";
        HashMap<String, String> params = new HashMap<>();
        // The order id comes from this page's intent unchanged and is null if the extra is absent.
        params.put("merchantOrderId", getIntent().getStringExtra("merchantOrderId"));
        params.put("webOrder", webOrder);
        // Both callbacks call dismissLoading, so the loading view closes whatever the outcome.
        showLoading();
        HttpTaskManager.addTask(url, params, new TaskHandler() {
            @Override
            public void taskResultSuccess(int code, String result) {
                dismissLoading();
                // If parsing throws, entity stays null and nothing further happens: the loading
                // view is already gone and no message is shown.
                ChoiceBroadbandLivingEntity entity = null;
                try {
                    entity = JSON.parseObject(result, ChoiceBroadbandLivingEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entity != null) {
                    if (entity.getResult().getCode() == 1) {
                        Intent mIntent = new Intent(mContext, ActiveAty.class);
                        // accNbr passes straight through from this page's intent, while
                        // merchantOrderId comes from the reply rather than from the value sent.
                        mIntent.putExtra("accNbr", getIntent().getStringExtra("accNbr"));
                        mIntent.putExtra("merchantOrderId", entity.getMerchantOrderId());
                        startActivity(mIntent);
                    } else {
                        showSimpleDialog(AddressSelectAty.this, "", entity.getResult().getMessage());
                    }
                }
            }

            @Override
            public void taskResultFail(int status, String result) {
                dismissLoading();
                showSimpleDialog(AddressSelectAty.this, "", result);
            }
        });
    }
}
