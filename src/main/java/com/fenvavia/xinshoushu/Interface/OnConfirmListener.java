package com.fenvavia.xinshoushu.Interface;

/**
 * 签名对话框按钮回调
 */
public interface OnConfirmListener {

	/**
	 * 点击确认按钮后回调
	 */
	public void onConfirm();

	/**
	 * 点击取消按钮后回调
	 */
	public void onCancel();

	/**
	 * 对话框关闭后回调
	 */
	public void onDismiss();
}
