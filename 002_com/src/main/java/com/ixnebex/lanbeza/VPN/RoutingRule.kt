package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

// 路由规则
@Serializable
data class RoutingRule(
    val id: String? = null, // 规则 ID
    val type: String, // 规则类型
    val network: String? = null, // 协议
    val inboundTag: List<String>? = null, // 入站标签
    val outboundTag: String, // 出站标签
    val ip: List<String>? = null, // IP 地址列表
    val domain: List<String>? = null, // 域名列表
    val enabled: Boolean? = null // 规则是否启用
)
