/*
 * Collects and confirms a person's name, ID number, the two stored ID card photos and an
 * electronic signature, then runs face liveness detection and submits the result. initView fills
 * the fields from decrypted intent extras. checkStepBtnShows recomputes the bShowStep gate
 * whenever the name text or the signature state changes. A next-step click goes from
 * livingDiscernConfig (fetch prompt text) to faceToFace (optional confirm dialog) to clickFace
 * (permissions, start capture), then onFaceImageCaptured and livingDiscern, which opens the result
 * screen on code 1. Name edits toggle between modify and update by comparing against initName, and
 * the signature flow uploads the signed files before marking bSignatureIsOk.
 */
package com.fennotec.seelive.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenvavia.xinshoushu.SignatureAPI;
import com.allevex.faceid5sdk.activity.DetectionAuthentic;
import com.allevex.faceid5sdk.listener.PermissionsResultListener;
import com.allevex.faceid5sdk.listener.ResultListener;
import com.fennotec.seelive.R;
import com.fennotec.seelive.base.AtyMgr;
import com.fennotec.seelive.bean.BaseResultBean;
import com.fennotec.seelive.bean.LivingConfigOneBean;
import com.fennotec.seelive.bean.LivingDiscernEntity;
import com.fennotec.seelive.bean.UpdateCardInfoEntity;
import com.fennotec.seelive.network.HttpTaskManager;
import com.fennotec.seelive.network.TaskHandler;
import com.fennotec.seelive.ui.widget.BaseDialogNew;
import com.fennotec.seelive.ui.widget.DialogUtils;
import com.fennotec.seelive.ui.widget.V;
import com.fennotec.seelive.utils.BitmapUtils;
import com.fennotec.seelive.utils.PathManager;
import com.fennotec.seelive.utils.Signature;
import com.fennotec.seelive.utils.ThreeDESUtil;
import com.fennotec.seelive.utils.ToolsUtil;
import com.oliveapp.face.idcardcaptorsdk.captor.CapturedIDCardImage;
import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;
import com.oliveapp.face.livenessdetectorsdk.utilities.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

/**
 * Receives liveness SDK callbacks as ResultListener and name-field edits as TextWatcher, both
 * registered with this instance.
 */
public class LivePhotosAty extends BaseActivity implements ResultListener, TextWatcher {
    private EditText et_live_name;
    private TextView tv_live_idcard, tv_live_step, tv_live_modify, tv_live_signature;
    private ImageView iv_live_front, iv_live_back;
    private Button btn_gosure;
    private LinearLayout ll_signature;
    /**
     * Set true once the user confirms the prompt dialog. Later next-step clicks skip the dialog
     * and go straight to clickFace for the rest of this activity's life.
     */
    private boolean isShowDialog = false;

    private String positiveImg, reverseImg;
    /**
     * Request code handed to performRequestPermissions for the storage and camera permission
     * request.
     */
    private int PER_REQUEST_CODE = 1;
    private DetectionAuthentic authentic;
    private String merchantOrderId = "-1";
    /**
     * Decrypted name from the intent, used as the baseline in onTextChanged. Replaced by the
     * edited name after a successful updateCardInfo.
     */
    private String initName = "";
    //是否显示修改或者更新
    private boolean bShowModifyOrUpdate = true;
    private String webOrder = "";
    /**
     * Last parsed livingDiscern response. It is reset to null before each parse, so a response
     * that fails to parse leaves it null and nothing further happens.
     */
    private LivingDiscernEntity livingDiscernEntity = null;
    /**
     * 是否能点击下一步
     */
    private boolean bShowStep = false;

