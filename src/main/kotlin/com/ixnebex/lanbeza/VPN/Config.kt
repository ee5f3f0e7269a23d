/*
 * Defines the serializable top-level Config and helpers that read or build parts of it. Config has
 * optional sections and required inbound and outbound lists, and toJsonString writes it back
 * pretty-printed. getDnsConfig builds a dns section around the given apiOutboundIp. The extract
 * functions parse JSON text to find the inbound to use or a server address, throwing when a piece
 * is absent. The path and URL helpers are plain string edits.
 */
package com.ixnebex.lanbeza.VPN

import io.github.aakira.napier.Napier
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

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
    fun toJsonString(): String {
        // encodeDefaults writes fields left at their defaults, while explicitNulls = false drops
        // null ones, so absent sections like api are omitted rather than written as null.
        val json = Json {
            prettyPrint = true
            encodeDefaults = true
            explicitNulls = false
        }
        return json.encodeToString(this)
    }
}

/**
 * The stats section turns on the core's traffic counters; it has no settings, so it is written as {}.
 */
@Serializable
class Stats

/**
 * isIos only switches the domain-list prefix between dlc: and geosite:; apiOutboundIp appears both
 * as the first plain server and as the resolver for non-cn domains.
 */
fun getDnsConfig(isIos: Boolean, apiOutboundIp: String): JsonElement = buildJsonObject {
    putJsonArray("servers") {
        // 服务器列表 按优先级排列
        add(apiOutboundIp)
        // 国外域名 通过代理地址解析
        addJsonObject {
            put("address", apiOutboundIp)
            putJsonArray("domains") {
                add(if (isIos) "dlc:geolocation-!cn" else "geosite:geolocation-!cn")
            }
        }
        // 国内域名 使用阿里DNS解析 并要求返回国内IP
        addJsonObject {
            put("address", "223.5.5.5")
            putJsonArray("domains") {
                add(if (isIos) "dlc:cn" else "geosite:cn")
            }
            putJsonArray("expectIPs") {
                add("geoip:cn")
            }
        }
        // 腾讯DNS
        add("119.29.29.29")
        // 公共DNS
        add("114.114.114.114")
        // 本地DNS
        add("localhost")
    }
    put("disableCache", false)
    put("queryStrategy", "UseIPv4")
    put("tag", "inner-dns")
}

fun extractInbound(configJson: String): Inbound {
    val config = Json.decodeFromString<Config>(configJson)
    val preferredProtocols = listOf("socks")
    // With inbounds [http, socks] the socks one is returned; with [http] alone the http one is.
    return config.inbounds.firstOrNull { it.protocol in preferredProtocols }
        ?: config.inbounds.firstOrNull()
        ?: throw IllegalStateException("No Inbound Found.")
}

fun extractOutboundIp(configJson: String): String {
    val config = Json.decodeFromString<Config>(configJson)

    // 查找tag为proxy的outbound
    val proxyOutbound = config.outbounds.find { it.tag == "proxy" }
        ?: throw IllegalStateException("No Outbound with tag 'proxy' found.")

    // 从vnext设置中提取IP地址
    val vnextList = proxyOutbound.settings?.vnext
        ?: throw IllegalStateException("No vnext settings found in proxy outbound.")

    if (vnextList.isEmpty()) {
        throw IllegalStateException("Vnext list is empty in proxy outbound.")
    }

    // 获取第一个vnext配置中的address字段
    return vnextList[0].jsonObject["address"]?.jsonPrimitive?.content
        ?: throw IllegalStateException("No IP address found in vnext settings.")
}

// 从outbound直接提取IP地址的函数
fun extractIpFromOutbound(outboundJson: String): String {
    val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    try {
        // 清理可能的转义字符
        val cleanJson = outboundJson
            .replace("\\n", "")
            .replace("\\r", "")
            .replace("\\\"", "\"")
            .trim()

        // 解析outbound对象
        val outbound = json.decodeFromString<Outbound>(cleanJson)

        // 从vnext设置中提取IP地址
        val vnextList = outbound.settings?.vnext
            ?: throw IllegalStateException("No vnext settings found in outbound.")

        if (vnextList.isEmpty()) {
            throw IllegalStateException("Vnext list is empty in outbound.")
        }

        // 获取第一个vnext配置中的address字段
        return vnextList[0].jsonObject["address"]?.jsonPrimitive?.content
            ?: throw IllegalStateException("No IP address found in vnext settings.")

    } catch (e: Exception) {
        Napier.e("[extractIpFromOutbound] Error: ${e.message}", e)
        // Every failure, including the IllegalStateExceptions thrown above and parse errors, is
        // logged and rethrown as IllegalArgumentException carrying only the message, not the
        // cause.
        throw IllegalArgumentException("Failed to extract IP from outbound JSON: ${e.message}")
    }
}

/**
 * Turns backslash separators into forward slashes, e.g. a\b becomes a/b.
 */
fun normalizeAppPath(path: String): String = path.replace("\\", "/")

fun extractHost(url: String): String {
    // 移除协议部分
    val withoutProtocol = url.removePrefix("http://").removePrefix("https://")
    // 获取主机名部分（直到第一个斜杠）
    val hostWithPort = withoutProtocol.split("/")[0]
    // 去掉端口部分（如果存在）
    return hostWithPort.split(":")[0]
}
