package com.ixnebex.lanbeza.logging

/**
 * 日志级别枚举
 */
enum class LogLevel {
    /**
     * 调试级别
     * 用于详细的调试信息
     */
    DEBUG,

    /**
     * 信息级别
     * 用于常规的应用信息和状态变化
     */
    INFO,

    /**
     * 警告级别
     * 用于潜在问题或不推荐的使用方式
     */
    WARNING,

    /**
     * 错误级别
     * 用于错误事件和异常情况
     */
    ERROR,

    /**
     * 详细级别
     * 用于冗长的详细信息
     */
    VERBOSE
}
