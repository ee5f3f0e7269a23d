package com.ixnebex.lanbeza.VPN

/**
 * NOT_FOUND means there was no target, as opposed to a stop that failed.
 */
enum class ForceStopResult {
    SUCCESS,      // 成功强制停止
    FAILED,       // 强制停止失败
    NOT_FOUND     // 未找到目标
}
