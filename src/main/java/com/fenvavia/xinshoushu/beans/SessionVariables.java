package com.fenvavia.xinshoushu.beans;

/**
 * 业务缓存中保存的会话变量
 */
public class SessionVariables {

	/**
	 * 终端号
	 */
	public String tid;
	/**
	 * SkinResources.getColor()：笔的颜色
	 */
	public int engineState;
}
