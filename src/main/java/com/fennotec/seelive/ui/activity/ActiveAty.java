/*
 * Runs the identity-card activation screen. On start it fetches a config text from the server and
 * shows it in tv_active. Tapping the front area starts OCR capture and tapping the back area
 * starts auto capture, each after camera and storage permissions are granted. The SDK then calls
 * onIDCardImageCaptured or onIDCardAutoCaptured, which show the image, save it as a JPEG, re-read
 * it as Base64 and set a validity flag. checkBtnBac enables the submit button only when both flags
 * are true; pressing it uploads both Base64 images and, on success, opens LivePhotosAty with the
 * returned identity data.
 */
package com.fennotec.seelive.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allevex.faceid5sdk.activity.DetectionAuthentic;
import com.allevex.faceid5sdk.listener.PermissionsResultListener;
import com.allevex.faceid5sdk.listener.ResultListener;
import com.fennotec.seelive.R;
import com.fennotec.seelive.base.AtyMgr;
import com.fennotec.seelive.bean.LivingConfigOneBean;
import com.fennotec.seelive.bean.UploadIdentityCardEntity;
import com.fennotec.seelive.network.HttpTaskManager;
import com.fennotec.seelive.network.TaskHandler;
import com.fennotec.seelive.ui.widget.RoundImageView;
import com.fennotec.seelive.ui.widget.V;
import com.fennotec.seelive.utils.BitmapUtils;
import com.fennotec.seelive.utils.ImageUtils;
import com.fennotec.seelive.utils.PathManager;
import com.oliveapp.face.idcardcaptorsdk.captor.CapturedIDCardImage;
import com.oliveapp.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;

/**
 * Description:  激活
 */

public class ActiveAty extends BaseActivity implements ResultListener {

    /**
     * SDK handle, fetched again before each capture with this activity as the result listener, so
     * captures report back to the callbacks below.
     */
    private DetectionAuthentic authentic;
    /**
     * The same request code is used for both the front and back permission requests.
     */
    private int PER_REQUEST_CODE = 1;

    private RelativeLayout rl_idcard_front;//身份证正面
    private RelativeLayout rl_idcard_notfront;//身份证反面
    private RelativeLayout rl_idcard_front_invalid;
    private RelativeLayout rl_idcard_back_invalid;
    private RoundImageView iv_idcard_front;//身份证正面照片
    private RoundImageView iv_idcard_notfront;//身份证反面照片
    private Button btn_livephotos;
    private TextView tv_active;

