package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

@Serializable
data class Config(
    val log: LogConfig? = null,
    val api: ApiConfig? = null,
    val dns: JsonElement ? = null,
    val policy: Policy? = null,
    val stats: Stats? = null,
    val inbounds: List<Inbound> ,
    val outbounds: List<Outbound> ,
    val routing: RoutingConfig? = null,
) {
    /**
     * Null sections are left out of the output instead of being written as null, while fields
     * holding their default values are still written.
     */
    fun toJsonString(): String {
        val json = Json {
            prettyPrint = true
            encodeDefaults = true
            explicitNulls = false
        }
        return json.encodeToString(this)
    }
}