    /**
     * 电子签名成功
     */
    private boolean bSignatureIsOk = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyMgr.getAppManager().addActivity(this);
        mContext = this;
        setChildContentLayout(R.layout.aty_livephotos);
    }

    @Override
    protected void findViewById() {
        et_live_name = V.f(this, R.id.et_live_name);
        tv_live_idcard = V.f(this, R.id.tv_live_idcard);
        tv_live_signature = V.f(this, R.id.tv_live_signature);
        tv_live_modify = V.f(this, R.id.tv_live_modify);
        tv_live_step = V.f(this, R.id.tv_live_step);
        iv_live_front = V.f(this, R.id.iv_live_front);
        iv_live_back = V.f(this, R.id.iv_live_back);
        ll_signature = V.f(this, R.id.ll_signature);
    }

    @Override
    protected void initListener() {
        tv_live_step.setOnClickListener(this);
        tv_live_modify.setOnClickListener(this);
        ll_signature.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setActivityTitle("实人认证");

        Intent intent = getIntent();
        if (intent != null) {
            initName = intent.getStringExtra("name");
            // The name extra is passed through decryptAndroidRequest before display, as is the ID
            // number on the next lines.
            initName = ThreeDESUtil.decryptAndroidRequest(initName);

            et_live_name.setText(initName);
            tv_live_idcard.setText(ThreeDESUtil.decryptAndroidRequest(intent.getStringExtra("identityNum")));
        }
        // The listener is attached after setText, so filling in the initial name does not fire
        // onTextChanged or flip the modify label.
        et_live_name.addTextChangedListener(this);

        // Both images come from fixed file names under PathManager.getIDCardPath(). A missing file
        // leaves its ImageView with no drawable, which keeps the next step disabled.
        showIDCards(iv_live_front, PathManager.getIDCardPath() + "positiveImg.jpg");
        showIDCards(iv_live_back, PathManager.getIDCardPath() + "reverseImg.jpg");
        // bSignatureIsOk is still false at this point, so this first check always paints the
        // button gray.
        checkStepBtnShows();
    }

    /**
     * Reads the whole file into a byte array and decodes it through BitmapUtils. If the file does
     * not exist, it returns early and leaves the view untouched.
     */
    private void showIDCards(ImageView iv, String imgPath) {
        File file = new File(imgPath);
        if (!file.exists()) {
            Log.e("msg", "imgPath: " + imgPath + "图片不存在");
            return;
        }
        byte[] imgByte = null;
        try (FileInputStream fis = new FileInputStream(file)) {
            imgByte = new byte[fis.available()];
            fis.read(imgByte);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapUtils.getPicFromBytes(imgByte, new BitmapFactory.Options());
        iv.setImageBitmap(bitmap);
    }

    /**
     * 检查"下一步"按钮是否置灰
     */
    private void checkStepBtnShows() {
        // All five conditions must hold: a non-empty name, non-empty ID text, both card images
        // present, and an accepted signature. For example, with everything filled in but no
        // signature yet, the flag is false and the button stays gray.
        bShowStep = et_live_name.getText().toString().length() > 0
                && tv_live_idcard.getText().toString().length() > 0 && iv_live_front.getDrawable() != null
                && iv_live_back.getDrawable() != null && bSignatureIsOk;
        // The gray color is only visual. Clicks are actually blocked by the bShowStep check in
        // onClick.
        tv_live_step.setBackgroundDrawable(ContextCompat.getDrawable(mContext, bShowStep ? R.color.base_blue : R.color.base_nav_gray));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_live_modify:
                // While the name still equals initName, the label reads modify and the click only
                // opens the keyboard. After an edit it reads update, and the click sends the new
                // name, rejecting an empty one.
                if (bShowModifyOrUpdate) {
                    showCuteSoftInput(et_live_name);
                } else {
                    if (TextUtils.isEmpty(et_live_name.getText().toString())) {
                        toast("请输入您的姓名");
                        return;
                    }
                    updateCardInfo();
                }
                break;
            case R.id.ll_signature:
                showSignatureDialog();
                break;
            case R.id.tv_live_step:
                // livingDiscernConfig is reached only when checkStepBtnShows last found every
                // requirement met.
                if (bShowStep) {
                    livingDiscernConfig();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes the field editable, focuses it and puts the cursor after the last character before
     * asking for the keyboard.
     */
    public void showCuteSoftInput(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().toString().length());
        // The keyboard is requested 100 ms after focus, from a new Timer each time (ended once it
        // has run), rather than in the same call as requestFocus.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Runs on the Timer's background thread. The timer is cancelled right after, so
                // each call leaves no thread behind.
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }
        }, 100);
    }

    /**
     * msg is the configuration text fetched by livingDiscernConfig. Cancel only closes the dialog,
     * so the next click shows it again. The confirm button sets isShowDialog and proceeds to
     * capture.
     */
    private void faceToFace(String msg) {
        Log.e("msg", "3333");
        if (isShowDialog) {
            clickFace();
        } else {
            Log.e("msg", "2222");
            BaseDialogNew baseDialogNew = DialogUtils.getInstance().showDialog(this, "", msg);
            baseDialogNew.setButton1(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            Log.e("msg", "4444");
            baseDialogNew.setButton2(getString(R.string.str_prompt_9),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isShowDialog = true;
                            dialog.dismiss();
                            clickFace();
                        }
                    });
            baseDialogNew.show();
            Log.e("msg", "1111");
        }
    }

    /**
     * The SDK instance is obtained with this activity as its ResultListener, so capture results
     * arrive in the callbacks below. Capture starts only after all three permissions are granted,
     * and a denial shows a toast and nothing more.
     */
    public void clickFace() {
            authentic = DetectionAuthentic.getInstance(mContext, this);
            performRequestPermissions(getString(R.string.permission_desc),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, PER_REQUEST_CODE, new PermissionsResultListener() {
                        @Override
                        public void onPermissionGranted() {
                            authentic.autenticateToCaptureAction(mContext);
                        }

                        @Override
                        public void onPermissionDenied() {
                            Toast.makeText(mContext, "拒绝申请权限", Toast.LENGTH_LONG).show();
                        }
                    });
    }

    /**
     * ID card captures are not used by this screen, so this callback is empty.
     */
    @Override
    public void onIDCardImageCaptured(byte[] bytes, DetectedRect detectedRect) {

    }

    @Override
    public void onFaceImageCaptured(byte[] faceImages) {
        // Encodes the face bytes as unchunked Base64, meaning no line breaks are inserted. The
        // same string is written to 4.txt in the app's internal files directory, overwriting any
        // earlier capture. A write failure is only printed, and the upload still proceeds.
        String base64Str = StringUtils.newStringUtf8(Base64.encodeBase64(faceImages, false));
        File file = new File(getFilesDir(), "4.txt");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(base64Str.getBytes("UTF-8"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        livingDiscern(base64Str);
    }

    @Override
    public void onIDCardAutoCaptured(CapturedIDCardImage capturedIDCardImage) {

    }

    @Override
    public void onSDKUsingFail(String errorMessage, String errorCode) {
        // Only these five codes produce a message. Any other error code is ignored without
        // feedback.
        if (errorCode.equals("2000")) {
            toast("操作取消");
        } else if (errorCode.equals("2002")) {
            toast("活体检测启动失败，请重试");
        } else if (errorCode.equals("2003")) {
            toast("无法开始活体检测");
        } else if (errorCode.equals("2004")) {
            toast("无法检测到符合质量的人像，请重试");
        } else if (errorCode.equals("2007")) {
            toast("检测超时，请重试");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // 姓名与原名不同时显示"更新"，否则显示"修改"
        tv_live_modify.setText(et_live_name.getText().toString().equals(initName) ? "修改" : "更新");
        // Uses the same comparison as the label. With initName "A", typing "AB" shows update and
        // sets the flag false, and deleting back to "A" restores modify. The step check also runs,
        // so clearing the name disables the next step.
        bShowModifyOrUpdate = et_live_name.getText().toString().equals(initName) ? true : false;
        checkStepBtnShows();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * 实人认证
     */
    private void livingDiscern(String dataPackage) {
        // Guards against an empty capture before any network call or loading indicator.
        if (TextUtils.isEmpty(dataPackage)) {
            toast("实人认证数据错误，请重试！");
            return;
        }
        String url = "/lls/livingDiscern";
        HashMap<String, String> params = new HashMap<>();

        // The order id comes from the launching intent's extra, with "-1" when there is no intent.
        params.put("merchantOrderId", getIntent() != null ? getIntent().getStringExtra("merchantOrderId") : "-1");
        params.put("dataPackage", dataPackage);
        showLoading();
        HttpTaskManager.addTask(url, params, new TaskHandler() {
            @Override
            public void taskResultSuccess(int code, String result) {
                dismissLoading();
                livingDiscernEntity = null;
                try {
                    livingDiscernEntity = JSON.parseObject(result, LivingDiscernEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (livingDiscernEntity != null) {
                    // A result code of 1 opens the result screen, carrying the response's order
                    // id, link number and message. Any other code shows the server's message as a
                    // toast.
                    if (livingDiscernEntity.getResult().getCode() == 1) {
                        Intent mIntent = new Intent(mContext, LivePhotosResultAty.class);
                        mIntent.putExtra("accNbr", getIntent().getStringExtra("accNbr"));
                        mIntent.putExtra("resultCode", livingDiscernEntity.getResult().getCode());
                        mIntent.putExtra("liveResultTxt", livingDiscernEntity.getResult().getMessage());
                        mIntent.putExtra("merchantOrderId", livingDiscernEntity.getMerchantOrderId());
                        mIntent.putExtra("linkNum", livingDiscernEntity.getLinkNum());
                        // Started with request code 100. onActivityResult below watches for a
                        // result code of 100.
                        startActivityForResult(mIntent, 100);
                    } else {
                        toast(livingDiscernEntity.getResult().getMessage());
                    }
                }
            }

            @Override
            public void taskResultFail(int status, String result) {
                // Transport failures show the raw result text in a simple dialog.
                dismissLoading();
                showSimpleDialog(LivePhotosAty.this, "", result);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code, not the request code, is checked. Any started activity returning 100
        // re-runs clickFace directly, without the prompt dialog.
        if (resultCode == 100)
            clickFace();
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新姓名
     */
    private void updateCardInfo() {
        String url = "/lls/updateCardInfo";
        HashMap<String, String> map = new HashMap<>();
        map.put("merchantOrderId", getIntent().getStringExtra("merchantOrderId"));
        Log.e("msg", "入网号码：" + ThreeDESUtil.encryptAndroidRequest(et_live_name.getText().toString()));
        // The edited name is encrypted with encryptAndroidRequest before being sent, the reverse
        // of how it arrived in initView.
        map.put("name", ThreeDESUtil.encryptAndroidRequest(et_live_name.getText().toString()));

        showLoading();
        HttpTaskManager.addTask(url, map, new TaskHandler() {
            @Override
            public void taskResultSuccess(int code, String result) {
                dismissLoading();
                UpdateCardInfoEntity entity = null;
                try {
                    entity = JSON.parseObject(result, UpdateCardInfoEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On code 1 the edited name becomes the new baseline, so onTextChanged compares
                // future edits against it. If parsing fails or another code comes back, nothing is
                // shown and the label stays on update.
                if (entity != null && entity.getResult().getCode() == 1) {
                    initName = et_live_name.getText().toString();
                    bShowModifyOrUpdate = true;
                    tv_live_modify.setText("修改");
                    showSimpleDialog(LivePhotosAty.this, "", entity.getResult().getMessage());
                    // Keeps the order id returned by the update response in the merchantOrderId
                    // field.
                    merchantOrderId = entity.getMerchantOrderId();
                }
            }

            @Override
            public void taskResultFail(int status, String result) {
                dismissLoading();
                showSimpleDialog(LivePhotosAty.this, "", result);
            }
        });
    }

    /**
     * 电子签名
     */
    private void showSignatureDialog() {
        // A fresh signing instance is made per click. The anonymous Signature subclass receives
        // it, and its signaturePath override is where the saved xml and image paths come back.
        final SignatureAPI signatureAPI = new SignatureAPI(this, null);
        new Signature(signatureAPI, this) {
            @Override
            public void signaturePath(String xmlPath, String imgPath) {
                // 回传路径在这里，本例要上传到web端的图片和电子签名的xml格式文件
                Log.e("msg", "xmlPath: " + xmlPath);
                Log.e("msg", "imgPath: " + imgPath);
                commitSignature(xmlPath, imgPath);
            }
        };
        signatureAPI.showSingleInputDialog(20);
    }

    /**
     * 提交签名 webOrder、img、xmlFile
     */
    private void commitSignature(String xmlPath, String imgPath) {
        File xmlFile = new File(xmlPath);
        File imgFile = new File(imgPath);
        // Both the xml and image paths must exist and be regular files. Otherwise the user is
        // asked to retry and nothing is sent.
        if (!xmlFile.exists() || !xmlFile.isFile() || !imgFile.exists() || !imgFile.isFile()) {
            toast("文件不存在或已被损坏，请重试！");
            return;
        }
        // The same helper encodes both files to Base64, including the xml.
        String xmlBase64 = ToolsUtil.encodeImageToBase64(this, xmlPath);
        String imgbase64 = ToolsUtil.encodeImageToBase64(this, imgPath);
        LogUtil.e("msg", "xmlBase64: " + xmlBase64);
        LogUtil.e("msg", "imgbase64: " + imgbase64);
        String url = "/lls/signature";
        HashMap<String, String> map = new HashMap<>();
        // The order key comes from the intent's webOrder extra, or an empty string when there is
        // no intent.
        map.put("webOrder", getIntent() != null ? getIntent().getStringExtra("webOrder") : "");
        map.put("img", imgbase64);
        map.put("xmlFile", xmlBase64);
        Log.e("msg", "webOrder: " + getIntent().getStringExtra("webOrder"));

        showLoading();
        HttpTaskManager.addTask(url, map, new TaskHandler() {
            @Override
            public void taskResultSuccess(int code, String result) {
                dismissLoading();
                BaseResultBean resultBean = null;
                try {
                    resultBean = JSON.parseObject(result, BaseResultBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success here means a parsed response whose result code is 1, and its message
                // becomes the signature label. Removing the click listener makes signing a
                // one-time action on this screen.
                if (resultBean != null && resultBean.getResult() != null && resultBean.getResult().getCode() == 1) {
                    ll_signature.setOnClickListener(null);
                    bSignatureIsOk = true;
                    tv_live_signature.setTextColor(getResources().getColor(R.color.base_blue));
                    tv_live_signature.setText(resultBean.getResult().getMessage());
                    checkStepBtnShows();
                }
            }

            @Override
            public void taskResultFail(int status, String result) {
                dismissLoading();
            }
        });
    }

    /**
     * 实人认证前处理
     */
    public void livingDiscernConfig() {
        // The {config} placeholder in the path is replaced with the fixed key LTSB_START.
        String url = "/lls/livingDiscernConfig/{config}".replace("{config}", "LTSB_START");

        showLoading();
        HttpTaskManager.addTask(url, new TaskHandler() {
            @Override
            public void taskResultSuccess(int code, String result) {
                dismissLoading();
                LivingConfigOneBean configOneBean = null;
                try {
                    configOneBean = JSON.parseObject(result, LivingConfigOneBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (configOneBean != null) {
                    // When the response carries a content config, its text becomes the dialog
                    // message. Otherwise the server's result message is shown. A response that
                    // fails to parse shows nothing.
                    if (configOneBean.getContentConfig() != null) {
                        faceToFace(configOneBean.getContentConfig().getConfigContent());
                    } else {
                        toast(configOneBean.getResult().getMessage());
                    }
                }
            }

            @Override
            public void taskResultFail(int status, String result) {
                dismissLoading();
                // Network failures show the raw result text as a toast.
                toast(result);
            }
        });
    }
}
