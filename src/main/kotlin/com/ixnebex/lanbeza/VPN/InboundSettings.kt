/*
 * Inbound proxy settings as a serializable value, in which every field is nullable.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

/**
 * Fields missing from decoded input take these defaults, so an empty object gives noauth with UDP
 * on.
 */
@Serializable
data class InboundSettings(
    val auth: String? = "noauth",
    val udp: Boolean? = true,
    val allowTransparent: Boolean? = false,
    val network: String? = null,
    val port: Int? = null,
    val address: String? = null,
    val followRedirect: Boolean? = null, // 透明代理重定向
)
