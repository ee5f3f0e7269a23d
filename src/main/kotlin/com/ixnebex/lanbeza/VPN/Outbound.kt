/*
 * Models one outbound entry as a serializable data class; only tag and protocol are required, and
 * every other field defaults to null.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Fields typed JsonElement hold raw JSON, so any structure passes through serialization without a
 * dedicated class.
 */
@Serializable
data class Outbound(
    // 出站标识符
    val tag: String,
    // 出站协议类型
    val protocol: String,
    // 协议配置
    val settings: OutboundSetting? = null,
    val proxySettings: JsonElement? = null,
    val streamSettings: JsonElement? = null,
    val mux: JsonElement? = null,
    val sniffing: JsonElement? = null,
    val sendThrough: String? = null
)
