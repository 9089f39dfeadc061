/*
 * A Serializable holder with no fields of its own, only its serial version id.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;

/**
 * 应用公告（AppNoticeModel 的内容）
 */
public class AppNoticeEntity implements Serializable {

	private static final long serialVersionUID = -5775423558362985692L;
}
