/*
 * A Serializable class that carries no fields, only its serial version id.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;

/**
 * 客户信息查询的一行（GetInfoByAccNbrEntity 的 queryList）
 */
public class GetInfoByAccNbrBean implements Serializable {

	private static final long serialVersionUID = -9105228305330315946L;
}
