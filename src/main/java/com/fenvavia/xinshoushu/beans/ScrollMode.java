package com.fenvavia.xinshoushu.beans;

/**
 * 签名板滚屏模式
 */
enum ScrollMode {
    /**
     * 可滚屏
     */
    Scrollable,
    /**
     * 常规
     */
    Normal
}
