/*
 * Four Boolean switches for inbound and outbound uplink and downlink stats, each true unless set
 * otherwise.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, any field missing from decoded input falls back to its true default.
 */
@Serializable
data class SystemPolicy(
    val statsInboundUplink: Boolean = true,
    val statsInboundDownlink: Boolean = true,
    val statsOutboundUplink: Boolean = true,
    val statsOutboundDownlink: Boolean = true
)
