/*
 * A Serializable holder for four strings of an upgrade reply: versionCode, upgradeContent,
 * downLoadUrl and isEnForce.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;

/**
 * 版本升级内容；isEnForce 为 "1" 时强制升级
 */
public class LivingDiscernUpgradeEntity implements Serializable {

	private static final long serialVersionUID = 5919093127665771663L;
	/**
	 * versionCode is text, so any numeric comparison with an installed version needs parsing
	 * first.
	 */
	private String versionCode;
	private String upgradeContent;
	private String downLoadUrl;
	/**
	 * This flag is held as text; "1".equals(getIsEnForce()) gives false rather than throwing when
	 * the field is null.
	 */
	private String isEnForce;

	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getUpgradeContent() {
		return upgradeContent;
	}
	public void setUpgradeContent(String upgradeContent) {
		this.upgradeContent = upgradeContent;
	}
	public String getDownLoadUrl() {
		return downLoadUrl;
	}
	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}
	public String getIsEnForce() {
		return isEnForce;
	}
	public void setIsEnForce(String isEnForce) {
		this.isEnForce = isEnForce;
	}
}
