/*
 * Serializable response holder that pairs a PersonalityResult with a merchantOrderId string, the
 * same two fields as UpdateCardInfoEntity; both stay null until their setters run.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;

/**
 * 宽带查询可办理确定地址
 *	氧气宽带查询可办理确定地址
 */
public class ChoiceBroadbandLivingEntity implements Serializable{

	private static final long serialVersionUID = -8285620298405613482L;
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
