package com.fenvavia.xinshoushu.Interface;

import android.graphics.Bitmap;

/**
 * 签名批注结果回传接口，需要实现OnSignatureResultListener来接受签名批注完成后的数据
 * 
 *
 */
public interface OnSignatureResultListener {
	
	/**
	 * 签名对话框点击确认按钮后回调此方法
	 * @param data_type 数据类型的index
	 * @param signature 签名的位图
	 */
	public void onSignatureResult(int data_type, Bitmap signature);
	
	/**
	 * 签名对话框点击取消按钮后回调此方法
	 * @param data_type 数据类型的index
	 */
	public void onDialogCancel(int data_type);
	
	/**
	 * 签名对话框完成UI事件后回调此方法
	 * @param data_type 数据类型的index
	 */
	public void onDialogDismiss(int data_type);
	
	/**
	 * 业务数据持久化(以缓存形式)完成后回调此方法
	 * @param success 业务数据是否持久化成功
	 */
	public void onBufferSaved(boolean success);
}
