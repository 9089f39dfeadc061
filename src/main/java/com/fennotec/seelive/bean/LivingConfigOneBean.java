/*
 * Adds a ContentConfigBean to the result and webOrder fields inherited from BaseResultBean; its
 * Serializable clause repeats what the superclass already implements.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;

/**
 * 氧气配置 实体
 */

public class LivingConfigOneBean extends BaseResultBean implements Serializable{

	private static final long serialVersionUID = -2655030535240149938L;
	private ContentConfigBean contentConfig;
	
	public ContentConfigBean getContentConfig() {
		return contentConfig;
	}
	public void setContentConfig(ContentConfigBean contentConfig) {
		this.contentConfig = contentConfig;
	}
}
