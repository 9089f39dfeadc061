/*
 * A Serializable pair of strings, configContent and configImg, with plain getters and setters and
 * no checks; either stays null until set.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;

/**
 * 配置内容：文字与图片地址
 */
public class ContentConfigBean implements Serializable {

	private static final long serialVersionUID = 1737778555293358265L;
	private String configContent;
	private String configImg;

	public String getConfigContent() {
		return configContent;
	}
	public void setConfigContent(String configContent) {
		this.configContent = configContent;
	}
	public String getConfigImg() {
		return configImg;
	}
	public void setConfigImg(String configImg) {
		this.configImg = configImg;
	}
}