    /**
     * Filled by encodeIDCardImage and sent as positiveImg/reverseImg. They are null until the
     * matching capture has saved and re-read its file, and each new capture overwrites them.
     */
    private String positiveImgBase64 = null;//正面照片图片Base64编码
    private String reverseImgBase64 = null;//反面照片图片Base64编码
    /**
     * Read by checkBtnBac. Each flag is rewritten on every capture of its side, so a later invalid
     * capture turns the button off again.
     */
    private boolean bFrontValid = false;//是否是有效的身份证正面照
    private boolean bBackValid = false;//是否是有效的身份证反面照


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyMgr.getAppManager().addActivity(this);
        mContext = this;
        setChildContentLayout(R.layout.aty_active);
    }

    @Override
    protected void findViewById() {
        rl_idcard_front = V.f(this, R.id.rl_idcard_front);
        tv_active = V.f(this, R.id.tv_active);

        // The back container is bound to id rl_idcard_back, which is the id onClick matches to
        // start clickCaptor.
        rl_idcard_notfront = V.f(this, R.id.rl_idcard_back);

        btn_livephotos = V.f(this, R.id.btn_livephotos);

        iv_idcard_front = V.f(this, R.id.iv_idcard_front);
        iv_idcard_notfront = V.f(this, R.id.iv_idcard_back);

        rl_idcard_front_invalid = V.f(this, R.id.rl_idcard_front_invalid);
        rl_idcard_back_invalid = V.f(this, R.id.rl_idcard_back_invalid);
    }

    @Override
    protected void initListener() {
        rl_idcard_front.setOnClickListener(this);
        rl_idcard_notfront.setOnClickListener(this);
        // Until the first capture this listener stays in place, but onClick still asks checkBtnBac
        // before uploading, and it returns false while either side is invalid.
        btn_livephotos.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setActivityTitle("认证激活");
        // The success handler writes into tv_active, so this must run after findViewById has bound
        // it.
        livingDiscernConfig();
    }


    /**
     * 获取身份认证激活配置
     */
    private void livingDiscernConfig() {
        String url = "/lls/livingDiscernConfig/{config}";
        String configCode = "LTSB_WXTS";
        // Example: the placeholder is replaced, giving /lls/livingDiscernConfig/LTSB_WXTS.
        url = url.replace("{config}", configCode);
        showLoading();
        HttpTaskManager.addTask(url, new TaskHandler() {
            @Override
            public void taskResultSuccess(int code, String result) {
                // Loading is dismissed before parsing, so a parse error or a non-1 code still
                // clears the spinner.
                dismissLoading();
                LivingConfigOneBean bean = null;
                try {
                    bean = JSON.parseObject(result, LivingConfigOneBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A parse failure leaves bean null. Only result code 1 replaces the text;
                // otherwise the layout's own text remains.
                if (bean != null && bean.getResult().getCode() == 1) {
                    tv_active.setText(bean.getContentConfig().getConfigContent());
                }
            }

            @Override
            public void taskResultFail(int status, String result) {
                dismissLoading();
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_idcard_front:
                clickOCR();
                break;

            case R.id.rl_idcard_back:
                clickCaptor();
                break;

            case R.id.btn_livephotos:
                //跳转到认证页面
                if (checkBtnBac()) {
                    uploadIdentifyCard();
                }
                break;
        }
    }


    /**
     * 触发身份证OCR
     */
    public void clickOCR() {
        authentic = DetectionAuthentic.getInstance(this.mContext, this);
        String[] permissions = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA"
        };
        // Shows permission_desc as the explanation. Capture starts only in onPermissionGranted,
        // and a denial just shows a long toast.
        performRequestPermissions(getString(R.string.permission_desc), permissions, PER_REQUEST_CODE, new PermissionsResultListener() {
            @Override
            public void onPermissionGranted() {
                PathManager.checkPath();
                authentic.autenticateToCaptureIdCard(mContext, 0);
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(mContext, "拒绝申请权限", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 触发身份证反面采集保存（不是OCR）
     */
    public void clickCaptor() {
        authentic = DetectionAuthentic.getInstance(this.mContext, this);
        String[] permissions = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA"
        };
        // Same permission flow as clickOCR, but a grant starts the SDK's auto captor instead of
        // OCR.
        performRequestPermissions(getString(R.string.permission_desc), permissions, PER_REQUEST_CODE, new PermissionsResultListener() {
            @Override
            public void onPermissionGranted() {
                PathManager.checkPath();
                authentic.autenticateToCaptor(mContext, 0x111, 0x10);
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(mContext, "拒绝申请权限", Toast.LENGTH_LONG).show();
            }
        });

    }


    /**
     * 获取身份证识别的OCR数据回调
     *
     * @param detectedRect 身份证裁剪图，如果null，说明非身份证正面照
     */
    @Override
    public void onIDCardImageCaptured(byte[] bytes, DetectedRect detectedRect) {
        // Valid only when the SDK returned a crop rectangle. With a null rect the image is still
        // shown, saved and encoded, but the submit button stays off.
        bFrontValid = detectedRect == null ? false : true;
        // Children 1 and 2 of the container are hidden so the photo view takes their place. This
        // relies on the layout having at least three children in that order.
        rl_idcard_front.getChildAt(1).setVisibility(View.INVISIBLE);
        rl_idcard_front.getChildAt(2).setVisibility(View.INVISIBLE);
        iv_idcard_front.setVisibility(View.VISIBLE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapUtils.getPicFromBytes(bytes, options);
        ImageUtils.getInstance(this);
        String path = PathManager.getIDCardPath();
        String photoName = "positiveImg";
        //保存图片到sdcard上
        ImageUtils.savePhotoToSDCard(bitmap, path, photoName);
        //获取转换好的Base64编码
        positiveImgBase64 = encodeIDCardImage(path + photoName + ".jpg", "1.txt");
        iv_idcard_front.setImageBitmap(bitmap);//设置图片
        iv_idcard_front.setScaleType(ImageView.ScaleType.FIT_XY);//设置铺满
        checkBtnBac();
    }


    /**
     * 身份证反面自动采集的回调
     *
     * @param capturedIDCardImage 身份证AutoCaptor的返回值
     */
    @Override
    public void onIDCardAutoCaptured(CapturedIDCardImage capturedIDCardImage) {
        // A null result sets the flag to false and passes null bytes to getPicFromBytes, so the
        // back slot is filled from whatever that returns.
        bBackValid = capturedIDCardImage == null ? false : true;
        rl_idcard_notfront.getChildAt(1).setVisibility(View.INVISIBLE);
        rl_idcard_notfront.getChildAt(2).setVisibility(View.INVISIBLE);
        iv_idcard_notfront.setVisibility(View.VISIBLE);
        BitmapFactory.Options options = new BitmapFactory.Options();

        Bitmap bitmap = BitmapUtils.getPicFromBytes(capturedIDCardImage == null ? null : capturedIDCardImage.idcardImageData, options);
        ImageUtils.getInstance(this);
        String path = PathManager.getIDCardPath();
        String photoName = "reverseImg";
        //保存图片到sdcard上
        ImageUtils.savePhotoToSDCard(bitmap, path, photoName);
        //获取转换好的Base64编码
        reverseImgBase64 = encodeIDCardImage(path + photoName + ".jpg", "2.txt");
        iv_idcard_notfront.setImageBitmap(bitmap);//设置图片
        iv_idcard_notfront.setScaleType(ImageView.ScaleType.FIT_XY);//设置铺满
        checkBtnBac();
    }

    /**
     * SDK调用失败
     */
    @Override
    public void onSDKUsingFail(String errorMessage, String errorCode) {
    }

    @Override
    public void onFaceImageCaptured(byte[] bytes) {

    }


    /**
     * Both flags must be true. When they are, the button gets the blue background and this
     * activity as listener; otherwise it turns grey with no listener, so clicks are ignored. The
     * return value lets onClick guard the upload.
     */
    private boolean checkBtnBac() {
        boolean bEnable = bFrontValid && bBackValid;
        btn_livephotos.setBackgroundDrawable(ContextCompat.getDrawable(mContext, bEnable ? R.color.base_blue : R.color.base_nav_gray));
        btn_livephotos.setOnClickListener(bEnable ? this : null);
        return bEnable;
    }

    /**
     * 上传身份照片信息
     */
    private void uploadIdentifyCard() {
        String url = "/lls/uploadIdentityCard";
        HashMap<String, String> params = new HashMap<>();
        // merchantOrderId comes from the launching intent, with "-1" when there is no intent; a
        // missing extra gives null.
        params.put("merchantOrderId", getIntent() != null ? getIntent().getStringExtra("merchantOrderId") : "-1");
        params.put("positiveImg", positiveImgBase64);
        params.put("reverseImg", reverseImgBase64);
        showLoading();
        HttpTaskManager.addTask(url, params, new TaskHandler() {
            @Override
            public void taskResultSuccess(int code, String result) {
                dismissLoading();
                UploadIdentityCardEntity bean = null;
                try {
                    bean = JSON.parseObject(result, UploadIdentityCardEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null bean from a parse failure only dismisses loading. Code 1 moves on to
                // LivePhotosAty, and any other code toasts the server message.
                if (bean != null) {
                    if (bean.getResult().getCode() == 1) {
                        Intent mIntent = new Intent(mContext, LivePhotosAty.class);
                        mIntent.putExtra("name", bean.getName());
                        // accNbr and merchantOrderId are passed through from this activity's
                        // intent, while name, identityNum and webOrder come from the upload
                        // response.
                        mIntent.putExtra("accNbr", getIntent().getStringExtra("accNbr"));
                        mIntent.putExtra("merchantOrderId", getIntent() != null ? getIntent().getStringExtra("merchantOrderId") : "-1");
                        mIntent.putExtra("identityNum", bean.getIdentityNum());
                        mIntent.putExtra("webOrder", bean.getWebOrder());
                        startActivity(mIntent);
                    } else {
                        toast(bean.getResult().getMessage());
                    }
                }
            }

            @Override
            public void taskResultFail(int status, String result) {
                dismissLoading();
                // The failure text from the task is shown as-is in a one-button dialog with an
                // empty title.
                showSimpleDialog(ActiveAty.this, "", result);
            }
        });
    }


    /**
     * 把sdcard上图片的数据流用Base64编码表示
     */
    private String encodeIDCardImage(String imgPath, String txtPath) {
        File imgFile = new File(imgPath);
        // Returns null when the saved JPEG is absent, which clears the caller's Base64 field.
        if (!imgFile.exists()) {
            return null;
        }
        String img = null;
        // 从图片文件读取二进制数据
        byte[] imageData = null;
        try (InputStream in = new FileInputStream(imgPath)) {
            // The buffer is sized from available() and filled by a single read, relying on the
            // local file reporting its full length.
            imageData = new byte[in.available()];
            in.read(imageData);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 对二进制数据进行Base64编码，返回字符串
        img = StringUtils.newStringUtf8(Base64.encodeBase64(imageData, false));
        // The same text is also written to txtPath in the app's internal files directory,
        // replacing any earlier copy.
        File file = new File(getFilesDir(), txtPath);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(img.getBytes("UTF-8"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return img;
    }

}
