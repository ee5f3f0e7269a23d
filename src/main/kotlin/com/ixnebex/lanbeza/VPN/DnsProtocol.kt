/*
 * Holds an optional serializable list of raw JSON setup elements.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class DnsProtocol(
    val setup: List<JsonElement>? = null,
)
