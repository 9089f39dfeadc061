/*
 * Serializable wrapper that holds one AppNoticeEntity in its result field, read and replaced
 * through the getter and setter.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;

/**
 * desc   : 版本升级信息结果
 */

public class AppNoticeModel implements Serializable{
	private static final long serialVersionUID = -1805859319657480249L;

	private AppNoticeEntity result;

    public AppNoticeEntity getResult() {
        return result;
    }

    public void setResult(AppNoticeEntity result) {
        this.result = result;
    }
}
