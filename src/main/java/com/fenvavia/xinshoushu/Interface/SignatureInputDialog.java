/*
 * Abstract single-page signature dialog built around a DoodleCanvas sized from the SignatureObj's
 * doodle area. confirm passes control to the OnConfirmListener only once the canvas has a stroke,
 * while cancel and dismiss forward directly. scaleSignature shrinks the canvas bitmap to fit
 * singleWidth by singleHeight. Those two fields hold the object's sizes until resize replaces them
 * with screen-scaled ones.
 */
package com.fenvavia.xinshoushu.Interface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.fenvavia.xinshoushu.beans.SignatureObj;
import com.fenvavia.xinshoushu.signview.DoodleCanvas;
import com.fenvavia.xinshoushu.resources.SkinResources;

/**
 * 单页签名输入对话框的基础实现
 */
public abstract class SignatureInputDialog implements ISingleInputApi, Resizable {

	/**
	 * True when assertions are off for this class; the constructor's null check is then skipped,
	 * and a null signatureObj fails with NullPointerException when its sizes are read.
	 */
	private static boolean assertionsDisabled = !SignatureInputDialog.class
			.desiredAssertionStatus();

	private Context context;

	private SkinResources skin;// 皮肤资源
	private DoodleCanvas canvas;// 签批的Canvas

	private OnConfirmListener confirmListener;// 点击确认按钮时的重要回调监听

	private SignatureObj signatureObj;// 待签名的参数封装

	// 待签名框的宽度和长度
	private int singleWidth, singleHeight;

	private SignatureInputDialog(Context context, SignatureObj signatureObj,
			OnConfirmListener listener) {
		if (!assertionsDisabled && signatureObj == null) {
			throw new AssertionError();
		}

		this.confirmListener = listener;
		this.context = context;
		this.signatureObj = signatureObj;
		this.singleWidth = this.signatureObj.single_width;
		this.singleHeight = this.signatureObj.single_height;

		this.skin = SkinResources.getInstance(context, null);
		this.canvas = new DoodleCanvas(context, skin,
				this.signatureObj.doodleAreaWidth,
				this.signatureObj.doodleAreaHeight, false,
				1,
				this.signatureObj.antialias);
	}

	/**
	 * 重置此Dialog的内容，设置SignatureObj的签名对象参数
	 * 
	 * @param signatureObj
	 */
	private void setSignatureObj(SignatureObj signatureObj) {
		// Builds a new canvas, so strokes on the previous one are lost and getDoodleView returns a
		// different view; the sizes go back to unscaled until resize runs again.
		this.signatureObj = signatureObj;

		this.singleWidth = this.signatureObj.single_width;
		this.singleHeight = this.signatureObj.single_height;

		this.skin = SkinResources.getInstance(context, null);
		this.canvas = new DoodleCanvas(context, skin,
				this.signatureObj.doodleAreaWidth,
				this.signatureObj.doodleAreaHeight, false,
				1,
				this.signatureObj.antialias);
	}

	/**
	 * Scales from the signature object's sizes, so calling it again gives the same values.
	 */
	public final void resize() {
		singleWidth = skin.scaleForScreen(signatureObj.single_width);
		singleHeight = skin.scaleForScreen(signatureObj.single_height);
	}

	@Override
	public void cancel() {
		if (this.confirmListener != null) {
			// onCancel comes first, so the cancel is reported before onDismiss runs.
			this.confirmListener.onCancel();
			this.confirmListener.onDismiss();
		}
	}

	@Override
	public void confirm() {
		// With no stroke the listener is not called; a centered long toast asks for signature
		// input and nothing else changes.
		if (canvas.hasStroke == false) {
			Toast toast = Toast.makeText(context, "请输入签名信息", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		if (this.confirmListener != null) {
			this.confirmListener.onConfirm();
		}
	}

	@Override
	public void dismiss() {
		if (this.confirmListener != null) {
			this.confirmListener.onDismiss();
		}
	}

	/**
	 * 获取页面区域的View
	 * 
	 * @return
	 */
	public View getDoodleView() {
		return canvas;
	}

	/**
	 * 回传改变大小后的签名Bitmap
	 * 
	 * @return
	 */
	public Bitmap scaleSignature() {
		Bitmap orig = null;
		if (canvas != null) {
			orig = canvas.getSignatureBitmap(null);
			float origWidth = orig.getWidth();
			float origHeight = orig.getHeight();
			Matrix matrix = new Matrix();
			// 目标长宽比>原始长宽比
			if (singleWidth / (float) singleHeight > origWidth / origHeight) {
				// 判定原始图高是否比目标图高小，若小则跳过放大处理
				if (origHeight < singleHeight)
					return orig;
				float scaleRatio = singleHeight / origHeight;
				matrix.postScale(scaleRatio, scaleRatio);
				orig = Bitmap.createBitmap(orig, 0, 0, orig.getWidth(),
						orig.getHeight(), matrix, true);
			} else {
				// 判定原始图宽是否比目标图宽小，若小则跳过放大处理
				if (origWidth < singleWidth)
					return orig;

				float scaleRatio = singleWidth / origWidth;
				matrix.postScale(scaleRatio, scaleRatio);
				orig = Bitmap.createBitmap(orig, 0, 0, orig.getWidth(),
						orig.getHeight(), matrix, true);
			}
		}

		return orig;
	}

	/**
	 * 设置点击确认时的回调函数参数
	 */
	public void setOnConfirmListener(OnConfirmListener listener) {
		this.confirmListener = listener;
	}

}
