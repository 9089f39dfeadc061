package com.fenvavia.xinshoushu.beans;

import android.graphics.Bitmap;
import android.util.Base64;

import com.fenvavia.xinshoushu.Interface.ISingleInputApi;

import java.io.ByteArrayOutputStream;

/**
 * 签名对象：一个data_type的签名参数与结果。Sizes are in design units, scaled by the dialogs.
 * The transient fields (bitmap, custom dialog) are left out of the JSON the buffer stores.
 */
public class SignatureObj {

	/**
	 * 数据类型：20..29单页签名，30..39批量签名
	 */
	public int data_type;
	/**
	 * 签名对话框标题
	 */
	public String title;
	/**
	 * 标题中放大显示的字符范围（含两端），-1表示不放大
	 */
	public int titleSpanFromOffset = -1;
	public int titleSpanToOffset = -1;
	/**
	 * 批量签名的承诺文字
	 */
	public String commitment;
	/**
	 * 签名图片的宽、高
	 */
	public int single_width = 400;
	public int single_height = 200;
	/**
	 * 签名对话框的宽、高
	 */
	public int single_dialog_width = 800;
	public int single_dialog_height = 600;
	/**
	 * 对话框的x、y偏移量
	 */
	public int xoffset;
	public int yoffset;
	/**
	 * 涂鸦区域的宽度、高度
	 */
	public int doodleAreaWidth = 800;
	public int doodleAreaHeight = 800;
	public boolean antialias = true;
	/**
	 * 是否记录签名轨迹点
	 */
	public boolean enableSignatureRecording = true;
	/**
	 * 上传前是否必须签名
	 */
	public boolean nessesary = true;
	public transient Bitmap signature;
	public String signature_b64;
	/**
	 * 签名轨迹点（Base64）
	 */
	public String pointsB64;
	/**
	 * 调用者自定义的单页签名对话框
	 */
	public transient ISingleInputApi customSignature;

	/**
	 * 批量签名
	 *
	 * @param data_type  数据类型
	 * @param commitment 承诺文字
	 */
	public SignatureObj(int data_type, String commitment) {
		this.data_type = data_type;
		this.commitment = commitment;
	}

	/**
	 * 单页签名
	 *
	 * @param data_type           数据类型
	 * @param title               标题
	 * @param titleSpanFromOffset 标题放大的起始位置，-1表示不放大
	 * @param titleSpanToOffset   标题放大的结束位置（含）
	 */
	public SignatureObj(int data_type, String title, int titleSpanFromOffset, int titleSpanToOffset) {
		this.data_type = data_type;
		this.title = title;
		this.titleSpanFromOffset = titleSpanFromOffset;
		this.titleSpanToOffset = titleSpanToOffset;
	}

	/**
	 * 将签名位图转为PNG的Base64存入signature_b64
	 */
	public void copyBitmapSigToB64() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		signature.compress(Bitmap.CompressFormat.PNG, 100, out);
		signature_b64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
