/*
 * Lists the four outcomes of confirming image generation, two of them failure cases.
 */
package com.ixnebex.lanbeza.Network

/** 确认生图结果 */
enum class ConfirmImageGenResult {
    READY,
    NOT_READY,
    /** 余额/额度不足 */
    NO_BALANCE,
    /** 调用失败 */
    ERROR
}
