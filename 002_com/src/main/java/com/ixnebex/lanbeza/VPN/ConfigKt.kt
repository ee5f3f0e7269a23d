/*
 * Decodes a JSON configuration into Config and pulls out the inbound to use and the proxy
 * outbound's server address. Each function parses its string afresh and throws
 * IllegalStateException when a needed part is absent.
 */
@file:JvmName("ConfigKt")

package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

// 提取 Inbound
fun extractInbound(configJson: String): Inbound {
    val config = Json.decodeFromString<Config>(configJson)
    val preferredProtocols = listOf("socks")
    // A socks inbound wins; otherwise the first inbound of any protocol is used, so only an empty
    // list throws.
    return config.inbounds.firstOrNull { it.protocol in preferredProtocols }
        ?: config.inbounds.firstOrNull()
        ?: throw IllegalStateException("No Inbound Found.")
}

// 提取 (代理) 的实际 IP (tag = "proxy")
fun extractOutboundIp(configJson: String): String {
    val config = Json.decodeFromString<Config>(configJson)
    val proxyOutbound = config.outbounds.firstOrNull { it.tag == "proxy" }
        ?: throw IllegalStateException("No Outbound with tag 'proxy' found.")
    val vnextList = proxyOutbound.settings.vnext
        ?: throw IllegalStateException("No vnext settings found in proxy outbound.")
    if (vnextList.isEmpty()) {
        throw IllegalStateException("Vnext list is empty in proxy outbound.")
    }
    // Only the first vnext entry is read.
    val vnext = vnextList[0].jsonObject
    return vnext["address"]?.jsonPrimitive?.content
        ?: throw IllegalStateException("No IP address found in vnext settings.")
}
