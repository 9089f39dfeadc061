/*
 * Adds a merchantOrderId string to the result and webOrder fields inherited from BaseResultBean;
 * like its superclass it is Serializable and holds no logic.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;

/**
 * 氧气-氧气号码可办理 Entity
 *	闪卡 - ICCID查询号码是否可办理
 */
public class LivingDiscernApproveEntity extends BaseResultBean implements Serializable{

	private static final long serialVersionUID = 900120816495866302L;

	private String merchantOrderId;

	public String getMerchantOrderId() {
		return merchantOrderId;
	}
	public void setMerchantOrderId(String merchantOrderId) {
		this.merchantOrderId = merchantOrderId;
	}

}
