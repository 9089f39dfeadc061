/*
 * Extends BaseResultBean with the name and identityNum strings. The getters return the stored text
 * without decrypting it; ThreeDESUtil.decryptAndroidRequest turns it back into plain text.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;

/**
 * 上传身份证照片 Entity
 *	result 与 webOrder 来自 BaseResultBean；name 与 identityNum 由服务端3DES加密返回
 */
public class UploadIdentityCardEntity extends BaseResultBean implements Serializable {

	private static final long serialVersionUID = 4127696657681404826L;
	private String name;
	private String identityNum;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdentityNum() {
		return identityNum;
	}
	public void setIdentityNum(String identityNum) {
		this.identityNum = identityNum;
	}
}
