package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * 代理层数信息
 */
@Serializable
data class ProxyInfo(
    val keycloakLayer: String,
    val keycloakDomain: String,
    val backendLayer: String,
    val backendDomain: String,
    val deviceId: String = ""
)
