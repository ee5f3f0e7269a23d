package com.ixnebex.lanbeza.ui.Developer

/**
 * 日志级别枚举
 */
enum class LogLevel {
    /**
     * Ordinal follows declaration order, so reordering entries changes comparisons.
     */
    DEBUG,      // 调试信息
    INFO,       // 一般信息
    WARNING,    // 警告
    ERROR       // 错误
}
