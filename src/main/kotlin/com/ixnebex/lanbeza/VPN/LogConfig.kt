package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

/**
 * 日志配置(loglevel + access + error + dnsLog)。
 */
@Serializable
data class LogConfig(
    val access: String = "",
    val error: String = "",
    val loglevel: String = "warning",
    val dnsLog: Boolean = false,
)
