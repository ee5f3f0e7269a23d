package com.ixnebex.lanbeza.ui.Developer

/**
 * 开发者日志数据类
 *
 * @param level 日志级别
 * @param message 主消息
 * @param details 详细信息（可选）
 * @param timestamp 时间戳
 * @param tag 标签
 */
data class DeveloperLog(
    val level: LogLevel,
    val message: String,
    val details: String = "",
    val timestamp: String,
    val tag: String = ""
)
