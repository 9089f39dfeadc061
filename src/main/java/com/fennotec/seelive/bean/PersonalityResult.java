/*
 * A Serializable code-and-message pair. code is a primitive int, so an unset code stays 0, which
 * is never the success value 1.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;

/**
 * 请求结果：code 1 为成功，message 为服务端的提示（也是逐项校验错误的一条）
 */
public class PersonalityResult implements Serializable {

	private static final long serialVersionUID = 1102455221586547841L;
	private int code;
	private String message;

	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
