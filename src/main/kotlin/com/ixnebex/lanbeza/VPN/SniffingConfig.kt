package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

/**
 * Inbound sniffing: the core reads the target domain from http and tls traffic so domain rules
 * can match connections made by IP.
 */
@Serializable
data class SniffingConfig(
    val enabled: Boolean = true,
    val destOverride: List<String> = listOf("http", "tls")
)
