/*
 * Serializable holder of four flags choosing which inbound and outbound uplink and downlink
 * statistics apply; every flag defaults to true.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

@Serializable
data class SystemPolicy(
    val statsInboundUplink: Boolean = true,
    val statsInboundDownlink: Boolean = true,
    val statsOutboundUplink: Boolean = true,
    val statsOutboundDownlink: Boolean = true
)
