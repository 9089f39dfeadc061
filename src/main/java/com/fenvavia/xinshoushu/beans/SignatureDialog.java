/*
 * Shows a single signature pad in an Android Dialog and reports the result to an
 * OnConfirmListener. resize turns the configured sizes into screen pixels. showSignatureDialog
 * uses them to build a title, a DoodleCanvas and a confirm/clear/cancel bar, then shows the
 * dialog; confirm, cancel and the dismiss path close it. signatureView holds the canvas only while
 * the dialog is up: hideDialog and dismiss release it and set it to null, so confirm,
 * scaleSignature and the clear button need the dialog shown. Button touches and the dismiss event
 * arrive through SignatureDialogButtonTouchListener and SignatureDialogDismissListener, which read
 * the package-private fields config, context and signatureView.
 */
package com.fenvavia.xinshoushu.beans;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenvavia.xinshoushu.Interface.ISingleInputApi;
import com.fenvavia.xinshoushu.Interface.OnConfirmListener;
import com.fenvavia.xinshoushu.Interface.Resizable;
import com.fenvavia.xinshoushu.resources.SkinResources;
import com.fenvavia.xinshoushu.signview.DoodleCanvas;

/**
 * 签名对话框
 */
@SuppressWarnings("deprecation")
public final class SignatureDialog implements ISingleInputApi, Resizable {

    /**
     * 标题缩放比例
     */
    private static final float TITLE_SCALE = 1.6f;
    /**
     * 签名对话框方法回调
     */
    private OnConfirmListener confirmListener;
    /**
     * 签名对话框配置
     */
    private SignatureObj options;
    /**
     * 签名对话框
     */
    private Dialog dialog;
    /**
     * 涂鸦板
     */
    DoodleCanvas signatureView;
    /**
     * 上下文
     */
    Context context;
    /**
     * 按钮宽
     */
    private int iconWidth;
    /**
     * 按钮高
     */
    private int iconHeight;
    /**
     * 皮肤样式
     */
    SkinResources config;
    /**
     * 签名对话框宽度
     */
    private int dialogWidth;
    /**
     * 签名对话框高度
     */
    private int dialogHeight;
    /**
     * 按钮栏高
     */
    private int buttonBarHeight;
    /**
     * 按钮间隔宽度
     */
    private int spacerWidth;
    /**
     * 签名图片宽度
     */
    private int signatureWidth;
    /**
     * 签名图片高度
     */
    private int signatureHeight;
    private boolean ready;
    /**
     * 对话框动画样式
     */
    private int animationStyle;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param options 签名板配置
     * @param config  皮肤样式
     * @param iconWidth 按钮宽
     * @param iconHeight 按钮高
     */
    public SignatureDialog(Context context, SignatureObj options, SkinResources config, int iconWidth, int iconHeight){
        // config and options must be set before resize(), which reads the screen size from config
        // and the dialog sizes from options.
        this.context = context;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.config = config;
        this.options = options;

        // These unscaled values are overwritten with screen-scaled ones by resize() below.
        this.signatureWidth = options.single_width;
        this.signatureHeight = options.single_height;

        resize();
    }

    /**
     * 检测标题span是否合法
     *
     * @param opt 签名板配置
     * @return 合法返回true，非法返回false
     */
    private static boolean isTitleSpanValid(SignatureObj opt) {
        // The offsets are inclusive, so the span end passed to setSpan is titleSpanToOffset + 1.
        // For example, a title of length 5 with offsets 1 and 2 enlarges characters 1 and 2, while
        // a to-offset of 5 fails the check and the title stays plain. This is only called with a
        // non-null title.
        return opt.titleSpanFromOffset >= 0
                && opt.titleSpanFromOffset <= opt.titleSpanToOffset
                && opt.titleSpanToOffset < opt.title.length();
    }

    /**
     * 隐藏签名板
     */
    private void hideDialog() {
        // 隐藏对话框
        dialog.dismiss();
        // 资源释放
        if (signatureView != null) {
            // The release runs at most once, because dismiss() also releases behind the same null
            // check, whichever path reaches signatureView first.
            signatureView.release();
            signatureView = null;
        }
    }

