/*
 * Builds and shows a dialog in which a commitment text is signed one character per cell on a
 * MassSignPage, with an optional grey title above it and confirm and cancel image buttons below
 * it. The caller constructs it with the config, the skin and any strokes kept from an earlier
 * open, may set an animation and a listener, and then calls showSignatureDialog. getSignature and
 * getStrokes read from the page that showSignatureDialog creates, so they work only after that
 * call. The button touch listener and the dismiss listener are both given this dialog, and the
 * fields left package-private stay open to them.
 */
package com.fenvavia.xinshoushu.beans;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavia.xinshoushu.Interface.OnConfirmListener;
import com.fenvavia.xinshoushu.resources.SkinResources;
import com.fenvavia.xinshoushu.signview.BitmapSpan;

/**
 * 批量签名对话框：承诺书逐字在网格中签写
 */
@SuppressWarnings("deprecation")
public final class MassSignatureDialog {

    /**
     * 签名对话框方法回调
     */
    OnConfirmListener confirmListener;
    /**
     * 签名配置，承诺书内容取自 commitment
     */
    SignatureObj signatureObj;
    /**
     * 皮肤样式
     */
    SkinResources skin;
    /**
     * 签名页面
     */
    MassSignPage doodleView;
    /**
     * Every view and the Dialog built in showSignatureDialog are created with this context.
     */
    Context context;
    /**
     * 已确认
     */
    boolean confirmed;
    /**
     * 输入完成
     */
    private boolean finished;
    /**
     * 上次确认时保存的签名格，再次打开时还原
     */
    private final BitmapSpan[] strokes;
    /**
     * showSignatureDialog creates a new Dialog on each call, and hideDialog relies on it, so
     * hideDialog needs showSignatureDialog to have run first.
     */
    private Dialog dialog;
    private final int iconWidth;
    private final int iconHeight;
    /**
     * While this is 0 (the default), the plain Dialog constructor is used; any other value is
     * passed to Dialog as its theme resource.
     */
    private int animationStyle;

    /**
     * 构造函数
     *
     * @param context    上下文
     * @param obj        签名配置
     * @param skin       皮肤样式
     * @param strokes    上次确认的签名格，可为 null
     * @param iconWidth  按钮宽
     * @param iconHeight 按钮高
     */
    public MassSignatureDialog(Context context, SignatureObj obj, SkinResources skin, BitmapSpan[] strokes, int iconWidth, int iconHeight) {
        this.context = context;
        this.signatureObj = obj;
        this.skin = skin;
        this.strokes = strokes;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
    }

    public final void setAnimation(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public final void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    final void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * 隐藏对话框
     */
    final void hideDialog() {
        dialog.dismiss();
    }

    /**
     * The signed page: every cell shrunk and packed 25 a row.
     */
    public final Bitmap getSignature() {
        // Reads the page built by the last showSignatureDialog, so it reflects what was signed in
        // that session.
        return doodleView.getPagePreview();
    }

    /**
     * The signed cells, handed back to the constructor on the next open of the same data type.
     */
    public final BitmapSpan[] getStrokes() {
        return doodleView.getSignedCells();
    }

    /**
     * The pen colour the page was signed in.
     */
    public final int getInputState() {
        // This is the skin's colour at the moment of the call, not a value stored with the page.
        return skin.getColor();
    }

    /**
     * 弹出签名对话框
     */
    public final void showSignatureDialog() {
        // 主布局
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundDrawable(skin.getMultipleBackgroundDrawable());

        // 提示文字
        if (signatureObj.title != null) {
            TextView tipTextView = new TextView(context);
            // Sizes are design units turned into pixels by the skin: 40 on each side, 20 on top
            // and none below, so the text sits close to the page.
            tipTextView.setPadding(skin.scaleForScreen(40), skin.scaleForScreen(20), skin.scaleForScreen(40), 0);
            tipTextView.setGravity(Gravity.CENTER);
            tipTextView.setTextColor(Color.parseColor("#7b515151"));
            tipTextView.setText(signatureObj.title);
            mainLayout.addView(tipTextView);
        }

        // The skin's user data is shared by every data type: the page starts from this type's
        // commitment, and the strokes kept for this type give back its signed cells.
        skin.setUserData(null);
        doodleView = new MassSignPage(this, context, skin, signatureObj.commitment);
        // On a first open strokes is null and the page starts with no cells signed.
        if (strokes != null) {
            doodleView.restoreSignedCells(strokes);
        }
        mainLayout.addView(doodleView);

        // “确定”、“取消”按钮
        ImageButton confirmButton = new ImageButton(context);
        ImageButton cancelButton = new ImageButton(context);
        // One LayoutParams object is shared by both buttons, so both get the fixed icon size
        // passed to the constructor.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        confirmButton.setLayoutParams(buttonParams);
        cancelButton.setLayoutParams(buttonParams);
        confirmButton.setBackgroundDrawable(skin.getOkDrawable());
        cancelButton.setBackgroundDrawable(skin.getCancelDrawable());
        // A single listener serves both buttons and is told which one is the confirm button and
        // which is cancel, so it can tell their touches apart.
        ConfirmCancelTouchListener listener = new ConfirmCancelTouchListener(this, confirmButton, cancelButton);
        confirmButton.setOnTouchListener(listener);
        cancelButton.setOnTouchListener(listener);

        // An empty layout 50 design units wide keeps the confirm and cancel buttons apart.
        LinearLayout spacer = new LinearLayout(context);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(skin.scaleForScreen(50), LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setPadding(0, skin.scaleForScreen(10), 0, skin.scaleForScreen(10));
        buttonLayout.addView(confirmButton);
        buttonLayout.addView(spacer);
        buttonLayout.addView(cancelButton);
        mainLayout.addView(buttonLayout);

        if (animationStyle != 0) {
            dialog = new Dialog(context, animationStyle);
        } else {
            dialog = new Dialog(context);
        }
        // The listener is set before show(), so every dismissal reaches it, including hideDialog
        // and a cancel by the back key.
        dialog.setOnDismissListener(new PanelDismissListener(this));
        // Window features have to be requested before the content is added, so this call stays
        // ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is made transparent so that only the skin's background drawable on
        // mainLayout is seen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // The window reads x and y as offsets relative to its gravity, which moves the dialog by
        // the config's xoffset and yoffset.
        attributes.x = signatureObj.xoffset;
        attributes.y = signatureObj.yoffset;
        // This applies the edited attributes to the dialog's window.
        dialog.onWindowAttributesChanged(attributes);
        dialog.show();
        dialog.getWindow().setContentView(mainLayout);
    }
}
