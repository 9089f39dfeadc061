/*
 * Serializable response holder with a PersonalityResult, a merchantOrderId string and a list of
 * BroadbandLivingApproveBean entries, each an address with a webOrder.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 宽带查询可办理Entity
 *	氧气宽带查询可办理
 */
public class BroadbandLivingApproveEntity implements Serializable{

	private static final long serialVersionUID = 853905510648429905L;
	private PersonalityResult result;
	private String merchantOrderId;
	/**
	 * The list is stored and returned as the same reference, and it stays null until set, so
	 * callers must check it before iterating.
	 */
	private List<BroadbandLivingApproveBean> ftyList;
	
	public PersonalityResult getResult() {
		return result;
	}
	public void setResult(PersonalityResult result) {
		this.result = result;
	}
	public String getMerchantOrderId() {
		return merchantOrderId;
	}
	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}
	public List<BroadbandLivingApproveBean> getFtyList() {
		return ftyList;
	}
	public void setFtyList(List<BroadbandLivingApproveBean> ftyList) {
		this.ftyList = ftyList;
	}
}
