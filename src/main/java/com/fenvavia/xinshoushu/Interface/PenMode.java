package com.fenvavia.xinshoushu.Interface;

/**
 * 画笔模式
 * <p>可分为画笔和擦除笔</p>
 *
 */
public enum PenMode {
	
	/**
	 * 当前为画笔状态
	 */
	MODE_PEN,

	/**
	 * 当前为擦除笔
	 */
	MODE_ERASER;
}
