/*
 * Shows the first real-name authentication form and submits it. When the view is set up, it asks
 * the server for a configuration image and shows it as a sample picture. Taps on that picture open
 * it full screen. Typing in the four required fields switches the submit button's background. A
 * submit checks that those fields are filled and that the ICCID field holds only digits, then
 * sends all five fields, each encrypted, to the record endpoint. On success it opens ActiveAty
 * with the returned merchant order id. On failure it marks the fields the server flags in red and
 * lists the server's messages. The only state shared between requests is iccimg, which the config
 * response fills and the image tap reads.
 */
package com.fennotec.seelive.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.fennotec.seelive.R;
import com.fennotec.seelive.base.BaseFragment;
import com.fennotec.seelive.bean.LivingConfigOneBean;
import com.fennotec.seelive.bean.LivingDiscernInfoRecordEntity;
import com.fennotec.seelive.bean.PersonalityResult;
import com.fennotec.seelive.network.HttpTaskManager;
import com.fennotec.seelive.network.TaskHandler;
import com.fennotec.seelive.ui.widget.BaseDialogNew;
import com.fennotec.seelive.ui.widget.ClearEditText;
import com.fennotec.seelive.ui.widget.DialogUtils;
import com.fennotec.seelive.ui.widget.V;
import com.fennotec.seelive.utils.DisplayUtils;
import com.fennotec.seelive.utils.LogUtils;
import com.fennotec.seelive.utils.ThreeDESUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

@NBSInstrumented
public class FragFirstAuth extends BaseFragment implements TextWatcher {

