/*
 * Serializable response holder for a PersonalityResult and a merchantOrderId string; it has no
 * logic, so both fields stay null until a setter or deserialization fills them.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;

/**
 * 氧气 - 入网实名资料补录  Entity
 *	闪卡-资料补录审批操作
 */
public class UpdateCardInfoEntity implements Serializable{

	private static final long serialVersionUID = -1098539042314679051L;
	private PersonalityResult result;
	private String merchantOrderId;
	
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

}
