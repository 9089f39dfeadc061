/*
 * Has the same shape as BaseResultBean, a PersonalityResult with a webOrder string, but its fields
 * are private and reached only through the getters and setters.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;

/**
 * 请求返回单条
 */

public class ResultEntity implements Serializable{

	private static final long serialVersionUID = 714420550089003360L;
	private PersonalityResult result ;
	private String webOrder;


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
