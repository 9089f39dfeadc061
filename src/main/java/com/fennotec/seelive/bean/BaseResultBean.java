/*
 * Serializable holder for a PersonalityResult and a webOrder string; both fields are public, so
 * subclasses and callers can reach them directly as well as through the accessors.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;

/**
 * 请求返回单条
 */

public class BaseResultBean implements Serializable{

	private static final long serialVersionUID = 714420550089003360L;
	public PersonalityResult result ;
	public String webOrder;


	public PersonalityResult getResult() {
		return result;
	}

	public void setResult(PersonalityResult result) {
		this.result = result;
	}

	public String getWebOrder() {
		return webOrder;
	}

	public void setWebOrder(String webOrder) {
		this.webOrder = webOrder;
	}



}
