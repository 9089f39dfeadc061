/*
 * Extends BaseResultBean, so it inherits the public result and webOrder fields, and adds an accNbr
 * string, a row count and an ArrayList of GetInfoByAccNbrBean rows.
 */
package com.fennotec.seelive.bean;

import java.util.ArrayList;

/**
 * desc   : 客户信息查询实体
 */

public class GetInfoByAccNbrEntity extends BaseResultBean{

	private static final long serialVersionUID = -6193490700537642221L;
	private String accNbr;//	客户联系	询单的权限,当实例ID在客户则为客户资料查询的权限
	/**
	 * Held apart from queryList: nothing here keeps the two in agreement, and it defaults to 0.
	 */
	private int rowCount;	//返回行数
	private ArrayList<GetInfoByAccNbrBean> queryList;	//查询数据数组
	
	public String getAccNbr() {
		return accNbr;
	}
	public void setAccNbr(String accNbr) {
		this.accNbr = accNbr;
	}
	public int getRowCount() {
		return rowCount;
	}
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	public ArrayList<GetInfoByAccNbrBean> getQueryList() {
		return queryList;
	}
	public void setQueryList(ArrayList<GetInfoByAccNbrBean> queryList) {
		this.queryList = queryList;
	}
}
