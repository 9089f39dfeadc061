/*
 * Holds one uploadable data or attachment entry by its type code, with its content and whether
 * upload requires it.
 */
package com.fenvavia.xinshoushu.beans;

/**
 * 数据对象：随签名一起上传的数据（10..19）或附件（50..59）
 */
public class DataObj {

	public int data_type;
	/**
	 * 名称，缺少必需数据时用于提示
	 */
	public String name;
	/**
	 * 数据内容，由SignatureAPI.setData设置
	 */
	public String mData;
	/**
	 * 上传前是否必须有数据
	 */
	public boolean nessesary = true;

	public DataObj(int data_type) {
		this.data_type = data_type;
	}
}
