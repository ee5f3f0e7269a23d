/*
 * Serializable outbound settings: every field is optional and null by default, and vnext entries
 * stay raw JSON.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class OutboundSetting(
    val vnext: List<JsonElement>? = null,
    val response: Response? = null,
    val nonIPQuery: String? = null,
    val domainStrategy: String? = null
)
