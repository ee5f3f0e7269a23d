/*
 * Builds the DNS section of a proxy-core JSON config, and reads an inbound or the proxy server
 * address out of existing config text. Each extractor decodes its own input with
 * kotlinx.serialization into Config or Outbound, so no state is shared and the calls can run in
 * any order. Missing pieces raise IllegalStateException. The exception is extractIpFromOutbound,
 * which logs the failure and rethrows it as IllegalArgumentException.
 */
package com.ixnebex.lanbeza.VPN

import io.github.aakira.napier.Napier
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/**
 * 根据平台和API出口IP生成定制化的DNS配置。
 *
 * @param isIos 是否为iOS平台。
 * @param apiOutboundIp API的出口IP地址。
 * @return 返回定制化的 JsonObject DNS配置。
 */
fun getDnsConfig(isIos: Boolean, apiOutboundIp: String): JsonElement = buildJsonObject {
    // Servers are written in this order. The two object entries each pair a server with a domain
    // list, whose prefix is dlc: on iOS and geosite: elsewhere.
    putJsonArray("servers") {
        add(apiOutboundIp)
        add("8.8.8.8")
        add("1.1.1.1")
        add(
            buildJsonObject {
                put("address", apiOutboundIp)
                putJsonArray("domains") {
                    add(if (isIos) "dlc:geolocation-!cn" else "geosite:geolocation-!cn")
                }
            }
        )
        add(
            buildJsonObject {
                put("address", "223.5.5.5")
                putJsonArray("domains") {
                    add(if (isIos) "dlc:cn" else "geosite:cn")
                }
                putJsonArray("expectIPs") {
                    add("geoip:cn")
                }
            }
        )
        add("119.29.29.29")
        add("114.114.114.114")
        add("localhost")
    }
    put("disableCache", false)
    put("queryStrategy", "UseIPv4")
    put("tag", "inner-dns")
}

/**
 * 从 VPN 配置中提取出合适的 Inbound。
 *
 * @param configJson VPN 配置的 JSON 字符串。
 * @return 返回第一个 SOCKS Inbound；如果找不到，则返回第一个可用的 Inbound。
 */
fun extractInbound(configJson: String): Inbound {
    // The default Json instance is used here, so any key that Config does not declare makes
    // decoding throw, unlike the lenient parser in extractIpFromOutbound.
    val config = Json.decodeFromString<Config>(configJson)
    val preferredProtocols = listOf("socks")
    // Example: inbounds with protocols http then socks return the socks one; inbounds with only
    // http return that one; an empty list throws.
    return config.inbounds.firstOrNull { it.protocol in preferredProtocols }
        ?: config.inbounds.firstOrNull()
        ?: throw IllegalStateException("No Inbound Found.")
}

/**
 * 从 VPN 配置的 JSON 字符串中提取代理出站的 IP 地址。
 *
 * @param configJson VPN 配置的 JSON 字符串。
 * @return 返回代理出站的 IP 地址。
 * @throws IllegalStateException 如果没有有效的代理出站配置。
 */
fun extractOutboundIp(configJson: String): String {
    val config = Json.decodeFromString<Config>(configJson)
    // Only the first outbound tagged proxy is read.
    val proxyOutbound = config.outbounds.firstOrNull { it.tag == "proxy" }
        ?: throw IllegalStateException("No Outbound with tag 'proxy' found.")
    val vnextList = proxyOutbound.settings?.vnext
        ?: throw IllegalStateException("No vnext settings found in proxy outbound.")
    if (vnextList.isEmpty()) throw IllegalStateException("Vnext list is empty in proxy outbound.")
    // jsonObject throws IllegalArgumentException if the first vnext entry is not a JSON object.
    val firstVnext = vnextList[0].jsonObject
    return firstVnext["address"]?.jsonPrimitive?.content
        ?: throw IllegalStateException("No IP address found in vnext settings.")
}

/**
 * 从单个 Outbound 的 JSON 字符串（可能带有转义字符）中提取 IP 地址。
 *
 * @throws IllegalArgumentException 如果解析或提取失败。
 */
fun extractIpFromOutbound(outboundJson: String): String {
    val json = Json { ignoreUnknownKeys = true; isLenient = true }
    return try {
        // This strips one level of escaping by replacing the literal two-character sequences, so
        // text such as {\"tag\":\"proxy\"} becomes {"tag":"proxy"}.
        val cleanedJson = outboundJson
            .replace("\\n", "")
            .replace("\\r", "")
            .replace("\\\"", "\"")
            .trim()

        // 解析清理后的 JSON
        val outbound = json.decodeFromString<Outbound>(cleanedJson)

        // 从 vnext 中提取 address
        val vnextList = outbound.settings?.vnext
            ?: throw IllegalStateException("No vnext settings found in outbound.")
        if (vnextList.isEmpty()) throw IllegalStateException("Vnext list is empty in outbound.")
        val firstVnext = vnextList[0].jsonObject
        firstVnext["address"]?.jsonPrimitive?.content
            ?: throw IllegalStateException("No IP address found in vnext settings.")
    } catch (e: Exception) {
        Napier.e("[extractIpFromOutbound] Error: ${e.message}", e)
        throw IllegalArgumentException("Failed to extract IP from outbound JSON: ${e.message}")
    }
}

/**
 * 提取 URL 的主机名部分。
 */
private fun extractHost(url: String): String {
    val withoutProtocol = url.removePrefix("http://").removePrefix("https://")
    val domain = withoutProtocol.split("/")[0]
    return domain.split(":")[0]
}

/**
 * 规范化应用程序路径。
 */
private fun normalizeAppPath(path: String): String {
    // Backslashes become forward slashes; nothing else is changed.
    return path.replace("\\", "/")
}
