/*
 * Serializable pair of an address and a webOrder string, one entry of the list that
 * BroadbandLivingApproveEntity carries; it has plain getters and setters and no checks.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;

/**
 * 宽带可办理信息
 */

public class BroadbandLivingApproveBean implements Serializable{

	private static final long serialVersionUID = 6597712096778493604L;
	private String address;
	private String webOrder;
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getWebOrder() {
		return webOrder;
	}
	public void setWebOrder(String webOrder) {
		this.webOrder = webOrder;
	}
}
