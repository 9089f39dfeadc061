/*
 * An abstract base activity gives every screen a shared frame: onCreate styles the window for the
 * SDK level, inflates aty_base with its title bar and empty container, and binds the title-bar
 * views. A subclass then calls setContentLayout or setChildContentLayout, which adds its own
 * layout to the container and runs the hooks findViewById, initListener and initView in that
 * order. It also offers a reusable loading dialog, one-button dialogs, toasts and title-bar
 * setters. Runtime permissions go two ways: performRequestPermissions keeps one request code and
 * listener that onRequestPermissionsResult answers, while requestPermission asks for storage and
 * camera one at a time under fixed codes that toast on denial.
 */
package com.fennotec.seelive.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allevex.faceid5sdk.listener.PermissionsResultListener;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.fennotec.seelive.R;
import com.fennotec.seelive.base.AtyMgr;
import com.fennotec.seelive.ui.widget.BaseDialogNew;
import com.fennotec.seelive.ui.widget.DialogUtils;
import com.fennotec.seelive.ui.widget.LMToast;
import com.fennotec.seelive.ui.widget.PDialog;
import com.fennotec.seelive.utils.LogUtils;

@NBSInstrumented
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These package-private fields are filled by BaseActivity$$ViewBinder from aty_base, so they
     * are null until ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.title)
    RelativeLayout title;
    @Bind(R.id.rightBtn)
    Button rightBtn;
    @Bind(R.id.tv_rightBtnTips)
    TextView tv_rightBtnTips;
    @Bind(R.id.leftBtn)
    Button leftBtn;
    @Bind(R.id.tv_baseLeft)
    TextView tv_baseLeft;
    @Bind(R.id.base_container)
    LinearLayout base_container;
    @Bind(R.id.iv_title_bg)
    ImageView iv_title_bg;
    @Bind(R.id.tv_baseRight)
    TextView tv_baseRight;
    /**
     * Set to this in androidAttrsSetting, which runs before super.onCreate, so it is ready for
     * every later call.
     */
    protected Context mContext;
    /**
     * Fixed codes used by requestPermission and matched in the switch of
     * onRequestPermissionsResult; a caller code equal to one of them also gets that case's toast.
     */
    private static final int PERMISSION_READ_EXTERNAL_STORAGE = 101;
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 102;
    private static final int PERMISSION_CAMERA = 103;
    /**
     * Only one pending request is tracked; a second performRequestPermissions call replaces the
     * first's code and listener.
     */
    private int mRequestCode;
    private PermissionsResultListener mPermissionsResultListener;
    /**
     * Created on first showLoading and reused afterwards.
     */
    private PDialog pDialog = null;

    /**
     *  加载和处理数据
     */
    protected abstract void initView();
    /**
     *  寻找控件
     */
    protected abstract void findViewById();

    /**
     *  设置监听
     */
    protected abstract void initListener();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, since window features such as no-title
        // must be requested before content is added.
        androidAttrsSetting();//不同系统版本兼容处理
        super.onCreate(savedInstanceState);
        // The soft keyboard stays hidden when the screen opens, even if a text field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        LogUtils.e("操作系统版本："+Build.VERSION.SDK_INT);
        // Every subclass shares this frame; its own layout goes into base_container through
        // setContentLayout or setChildContentLayout.
        setContentView(R.layout.aty_base);
        // Binding must follow setContentView so the title-bar ids exist in the window.
        ButterKnife.bind(this);
    }

    /**
     * Any exception from creating or showing the dialog is printed and swallowed, so a failed call
     * simply shows nothing.
     */
    public void showLoading() {
        try {
            if(pDialog==null) {
                pDialog=new PDialog(BaseActivity.this);
            }
            pDialog.createProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * An empty title shows no title bar. Nothing is shown if the context is null or finishing.
     */
    public void showSimpleDialog(FragmentActivity context, String title, String msg) {
        if (context == null || context.isFinishing())
            return;
        final BaseDialogNew dialog = DialogUtils.getInstance().showDialog(context, title, msg);
        dialog.setButton1(null, null);
        dialog.setButton2("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton2Bac(mContext, R.drawable.selector_btn_1);
        // Shown at once, unlike showSimpleDialog2, which returns the dialog unshown.
        dialog.show();
    }
    /**
     * Returns false when no dialog was ever created or cancelling threw; true means the cancel
     * call returned normally.
     */
    public boolean dismissLoading() {
        try {
            if (pDialog != null) {
                pDialog.cancelLoadingProgressDialog();
            } else {
                return false;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Chooses status-bar styling by SDK level and records mContext before any other setup.
     */
    private void androidAttrsSetting() {
        mContext = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上
            Window window = this.getWindow();
            if (getSupportActionBar() != null){
                getSupportActionBar().hide();
            }
            // On 6.0 and above this colour stays; on 5.x it is replaced below with base_nav_title.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.gray19));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 6.0以上
                //这些代码的意思是界面还是绘制到statusbar的区域，展示效果类似于沉浸式状态栏，
                //只是背景我们可以设置成我们的主题色，而文字颜色可以设置成我们想要的，这样就比直接设置成沉浸
                // 式颜色就会鲜明好看很多了。
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // 5.0到6.0之间
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(mContext, R.color.base_nav_title));
            }
        } else {
            // 5.0以下
             supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        
    }

    /**
     * Inflating with a null root drops the root's XML layout params, so fill-parent params are set
     * by hand. The hooks run only after the view is attached, so findViewById can find the child
     * views; calling this twice adds a second child and reruns every hook.
     */
    protected void setContentLayout(int XmlId){
        View childrenView = getLayoutInflater().inflate(XmlId, null);
        childrenView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        base_container.addView(childrenView);
        findViewById();
        initListener();
        initView();
    }

    protected void setChildContentLayout(int XmlId){
        View childrenView = getLayoutInflater().inflate(XmlId, null);
        childrenView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        base_container.addView(childrenView);
        // Same as setContentLayout, except that the left button also gets the child-screen return
        // image.
        leftBtn.setBackgroundDrawable(ContextCompat.getDrawable(mContext,R.mipmap.btn_base_child_return));
        findViewById();
        initListener();
        initView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 设置标题
     * @param ResourcesId
     */
    protected void setActivityTitle(int ResourcesId){
        tv_title.setText(ResourcesId);
    }

    /**
     * 设置标题
     * @param title  标题
     */
    protected void setActivityTitle(CharSequence title){
        // A null title is ignored and the current text stays.
        if(title!=null) tv_title.setText(title);
    }

    /**
     * 左侧按钮设置
     * @param show  是否显示
     * @param str  左侧按钮文字
     */
    protected void setLeftButtonShows(boolean show,String str){
        // Passing true only sets the text; it does not restore visibility after an earlier hide.
        // INVISIBLE keeps the button's space in the bar.
        if(show) {
            leftBtn.setText(str);
        }
        else leftBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Granted permissions answer the listener at once; otherwise they are requested and
     * onRequestPermissionsResult answers it for this request code.
     */
    protected void performRequestPermissions(String desc, String[] permissions, int requestCode, PermissionsResultListener listener) {
        // Stored before branching so onRequestPermissionsResult can match the reply to this
        // listener.
        mRequestCode = requestCode;
        mPermissionsResultListener = listener;
        if (isAnyPermissionDenied(permissions)) {
            requestEachPermissions(desc, permissions, requestCode);
        } else {
            listener.onPermissionGranted();
        }
    }

    private void requestEachPermissions(String message,String[] permissions,int requestCode){
        // If any permission needs a rationale, the dialog comes first and the request waits for
        // its confirm button.
        if(shouldShowRequestPermissionRationale(permissions)){
            showRationaleDialog(message,permissions,requestCode);
        }else{
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }
    /**
     * 右侧按钮设置
     * @param show  是否显示
     * @param str  右侧按钮文字
     */
    protected void setRightBtnShows(boolean show,String str){
        // Acts on tv_baseRight, not rightBtn; hiding also clears the text, and INVISIBLE keeps its
        // space.
        tv_baseRight.setVisibility(show?View.VISIBLE:View.INVISIBLE);
        tv_baseRight.setText(show?str:"");
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must choose. Cancel only
     * closes it without requesting, so the listener gets neither callback.
     */
    private void showRationaleDialog(String message,final String[] permissions,final int requestCode){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.tips))
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.confrim), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityCompat.requestPermissions(BaseActivity.this,permissions,requestCode);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * True as soon as any one permission needs a rationale; an empty array gives false.
     */
    private boolean shouldShowRequestPermissionRationale(String[] permissions){
        boolean show = false;
        for(String permission: permissions){
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,permission)){
                show = true;
                break;
            }
        }
        return show;
    }

    /**
     * True when at least one permission is denied. An empty array gives false.
     */
    private boolean isAnyPermissionDenied(String[] permissions){
        boolean denied = false;
        for(String permisssion: permissions){
            if(ContextCompat.checkSelfPermission(this,permisssion)
                    != PackageManager.PERMISSION_GRANTED){
                denied = true;
                break;
            }
        }
        return denied;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Two independent paths follow: the listener for a performRequestPermissions request, then
        // the fixed-code toasts for requestPermission. For example, code 103 passed to
        // performRequestPermissions and then denied calls onPermissionDenied and also shows the
        // camera toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (requestCode == mRequestCode && mPermissionsResultListener != null) {
                // An empty result (the request was interrupted) counts as denied.
                if (grantResults.length > 0 && checkEachPermissionsGranted(grantResults)) {
                    mPermissionsResultListener.onPermissionGranted();
                } else {
                    mPermissionsResultListener.onPermissionDenied();
                }
            }
            switch (requestCode) {
                case PERMISSION_READ_EXTERNAL_STORAGE:
                    // Only the first result is checked, because requestPermission asks for one
                    // permission at a time.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //具体请求到权限之后的操作
                    } else {
                        toast("请打开存储读写权限，确保APP正常运行");
                    }
                    break;
                case PERMISSION_WRITE_EXTERNAL_STORAGE:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //具体请求到权限之后的操作
                    } else {
                        toast("请打开存储读写权限，确保APP正常运行");
                    }
                    break;
                case PERMISSION_CAMERA:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //具体请求到权限之后的操作
                    } else {
                        toast("没有摄像头权限我什么都做不了哦!");
                    }
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            LogUtils.e("Failed to request Permission");
        }
    }

    /**
     * True when every result is granted; an empty array gives true, which is why the caller checks
     * the length first.
     */
    private boolean checkEachPermissionsGranted(int[] grantResults){
        boolean granteds = true;
        for(int result: grantResults){
            if(result != PackageManager.PERMISSION_GRANTED){
                granteds = false;
                break;
            }
        }
        return granteds;
    }

    @Override
    @OnClick({R.id.leftBtn})
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.leftBtn:
                // Back is handled only when AtyMgr reports at least one activity on its stack;
                // otherwise the click does nothing.
                if(AtyMgr.getAppManager().getAtyStackSize()>0){
                    onBackPressed();
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void toast(String str){
        LMToast.showToast(str);
    }

    /**
     * 一句话不同颜色
     */
    public Spanned colourStringAll(String str) {
        // Splits at the first 除 and the first 外: "A除B外C" gives "A", "除B外" and "C", shown grey, red
        // and grey with a space before the last part. If either character is missing or 外 comes
        // before 除, a substring call throws.
        String one= str.substring(0,str.indexOf("除"));
        String two= str.substring(str.indexOf("除"),str.indexOf("外")+1);
        String three= str.substring(str.indexOf("外")+1, str.length());
        Spanned msgSpanned = Html
                .fromHtml("<font color='#888888'>"
                        + one
                        + "</font>"
                        + "<font color='#FF0000'>"
                        + two
                        + "</font>"
                        + " "
                        + "<font color='#888888'>"
                        + three
                        + "</font>");
        return msgSpanned;
    }
    /**
     * Like showSimpleDialog, but the caller must show the returned dialog; it returns null when
     * the context is null or finishing.
     */
    public BaseDialogNew showSimpleDialog2(FragmentActivity context, String title, String msg) {
        if (context == null || context.isFinishing())
            return null;

        final BaseDialogNew dialog = DialogUtils.getInstance().showDialog(context, title, msg);
        dialog.setButton1(null, null);
        dialog.setButton2("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton2Bac(mContext, R.drawable.selector_btn_1);
        return dialog;
    }
    
    /**
     * Checks write, then read, then camera, and requests only the first missing one. It returns
     * true only when all three are granted.
     */
    protected boolean requestPermission() {
        boolean flag = true;
        // At most one permission is requested per call, checked in the order write, read, camera.
        // For example, with write granted and read denied, read is requested under code 101,
        // camera is not checked, and the method returns false. Calling again after a grant moves
        // on to the next missing permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_WRITE_EXTERNAL_STORAGE);
             flag = false;
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_READ_EXTERNAL_STORAGE);
            flag = false;
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    PERMISSION_CAMERA);
             flag = false;
        }
        return flag;
    }

}
