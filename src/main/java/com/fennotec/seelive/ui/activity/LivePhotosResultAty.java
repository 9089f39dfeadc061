/*
 * Shows the outcome of a live-photo check taken from the launching intent, then keeps asking the
 * server through /lls/querylivingDiscern whether the real-person verification result is ready.
 * Shortly after the views are set up, a polling timer sends messages to mPollingHandler, and each
 * message with what 1 starts a query, while a 60-second countdown labels btn_golive and keeps it
 * unclickable. A code-1 query or the end of the countdown stops polling and arms the button. From
 * then on isNoteReqSuc decides whether a press queries again or opens a DialogWindow built with
 * the linkNum extra. Leaving by the left title button, by Back or after a successful
 * saveHTSBLinkNum clears the activity stack and reopens IWantToAuthAty.
 */
package com.fennotec.seelive.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fennotec.seelive.R;
import com.fennotec.seelive.base.AtyMgr;
import com.fennotec.seelive.bean.BaseResultBean;
import com.fennotec.seelive.bean.ResultEntity;
import com.fennotec.seelive.network.HttpTaskManager;
import com.fennotec.seelive.network.TaskHandler;
import com.fennotec.seelive.service.PollingTimerTask;
import com.fennotec.seelive.ui.widget.DialogWindow;
import com.fennotec.seelive.ui.widget.DooneCountDownTimer;
import com.fennotec.seelive.ui.widget.V;
import com.fennotec.seelive.utils.ThreeDESUtil;

import java.util.HashMap;
import java.util.Timer;

public class LivePhotosResultAty extends BaseActivity{

    private final String CXJG = "查询结果";
    private LinearLayout ll_result_root;
    private ImageView iv_live_result;
    private TextView tv_live_result;
    private Button btn_golive;

    /**
     * Set by the delayed start in initView, and cancelled on a code-1 query, when the countdown
     * ends and in onDestroy.
     */
    private Timer mPollingTimer = null;

