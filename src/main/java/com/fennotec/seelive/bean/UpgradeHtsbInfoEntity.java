/*
 * Serializable response holder that pairs a PersonalityResult with a nested
 * LivingDiscernUpgradeEntity; the nested object is held by reference, so changes made through the
 * getter's return value show in this holder.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;

/**
 * 升级换套   Entity
 *	闪卡-升级资料抠取页面
 */
public class UpgradeHtsbInfoEntity implements Serializable{

	private static final long serialVersionUID = -1554832548824431509L;
	private PersonalityResult result;
	private LivingDiscernUpgradeEntity livingDiscernUpgrade;
	
	public PersonalityResult getResult() {
		return result;
	}
	public void setResult(PersonalityResult result) {
		this.result = result;
	}
	public LivingDiscernUpgradeEntity getLivingDiscernUpgrade() {
		return livingDiscernUpgrade;
	}
	public void setLivingDiscernUpgrade(LivingDiscernUpgradeEntity livingDiscernUpgrade) {
		this.livingDiscernUpgrade = livingDiscernUpgrade;
	}

}
