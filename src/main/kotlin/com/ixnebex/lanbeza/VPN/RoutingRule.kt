/*
 * Serializable record of one routing rule, where type and outboundTag must be given and every
 * other field defaults to null.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

@Serializable
data class RoutingRule(
    val id: String? = null,
    val type: String,
    val network: String?=null,
    val inboundTag: List<String>? =null,
    val outboundTag: String,
    val ip: List<String>? = null,
    val process: List<String>?=null,
    val domain: List<String>?=null,
    val enabled: Boolean?=null,
    val port: Int?=null
)
