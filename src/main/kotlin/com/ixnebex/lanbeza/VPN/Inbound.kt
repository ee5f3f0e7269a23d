package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

/**
 * Without a listen value, the inbound uses loopback address 127.0.0.1.
 */
@Serializable
data class Inbound(
    val tag: String? = null,
    val port: Int,
    val listen: String = "127.0.0.1",
    val protocol: String,
    val sniffing: SniffingConfig? = null,
    val settings: InboundSettings? = null,
)
