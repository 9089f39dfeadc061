package com.fenvavia.xinshoushu.signview;

/**
 * 格子右上角清除图标的状态
 */
enum CellState {
	/**
	 * 常规
	 */
	normal,
	/**
	 * 按下
	 */
	pressed
}