    /**
     * 弹出签名板
     */
    private void buildDialogView() {
        SignatureObj opt = options;

        // 总布局
        FrameLayout rootLayout = new FrameLayout(context);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 主布局
        // 背景框
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundDrawable(config.getSingleBackgroundDrawable());


        // 添加提示内容
        if (opt.title != null) {

            // 提示文字内容
            TextView tipTextView = new TextView(context);
            // 设置内部间距
            tipTextView.setPadding(config.scaleForScreen(40), config.scaleForScreen(20), config.scaleForScreen(40), 0);
            // 设置水平方向缩放比例
            tipTextView.setTextScaleX(1.1f);

            ViewGroup.LayoutParams tipTextParams = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            tipTextView.setLayoutParams(tipTextParams);
            // 文本居中显示
            tipTextView.setGravity(Gravity.CENTER);
            // 文本颜色
            tipTextView.setTextColor(Color.parseColor("#7b515151"));

            SpannableString titleText = new SpannableString(opt.title);
            boolean spanValid = isTitleSpanValid(opt);
            if (spanValid) {
                titleText.setSpan(new RelativeSizeSpan(TITLE_SCALE), opt.titleSpanFromOffset, opt.titleSpanToOffset + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tipTextView.setText(titleText);

            rootLayout.addView(tipTextView);
        }

        // 涂鸦板
        signatureView = new DoodleCanvas(context, config, dialogWidth,
                dialogHeight - buttonBarHeight, opt.enableSignatureRecording, 1, opt.antialias);
        signatureView.setPenColor(config.getColor());

        // “确定”、“重置”、“取消”按钮布局参数
        TableLayout.LayoutParams signatureButtonParams = new TableLayout.LayoutParams(dialogWidth, buttonBarHeight);

        // “确定”、“重置”、“取消”按钮布局
        TableLayout signatureButtonLayout = new TableLayout(context);
        signatureButtonLayout.setLayoutParams(signatureButtonParams);
        signatureButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        signatureButtonLayout.setGravity(Gravity.CENTER);
        signatureButtonLayout.setBackgroundColor(Color.TRANSPARENT);

        // “确定”按钮
        final ImageButton confirmButton = new ImageButton(context);
        // “重置”按钮
        final ImageButton clearButton = new ImageButton(context);
        // “取消”按钮
        final ImageButton cancelButton = new ImageButton(context);

        // 按钮布局参数
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);

        confirmButton.setLayoutParams(buttonParams);
        clearButton.setLayoutParams(buttonParams);
        cancelButton.setLayoutParams(buttonParams);

        // 按钮间隔宽度
        int spacerWidth = this.spacerWidth;

        // 按钮之间的间隔
        LinearLayout linearLayout_signature_left = new LinearLayout(context);
        LinearLayout linearLayout_signature_right = new LinearLayout(context);

        // 间隔布局
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(spacerWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout_signature_left.setLayoutParams(spacerParams);
        linearLayout_signature_right.setLayoutParams(spacerParams);

        // 由“确定”、“重置”、“取消”按钮和中间间隔组成的布局
        LinearLayout linearLayout_signature = new LinearLayout(context);
        linearLayout_signature.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout_signature.setGravity(Gravity.CENTER);

        linearLayout_signature.addView(confirmButton);
        linearLayout_signature.addView(linearLayout_signature_left);
        linearLayout_signature.addView(clearButton);
        linearLayout_signature.addView(linearLayout_signature_right);
        linearLayout_signature.addView(cancelButton);

        signatureButtonLayout.addView(linearLayout_signature);

        confirmButton.setBackgroundDrawable(config.getOkDrawable());
        clearButton.setBackgroundDrawable(config.getClearDrawable());
        cancelButton.setBackgroundDrawable(config.getCancelDrawable());

        SignatureDialogButtonTouchListener listener = new SignatureDialogButtonTouchListener(this,
                confirmButton, clearButton, cancelButton);

        confirmButton.setOnTouchListener(listener);
        clearButton.setOnTouchListener(listener);
        cancelButton.setOnTouchListener(listener);

        // 涂鸦板、“确定”、“重置”、“取消”按钮添加至rootLayout
        rootLayout.addView(signatureView);
        mainLayout.addView(rootLayout);
        mainLayout.addView(signatureButtonLayout);

        if (this.animationStyle != 0) {
            // 创建签名板对话框
            dialog = new Dialog(context, this.animationStyle);
        } else {
            // 创建签名板对话框
            dialog = new Dialog(context);
        }

        // 设置对话框关闭的监听器
        dialog.setOnDismissListener(new SignatureDialogDismissListener(this));
        // 无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置背景颜色为透明色
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置x轴或y轴的偏移量
        WindowManager.LayoutParams attributes = dialog.getWindow()
                .getAttributes();
        attributes.x = opt.xoffset;
        attributes.y = opt.yoffset;
        dialog.onWindowAttributesChanged(attributes);

        // 弹出对话框
        dialog.show();
        // 添加布局
        dialog.getWindow().setContentView(mainLayout);
    }

    /**
     * 释放签名板资源
     */
    private void releaseSignatureView() {
        // Shared by dismiss(); the null check makes a call after hideDialog has already released
        // the canvas do nothing.
        if (signatureView != null) {
            signatureView.release();
            signatureView = null;
        }
    }

    /**
     * Recomputes every pixel size. showSignatureDialog reads them, so a resize after the dialog is
     * shown only affects the next show.
     */
    @Override
    public final void resize() {
        // 布局的宽度
        int width;
        // 布局的高度
        int height;
        // 根据屏幕尺寸设置布局的尺寸
        int screenWidth = config.getScreenWidth();
        int screenHeight = config.getScreenHeight();
        // On a screen narrower than the configured dialog width, a fixed width of 800 is scaled
        // instead.
        if (screenWidth >= options.single_dialog_width) {
            width = options.single_dialog_width;
        } else {
            width = 800;
        }
        // The pad gets the configured height minus 100, or 500 on a shorter screen. For example,
        // single_dialog_height 600 on a taller screen gives 500.
        if (screenHeight >= options.single_dialog_height) {
            height = options.single_dialog_height - 100;
        } else {
            height = 500;
        }
        dialogWidth = config.scaleForScreen(width);
        buttonBarHeight = config.scaleForScreen(100);
        // dialogHeight is the pad plus the button bar, so the canvas created with dialogHeight -
        // buttonBarHeight is exactly scaleForScreen(height).
        dialogHeight = config.scaleForScreen(height) + buttonBarHeight;

        // 按钮间距
        spacerWidth = config.scaleForScreen(50);

        // 签名图片的尺寸
        signatureWidth = config.scaleForScreen(options.single_width);
        signatureHeight = config.scaleForScreen(options.single_height);
    }

    /**
     * Hides first, so signatureView is released before the callback runs. onCancel runs only when
     * a listener is set; onDismiss follows from the dialog's dismiss listener.
     */
    @Override
    public final void cancel() {
        // 隐藏对话框
        hideDialog();
        // 执行取消回调
        if (confirmListener != null) {
            // 执行取消回调
            confirmListener.onCancel();
        }
    }

    /**
     * Must run while the dialog is shown: signatureView is read here and in onConfirm, and
     * hideDialog then sets it to null. pointsB64 is recorded before the callback runs.
     */
    @Override
    public final void confirm() {
        // 记录签名点阵数据
        options.pointsB64 = signatureView.getPointsB64();
        // 执行确认回调
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
        // 隐藏签名板
        hideDialog();
    }

    /**
     * Reached from SignatureDialogDismissListener when the dialog is dismissed, also by the back
     * key or an outside tap: it releases the canvas and forwards onDismiss.
     */
    @Override
    public final void dismiss() {
        // Releases before notifying, so the listener's onDismiss finds signatureView already null.
        releaseSignatureView();
        if (confirmListener != null) {
            confirmListener.onDismiss();
        }
    }

    @Override
    public final View getDoodleView() {
        return null;
    }

    @Override
    public final void recycle() {
    }

    /**
     * Shrinks the drawn signature to fit the signatureWidth x signatureHeight box, keeping its
     * aspect ratio, and never enlarges it. It reads signatureView, so it works while the dialog is
     * shown, including inside onConfirm, because confirm hides the dialog only afterwards.
     */
    @Override
    public final Bitmap scaleSignature() {
        // 获取签名板上的图片，并按照指定比例缩放
        Bitmap rawBitmap = signatureView.getSignatureBitmap(null);
        float rawWidth;
        float rawHeight;
        rawWidth = rawBitmap.getWidth();
        rawHeight = rawBitmap.getHeight();
        // 计算缩放比例
        Matrix matrix = new Matrix();
        // If the box's ratio is wider than the bitmap's, height limits the fit: a 400x200 box
        // (ratio 2) and a 600x600 bitmap (ratio 1) scale by 200/600 to 200x200. Otherwise width
        // limits: a 200x400 box and a 600x600 bitmap scale by 200/600.
        if ((float) signatureWidth / (float) signatureHeight > rawWidth / rawHeight) {
            // 当实际图片高度小于默认高度时，直接返回
            if (rawHeight < signatureHeight) {
                // The bitmap is already shorter than the box, so it is returned as is rather than
                // enlarged.
                return rawBitmap;
            } else {
                float scaleHeightFactor = (float) signatureHeight / rawHeight;
                matrix.postScale(scaleHeightFactor, scaleHeightFactor);
            }
        } else {
            // 当实际图片宽度小于默认宽度时，直接返回
            if (rawWidth < signatureWidth) {
                // The bitmap is already narrower than the box, so no scaling is applied.
                return rawBitmap;
            } else {
                float scaleWidthFactor = (float) signatureWidth / rawWidth;
                matrix.postScale(scaleWidthFactor, scaleWidthFactor);
            }
        }
        // The matrix applies a uniform scale, with filtering, to the full source bitmap.
        return Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(),
                rawBitmap.getHeight(), matrix, true);
    }

    @Override
    public final void setAnimation(int animationStyle) {
        // Read when showSignatureDialog creates the Dialog, where a non-zero value is passed as
        // the Dialog's theme resource.
        this.animationStyle = animationStyle;
    }

    @Override
    public final void setOnConfirmListener(OnConfirmListener confirmListener) {
        // Read at callback time behind a null check, so it can be set or replaced while the dialog
        // is shown.
        this.confirmListener = confirmListener;
    }

    @Override
    public final void showSignatureDialog() {
        // Each call builds a fresh view tree and DoodleCanvas, assigns them to the fields dialog
        // and signatureView, and uses the sizes last computed by resize().
        SignatureObj opt = options;

        // 总布局
        FrameLayout rootLayout = new FrameLayout(context);
        // A FrameLayout stacks its children, so the title added first lies beneath the canvas
        // added later, both from the top of rootLayout.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 主布局
        // 背景框
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Centres rootLayout and the button bar horizontally in the vertical column.
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundDrawable(config.getSingleBackgroundDrawable());


        // 添加提示内容
        if (opt.title != null) {

            // 提示文字内容
            TextView tipTextView = new TextView(context);
            // 设置内部间距
            tipTextView.setPadding(config.scaleForScreen(40), config.scaleForScreen(20), config.scaleForScreen(40), 0);
            // 设置水平方向缩放比例
            tipTextView.setTextScaleX(1.1f);

            // The title spans the full dialog width, so Gravity.CENTER centres it over the pad.
            ViewGroup.LayoutParams tipTextParams = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            tipTextView.setLayoutParams(tipTextParams);
            // 文本居中显示
            tipTextView.setGravity(Gravity.CENTER);
            // 文本颜色
            tipTextView.setTextColor(Color.parseColor("#7b515151"));

            SpannableString titleText = new SpannableString(opt.title);
            boolean spanValid = isTitleSpanValid(opt);
            if (spanValid) {
                titleText.setSpan(new RelativeSizeSpan(TITLE_SCALE), opt.titleSpanFromOffset, opt.titleSpanToOffset + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tipTextView.setText(titleText);

            rootLayout.addView(tipTextView);
        }

        // 涂鸦板
        signatureView = new DoodleCanvas(context, config, dialogWidth,
                dialogHeight - buttonBarHeight, opt.enableSignatureRecording, 1, opt.antialias);
        // The canvas fills the dialog width and the height left after the button bar; the pen
        // colour comes from the skin.
        signatureView.setPenColor(config.getColor());

        // “确定”、“重置”、“取消”按钮布局参数
        TableLayout.LayoutParams signatureButtonParams = new TableLayout.LayoutParams(dialogWidth, buttonBarHeight);

        // “确定”、“重置”、“取消”按钮布局
        TableLayout signatureButtonLayout = new TableLayout(context);
        // The bar is dialogWidth wide and buttonBarHeight tall, the height resize() added on top
        // of the pad.
        signatureButtonLayout.setLayoutParams(signatureButtonParams);
        signatureButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        signatureButtonLayout.setGravity(Gravity.CENTER);
        signatureButtonLayout.setBackgroundColor(Color.TRANSPARENT);

        // “确定”按钮
        final ImageButton confirmButton = new ImageButton(context);
        // “重置”按钮
        final ImageButton clearButton = new ImageButton(context);
        // “取消”按钮
        final ImageButton cancelButton = new ImageButton(context);

        // 按钮布局参数
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);

        // All three buttons share one LayoutParams of iconWidth x iconHeight, taken from the
        // constructor.
        confirmButton.setLayoutParams(buttonParams);
        clearButton.setLayoutParams(buttonParams);
        cancelButton.setLayoutParams(buttonParams);

        // 按钮间隔宽度
        int spacerWidth = this.spacerWidth;

        // 按钮之间的间隔
        LinearLayout linearLayout_signature_left = new LinearLayout(context);
        LinearLayout linearLayout_signature_right = new LinearLayout(context);

        // 间隔布局
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(spacerWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout_signature_left.setLayoutParams(spacerParams);
        linearLayout_signature_right.setLayoutParams(spacerParams);

        // 由“确定”、“重置”、“取消”按钮和中间间隔组成的布局
        LinearLayout linearLayout_signature = new LinearLayout(context);
        linearLayout_signature.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout_signature.setGravity(Gravity.CENTER);

        // The buttons sit in the order confirm, spacer, clear, spacer, cancel, with each spacer
        // spacerWidth wide.
        linearLayout_signature.addView(confirmButton);
        linearLayout_signature.addView(linearLayout_signature_left);
        linearLayout_signature.addView(clearButton);
        linearLayout_signature.addView(linearLayout_signature_right);
        linearLayout_signature.addView(cancelButton);

        signatureButtonLayout.addView(linearLayout_signature);

        confirmButton.setBackgroundDrawable(config.getOkDrawable());
        clearButton.setBackgroundDrawable(config.getClearDrawable());
        cancelButton.setBackgroundDrawable(config.getCancelDrawable());

        // One listener serves all three buttons and tells them apart by the view instance, so
        // these exact buttons must be passed in.
        SignatureDialogButtonTouchListener listener = new SignatureDialogButtonTouchListener(this,
                confirmButton, clearButton, cancelButton);

        confirmButton.setOnTouchListener(listener);
        clearButton.setOnTouchListener(listener);
        cancelButton.setOnTouchListener(listener);

        // 涂鸦板、“确定”、“重置”、“取消”按钮添加至rootLayout
        rootLayout.addView(signatureView);
        mainLayout.addView(rootLayout);
        mainLayout.addView(signatureButtonLayout);

        if (this.animationStyle != 0) {
            // 创建签名板对话框
            dialog = new Dialog(context, this.animationStyle);
        } else {
            // 创建签名板对话框
            dialog = new Dialog(context);
        }

        // 设置对话框关闭的监听器
        dialog.setOnDismissListener(new SignatureDialogDismissListener(this));
        // 无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置背景颜色为透明色
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置x轴或y轴的偏移量
        WindowManager.LayoutParams attributes = dialog.getWindow()
                .getAttributes();
        // The offsets are written into the window attributes and applied through
        // onWindowAttributesChanged before the dialog is shown.
        attributes.x = opt.xoffset;
        attributes.y = opt.yoffset;
        dialog.onWindowAttributesChanged(attributes);

        // requestWindowFeature, called above, must come before content is set; here content is set
        // after show, when the layout is put into the window.
        dialog.show();
        dialog.getWindow().setContentView(mainLayout);
    }
}