    /**
     * Set in onCreateView and passed to every V.f call in findView, so findView relies on
     * onCreateView having run first.
     */
    private View mRootView;
    /**
     * The linkman field is optional: it has no text watcher and checkEditText ignores it, yet
     * livingDiscernInfoRecord still sends its value, even when empty.
     */
    private ClearEditText et_auth_accnbr, et_auth_iccid, et_auth_idcard, et_auth_name, et_auth_linkman;
    private Button btn_auth;
    private ImageView iv_auth;
    /**
     * Image URI from the config response; it stays null until that request succeeds with code 1,
     * and the image tap forwards it to SpaceImageDetailActivity.
     */
    private String iccimg;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.aty_auth, container, false);
        return mRootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected void findView() {
        et_auth_accnbr = V.f(mRootView, R.id.et_auth_accnbr);
        et_auth_iccid = V.f(mRootView, R.id.et_auth_iccid);
        et_auth_idcard = V.f(mRootView, R.id.et_auth_idcard);
        et_auth_name = V.f(mRootView, R.id.et_auth_name);
        et_auth_linkman = V.f(mRootView, R.id.et_auth_linkman);
        btn_auth = V.f(mRootView, R.id.btn_auth);
        iv_auth = V.f(mRootView, R.id.iv_auth);
    }

    @Override
    protected void initListeners() {
        // Only the four required fields are watched, so edits to the linkman field never change
        // the button background.
        et_auth_accnbr.addTextChangedListener(this);
        et_auth_iccid.addTextChangedListener(this);
        et_auth_idcard.addTextChangedListener(this);
        et_auth_name.addTextChangedListener(this);
        // Both clicks go to this fragment's onClick, which calls super.onClick before its own
        // switch.
        iv_auth.setOnClickListener(this);
        btn_auth.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // The config request starts as soon as the view is initialised, so the sample image can
        // load while the user fills the form.
        livingDiscernConfig();
    }


    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);

        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_auth:
                // Before the config image has loaded, the view has no drawable, so the tap is
                // ignored and no detail screen opens without a picture.
                if (iv_auth.getDrawable() == null){
                    break;
                }
                Intent intent = new Intent(getActivity(), SpaceImageDetailActivity.class);
                // The thumbnail's on-screen position and size go along as extras, so the detail
                // activity knows where the small image sits.
                int[] location = new int[2];
                iv_auth.getLocationOnScreen(location);
                intent.putExtra("locationX", location[0]);
                intent.putExtra("locationY", location[1]);
                intent.putExtra("iccimg",iccimg);
                intent.putExtra("width", iv_auth.getWidth());
                intent.putExtra("height", iv_auth.getHeight());
                startActivity(intent);
                // Passing 0 for both animations turns off the default activity transition.
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.btn_auth:
                // The button is clickable whatever its background colour, so the required fields
                // are checked again here; if any is empty, nothing happens.
                if (!checkEditText()){
                    break;
                }
                // Pattern.matches must match the whole string, so "123456" passes and "12A456"
                // fails and shows the hint dialog instead of sending; an empty value never gets
                // here, because checkEditText already rejected it.
                if (!Pattern.matches("[0-9]*",et_auth_iccid.getText().toString())){
                    showColourText();
                    break;
                }
                livingDiscernInfoRecord();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private boolean checkEditText(){
        // A field counts as filled as soon as its length is above zero, so a single space is
        // enough.
        return et_auth_accnbr.getText().toString().length() > 0 && et_auth_iccid.getText().toString().length() > 0
                && et_auth_name.getText().toString().length() > 0 && et_auth_idcard.getText().toString().length() > 0;
    }

    /**
     * /lls/livingDiscernConfig/{config}  LTSB_ICCIMG
     */
    private void livingDiscernConfig() {
        // Fills the path template with the config key, which gives
        // "/lls/livingDiscernConfig/LTSB_ICCIMG".
        String url = "/lls/livingDiscernConfig/{config}".replace("{config}", "LTSB_ICCIMG");
        // Both callbacks dismiss this loading indicator, whether the request succeeds or fails.
        showLoading(mContext);
        HttpTaskManager.addTask(url, new TaskHandler() {
            @Override
            public void taskResultSuccess(int code, String result) {
                dismissLoading();
                LivingConfigOneBean oneBean = null;
                // If the JSON cannot be parsed, the stack trace is printed and oneBean stays null,
                // so no image is shown and iccimg stays unset.
                try {
                    oneBean = JSON.parseObject(result, LivingConfigOneBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A result code of 1 is the only one acted on; any other code leaves the picture
                // empty.
                if (oneBean != null && oneBean.getResult().getCode() == 1) {
                    iccimg = oneBean.getContentConfig().getConfigImg();
                    ImageLoader.getInstance().displayImage(iccimg, iv_auth);
                    // The picture is 80% of the display width with a fixed 1.675 aspect ratio. For
                    // example, a 1080 px display gives 864 px wide and 864 / 1.675 = 515.8, which
                    // the int cast cuts to 515 px high.
                    int ivWidth = (int) (DisplayUtils.getInstance(mContext).getDisplayWidth(getActivity()) * 0.8);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ivWidth, (int) (ivWidth / 1.675));
                    // The 10 dp top padding is converted to pixels for the current screen density.
                    iv_auth.setPadding(0, DisplayUtils.dip2px(mContext, 10), 0, 0);
                    params.gravity = Gravity.CENTER;
                    iv_auth.setLayoutParams(params);
                }
            }

            @Override
            public void taskResultFail(int status, String result) {
                dismissLoading();
            }
        });
    }

    /**
     * /lls/livingDiscernInfoRecord
     */
    private void livingDiscernInfoRecord() {
        String url = "/lls/livingDiscernInfoRecord";
        HashMap<String, String> params = new HashMap<>();
        // Each field is encrypted on its own with ThreeDESUtil before it goes into the form map,
        // and each map key names the server parameter.
        params.put("accNbr", ThreeDESUtil.encryptAndroidRequest(et_auth_accnbr.getText().toString()));
        LogUtils.e("入网号码: " + ThreeDESUtil.encryptAndroidRequest(et_auth_accnbr.getText().toString()));
        params.put("iccId", ThreeDESUtil.encryptAndroidRequest(et_auth_iccid.getText().toString()));
        LogUtils.e("ICCID码: " + ThreeDESUtil.encryptAndroidRequest(et_auth_iccid.getText().toString()));
        params.put("linkIdCardNum", ThreeDESUtil.encryptAndroidRequest(et_auth_idcard.getText().toString()));
        LogUtils.e("身份证号: " + ThreeDESUtil.encryptAndroidRequest(et_auth_idcard.getText().toString()));
        params.put("linkName", ThreeDESUtil.encryptAndroidRequest(et_auth_name.getText().toString()));
        LogUtils.e("姓名: " + ThreeDESUtil.encryptAndroidRequest(et_auth_name.getText().toString()));
        params.put("linkMan", ThreeDESUtil.encryptAndroidRequest(et_auth_linkman.getText().toString()));
        LogUtils.e("联系号码: " + ThreeDESUtil.encryptAndroidRequest(et_auth_linkman.getText().toString()));

        // The loading indicator covers the submit and is dismissed in both callbacks.
        showLoading(mContext);
        HttpTaskManager.addTask(url, params, new TaskHandler() {
            @Override
            public void taskResultSuccess(int code, String result) {
                dismissLoading();
                LivingDiscernInfoRecordEntity entity = null;
                // A parse failure leaves entity null, so the user sees neither navigation nor a
                // dialog.
                try {
                    entity = JSON.parseObject(result, LivingDiscernInfoRecordEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entity != null) {
                    // On code 1, ActiveAty receives the unencrypted access number as typed,
                    // together with the server's merchantOrderId.
                    if (entity.getResult().getCode() == 1) {
                        Intent mIntent = new Intent(getActivity(),
                                ActiveAty.class);
                        mIntent.putExtra("accNbr", et_auth_accnbr.getText().toString());
                        mIntent.putExtra("merchantOrderId",entity.getMerchantOrderId());
                        startActivity(mIntent);
                    } else {
                        // Field-level errors take priority. Only when the list is null or empty is
                        // the single general result message shown.
                        if (entity.getList() != null && entity.getList().size() > 0) {
                            collectDialogInfo(entity.getList());
                        } else {
                            showSimpleDialog(getActivity(), "", entity.getResult().getMessage());
                        }
                    }
                }
            }

            @Override
            public void taskResultFail(int status, String result) {
                dismissLoading();
                // Any transport failure shows the same fixed message, whatever the status.
                showSimpleDialog(getActivity(), "", "资料提交超时，请重新上传");
            }
        });
    }

    /**
     * 标红出错的输入框并弹出错误信息
     */
    private void collectDialogInfo(List<PersonalityResult> list) {
        // All five fields are reset to the neutral background before marking, so red marks left
        // from an earlier failed submit do not stay.
        et_auth_accnbr.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_tv_ddd));
        et_auth_iccid.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_tv_ddd));
        et_auth_idcard.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_tv_ddd));
        et_auth_name.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_tv_ddd));
        et_auth_linkman.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_tv_ddd));

        StringBuffer stringBuffer = new StringBuffer();
        // Result codes 3 to 7 map to the access number, ICCID, ID card, name and linkman fields.
        // Any other code only adds its message. For example, entries with codes 4 and 9 mark the
        // ICCID field red and show "m4\nm9\n".
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCode() == 3) {
                et_auth_accnbr.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_tv_red));
            } else if (list.get(i).getCode() == 4) {
                et_auth_iccid.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_tv_red));
            } else if (list.get(i).getCode() == 5) {
                et_auth_idcard.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_tv_red));
            } else if (list.get(i).getCode() == 6) {
                et_auth_name.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_tv_red));
            } else if (list.get(i).getCode() == 7) {
                et_auth_linkman.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.shape_tv_red));
            }
            stringBuffer.append(list.get(i).getMessage());
            stringBuffer.append("\n");
        }
        showSimpleDialog(getActivity(), "", stringBuffer.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Runs on every change in any watched field and recomputes from all four required fields, not
     * just the one that changed. The background is blue when all four are filled and gray
     * otherwise; the button itself is never disabled.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        boolean isShowBtn;
        isShowBtn = et_auth_iccid.getText().toString().length() > 0 && et_auth_accnbr.getText().toString().length() > 0
                && et_auth_idcard.getText().toString().length() > 0 && et_auth_name.getText().toString().length() > 0;
        // Colour resources are loaded as drawables here, so the whole background is replaced by a
        // flat colour.
        btn_auth.setBackgroundDrawable(ContextCompat.getDrawable(mContext, isShowBtn ? R.color.base_blue : R.color.base_nav_gray));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Builds the ICCID hint dialog. Its message comes from colourStringAll, and its confirm button
     * only dismisses the dialog.
     */
    private void showColourText(){
        BaseDialogNew dialogNew = DialogUtils.getInstance().showDialog(getActivity(), "", "");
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