    /**
     * Set true by a code-1 query while the countdown exists, or by a code-1 save of the link
     * number; while it is false, pressing the armed button opens the number dialog instead of
     * querying.
     */
    private boolean isNoteReqSuc = false;//短信请求是否成功

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registering with AtyMgr lets the finishAllActivity call in conductPage close this screen
        // along with the rest of the stack.
        AtyMgr.getAppManager().addActivity(this);
        setChildContentLayout(R.layout.aty_livephotosresult);
    }

    @Override
    protected void findViewById() {
        ll_result_root = V.f(this, R.id.ll_result_root);
        iv_live_result = V.f(this, R.id.iv_live_result);
        tv_live_result = V.f(this, R.id.tv_live_result);
        btn_golive = V.f(this, R.id.btn_golive);
    }

    @Override
    protected void initListener() {
        // The button starts with no listener, so presses are ignored until makeBtnAlive attaches
        // this activity as its listener.
        btn_golive.setOnClickListener(null);
    }

    @Override
    protected void initView() {
        setActivityTitle("实人认证");
        Intent mIntent = getIntent();
        if(mIntent != null){
            // A resultCode of 1 picks the success image; any other value picks the failure image,
            // including the default 0 when the extra is missing.
            iv_live_result.setImageDrawable(ContextCompat.getDrawable(mContext, mIntent.getIntExtra("resultCode",0)==1?R.mipmap.live_suc:R.mipmap.live_fail));
            // Appending "" turns a missing liveResultTxt extra into the text "null" instead of
            // passing null.
            tv_live_result.setText(mIntent.getStringExtra("liveResultTxt") + "");
        }
        // The polling timer and the countdown are created only 100 ms after initView (not once the
        // screen is finishing), so both fields stay null until then and callers check them for null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing())
                    return;
                // The timer reports to mPollingHandler, which turns each message with what 1 into
                // a result query.
                mPollingTimer = PollingTimerTask.startTimerTask(mPollingHandler,15,15);
                // 1 * 60 * 1000 = 60000 ms, counted down in 1000 ms steps, so the button label
                // runs down from about 60 seconds before onFinish arms it.
                myCountTimer = new MyCountTimer(1 * 60 * 1000,1000);
                myCountTimer.start();
            }
        },100);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.leftBtn:
                conductPage(false);
                break;
            case R.id.btn_golive:
                // The button has no listener before makeBtnAlive, so this case only runs once the
                // button is armed.
                if(isNoteReqSuc)
                querylivingDiscern();
                else
                    showDWindow();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back never reaches super: it always clears the stack and reopens IWantToAuthAty, and
        // handled stays false on this path.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            conductPage(false);
        }else{
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * With true, the result query runs again in place; with false, every activity AtyMgr holds is
     * finished, this one included, and IWantToAuthAty is started with the flag as its extra (every
     * call in this file passes false).
     */
    private void conductPage(boolean isShowResultPage){
        if(isShowResultPage)
            querylivingDiscern();
        else{
            AtyMgr.getAppManager().finishAllActivity();
            Intent mIntent = new Intent(mContext,IWantToAuthAty.class);
            mIntent.putExtra("isShowResultPage", isShowResultPage);
            startActivity(mIntent);
        }
    }

    /**
     * Arms btn_golive with its label, a blue background and this activity as listener, so presses
     * reach onClick. It is called at the end of the countdown and after a code-1 query, and
     * calling it twice only sets the same values again.
     */
    private void makeBtnAlive(){
        btn_golive.setText("查询结果");
        btn_golive.setBackgroundDrawable(ContextCompat.getDrawable(mContext,
                R.drawable.shape_btn_00bbff));
        btn_golive.setOnClickListener(this);
    }

    /**
     * 查询实人认证结果
     */
    private void querylivingDiscern() {
        String url = "/lls/querylivingDiscern";
        HashMap<String, String> map = new HashMap<String, String>();
        // Without a launching intent the request sends an empty accNbr.
        map.put("accNbr", getIntent() != null ? getIntent().getStringExtra("accNbr") : "");
        // Both callbacks call dismissLoading first, so the spinner does not outlive the request.
        showLoading();
        HttpTaskManager.addTask(url, map, new TaskHandler() {
            @Override
            public void taskResultSuccess(int code, String result) {
                dismissLoading();
                ResultEntity entity = null;
                try {
                    // A body that fails to parse is only logged; entity stays null and nothing is
                    // shown.
                    entity = JSON.parseObject(result, ResultEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entity != null) {
                    // Only code 1 counts as a ready result; other codes leave polling and the
                    // countdown running and show nothing, so the next poll tries again.
                    if (entity.getResult().getCode() == 1) {
                        if(mPollingTimer != null)
                            mPollingTimer.cancel();
                        // On success the countdown is cancelled early, so its onFinish never runs;
                        // makeBtnAlive is called here instead, and isNoteReqSuc makes later
                        // presses query directly.
                        if(myCountTimer != null){
                            isNoteReqSuc = true;
                            myCountTimer.cancel();
                            makeBtnAlive();
                        }
                        showSimpleDialog(LivePhotosResultAty.this,"",entity.getResult().getMessage());
                    }
                }
            }

            @Override
            public void taskResultFail(int status, String result) {
                dismissLoading();
                // A failed request shows the raw result text but does not stop polling, so later
                // ticks retry.
                showSimpleDialog(LivePhotosResultAty.this,"",result);
            }
        });
    }

    /**
     * 保存本机号
     */
    public void saveHTSBLinkNum(String strNum) {
        String merchantOrderId = getIntent().getStringExtra("merchantOrderId");
        // The number is encrypted with ThreeDESUtil before it is sent; an empty encrypted value or
        // a missing merchantOrderId drops the request without any message.
        String linkNum = ThreeDESUtil.encryptAndroidRequest(strNum);
        if(TextUtils.isEmpty(merchantOrderId) || TextUtils.isEmpty(linkNum))
            return;
        String url ="/lls/saveHTSBLinkNum";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("merchantOrderId", merchantOrderId);
        map.put("linkNum", linkNum);
        HttpTaskManager.addTask(url,map,new TaskHandler(){
            @Override
            public void taskResultSuccess(int code, String result) {
                BaseResultBean resultEntity = null;
                try{
                    resultEntity = JSON.parseObject(result, BaseResultBean.class);
                }catch(Exception e){
                    e.printStackTrace();
                }
                if(resultEntity != null){
                    // Code 1 marks the save as done and leaves for IWantToAuthAty through
                    // conductPage(false); any other code shows the server message and stays on
                    // this screen.
                    if(resultEntity.getResult().getCode() == 1){
                        isNoteReqSuc = true;
                        conductPage(false);
                    }else {
                        showSimpleDialog(LivePhotosResultAty.this, "", resultEntity.getResult().getMessage());
                    }
                }
            }

            // Failures show their message, and isNoteReqSuc stays false.
            @Override
            public void taskResultFail(int status, String result) {
                showSimpleDialog(LivePhotosResultAty.this, "", result);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Polling and countdown end with the screen.
        if(mPollingTimer != null)
            mPollingTimer.cancel();
        if(myCountTimer != null)
            myCountTimer.cancel();
        super.onDestroy();
    }

    private void showDWindow(){
        // The dialog gets the linkNum extra (null if absent) and this activity, and is anchored to
        // the bottom centre of the root layout.
        DialogWindow dialogWindow = new DialogWindow(mContext,getIntent().getStringExtra("linkNum"),this);//实例化对话框
        dialogWindow.showAtLocation(ll_result_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage and the queries it starts run on the UI thread; messages with any other what
     * are ignored.
     */
    Handler mPollingHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                querylivingDiscern();
            }
        }
    };

    /**
     * Stays null until the delayed start in initView runs; querylivingDiscern and onDestroy check
     * it for null before use.
     */
    MyCountTimer myCountTimer = null;

    class MyCountTimer extends DooneCountDownTimer {

        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Once time runs out, polling stops for good and further queries come only from button
            // presses.
            if(mPollingTimer != null)
                mPollingTimer.cancel();
            makeBtnAlive();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 42500 ms remaining shows "42秒后查询结果".
            btn_golive.setText((millisUntilFinished / 1000) + "秒后查询结果");
        }
    }

}
