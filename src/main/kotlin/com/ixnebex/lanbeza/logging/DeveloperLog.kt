package com.ixnebex.lanbeza.logging

/**
 * 开发者日志数据模型
 *
 * @property timestamp 时间戳（格式：MM-dd HH:mm:ss.SSS）
 * @property level 日志级别
 * @property tag 日志标签
 * @property message 日志消息
 * @property threadName 线程名称（可选）
 */
data class DeveloperLog(
    val timestamp: String,
    val level: LogLevel,
    val tag: String,
    val message: String,
    val threadName: String? = null
)
