/*
 * Adds a list of PersonalityResult entries to the fields inherited from
 * LivingDiscernApproveEntity; the list stays null until a setter or parser fills it.
 */
package com.fennotec.seelive.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 号卡用户资料录入 Entity
 *	result 与 merchantOrderId 同 LivingDiscernApproveEntity；list 为逐项校验的错误（code 3..7 对应各输入框）
 */
public class LivingDiscernInfoRecordEntity extends LivingDiscernApproveEntity implements Serializable {

	private static final long serialVersionUID = 4198709256629853880L;
	private List<PersonalityResult> list;

	public List<PersonalityResult> getList() {
		return list;
	}
	public void setList(List<PersonalityResult> list) {
		this.list = list;
	}
}
