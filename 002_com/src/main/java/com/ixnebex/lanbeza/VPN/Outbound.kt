/*
 * Models one serializable outbound entry, with typed settings and four optional sections kept as
 * raw, unparsed JSON.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The null defaults let decoded input leave out any of the four optional sections.
 */
@Serializable
data class Outbound(
    val tag: String,
    val protocol: String,
    val settings: OutboundSetting,
    val proxySettings: JsonElement? = null,
    val streamSettings: JsonElement? = null,
    val mux: JsonElement? = null,
    val sniffing: JsonElement? = null
)
