package com.fenvavia.xinshoushu.Interface;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 单页签名对话框接口。SignatureObj.customSignature may hold a caller's own implementation, which
 * SignatureAPI then shows in place of SignatureDialog.
 */
public interface ISingleInputApi {

	/**
	 * 设置对话框动画样式，须在showSignatureDialog之前调用
	 */
	public void setAnimation(int animationStyle);

	/**
	 * 弹出签名对话框
	 */
	public void showSignatureDialog();

	/**
	 * 设置确认、取消、关闭的回调
	 */
	public void setOnConfirmListener(OnConfirmListener listener);

	/**
	 * 回传缩放后的签名图片
	 */
	public Bitmap scaleSignature();

	/**
	 * 取消
	 */
	public void cancel();

	/**
	 * 确认
	 */
	public void confirm();

	/**
	 * 对话框关闭
	 */
	public void dismiss();

	/**
	 * 回传涂鸦板的View
	 */
	public View getDoodleView();
}
