/*
 * Serializable response holder with a PersonalityResult, the user's phone number in linkNum, a
 * merchantOrderId and the accNbr used for customer lookups; it has accessors only and no checks.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;

/**
 * 氧气-页面刷卡   Entity
 *	闪卡-ICCID刷卡读取
 */
public class LivingDiscernEntity implements Serializable{

	private static final long serialVersionUID = -7899223286287835473L;
	private PersonalityResult result;	//'result':'成功'和'失败'，
	private String linkNum;	//'用户的手机号码。',
	private String merchantOrderId;	//商家订单流水号
	/**
	 * Separate from linkNum: the class never copies one into the other, so each is filled only by
	 * its own setter.
	 */
	private String accNbr;	//客户信息查询使用的号码。
	
	public PersonalityResult getResult() {
		return result;
	}
	public void setResult(PersonalityResult result) {
		this.result = result;
	}
	public String getAccNbr() {
		return accNbr;
	}
	public void setAccNbr(String accNbr) {
		this.accNbr = accNbr;
	}
	public String getLinkNum() {
		return linkNum;
	}
	public void setLinkNum(String linkNum) {
		this.linkNum = linkNum;
	}
	public String getMerchantOrderId() {
		return merchantOrderId;
	}
	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}
	
}
