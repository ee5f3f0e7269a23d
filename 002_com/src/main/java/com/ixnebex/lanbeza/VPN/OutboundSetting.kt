/*
 * Outbound settings for kotlinx serialization, where each field defaults to null and vnext entries
 * stay as raw JSON elements.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class OutboundSetting(
    val vnext: List<JsonElement>? = null,
    val response: Response? = null,
    val nonIPQuery: String? = null
)
