/*
 * Builds an Xray JSON configuration string from a fixed template plus one outbound passed in as
 * JSON text. buildConfig cleans and decodes that outbound. It then places the outbound before or
 * after the template's "direct" and "block" outbounds, depending on the mode. It can also open the
 * socks and http inbounds to all interfaces, and it appends mode and bypass rules after the
 * template's api rule. Each call works on copies and never changes the template, so calls are
 * independent.
 */
package com.ixnebex.lanbeza.VPN

import com.ixnebex.lanbeza.Network.Domain
import com.ixnebex.lanbeza.ui.Home.VPNMode
import io.github.aakira.napier.Napier
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Holds only the immutable template, so one instance can serve any number of buildConfig calls.
 */
class XrayConfigBuilder {

    // Static config (local proxy, routing, etc.)
    private val staticConfig: Config = Config(
        log = LogConfig(),
        api = ApiConfig("api"),
        policy = Policy(levels = SystemPolicy()),
        stats = Stats(),
        inbounds = listOf(
            Inbound(
                tag = "socks",
                port = 1088,
                listen = "127.0.0.1",
                protocol = "socks",
                sniffing = SniffingConfig(),
                settings = InboundSettings()
            ),
            Inbound(
                tag = "http",
                port = 1089,
                listen = "127.0.0.1",
                protocol = "http",
                sniffing = SniffingConfig(),
                settings = InboundSettings()
            ),
            Inbound(
                tag = "api",
                port = 8080,
                listen = "127.0.0.1",
                protocol = "dokodemo-door",
                settings = InboundSettings(null, null, null, address = "127.0.0.1")
            )
        ),
        outbounds = listOf(
            Outbound(
                tag = "direct",
                protocol = "freedom",
                settings = OutboundSetting(null, null)
            ),
            Outbound(
                tag = "block",
                protocol = "blackhole",
                settings = OutboundSetting(response = Response("http"))
            )
        ),
        routing = RoutingConfig(
            rules = listOf(
                RoutingRule(
                    type = "field",
                    inboundTag = listOf("api"),
                    outboundTag = "api",
                    enabled = true
                )
            )
        )
    )

    /**
     * Any failure in cleaning, parsing, decoding or serializing comes out as
     * IllegalArgumentException carrying the original message.
     */
    fun buildConfig(apiOutboundJson: String, bypassWebsites: List<Domain>, mode: VPNMode, isListenChange: Boolean): String {
        val addedDomain = bypassWebsites.map { it.domainName }
        Napier.i("[ConfigBuilder] Config: AddedDomain - $addedDomain")
        try {
            // Strips literal backslash-n and backslash-r pairs and unescapes backslash-quote, so
            // double-escaped input like {\"tag\":\"x\"} becomes {"tag":"x"} before parsing.
            val cleandApiOutboundJson = apiOutboundJson
                .replace("\\n", "")
                .replace("\\r", "")
                .replace("\\\"", "\"")
                .trim()

            val jsonElement = Json.parseToJsonElement(cleandApiOutboundJson)
            // Only an object can decode into Outbound, so arrays and primitives stop here.
            if (jsonElement !is JsonObject) throw IllegalArgumentException("API outbound must be a JSON object.")

            val apiOutboundObj=Json.decodeFromJsonElement<Outbound>(jsonElement)

            // 合併 outbounds：API 放在最前面 + 其他 outbounds
            var mergeOutbounds=listOf(apiOutboundObj)+staticConfig.outbounds
            //允許外面連接
            val inbounds= if (isListenChange){
                staticConfig.inbounds.map { if (it.tag == "api") it else it.copy(listen="0.0.0.0") }
            }else{
                staticConfig.inbounds
            }
            // The template always sets routing, so this assertion holds.
            val currentRouting=staticConfig.routing!!
            val builtinRules=currentRouting.rules
            val dynamicRules:List<RoutingRule>
            when(mode){
                // Sends only the two listed domains direct; unmatched traffic goes to the first
                // outbound, the API one.
                VPNMode.GLOBAL->{
                    mergeOutbounds=listOf(apiOutboundObj)+staticConfig.outbounds
                    dynamicRules= listOf(
                        RoutingRule(type="field",
                            domain= listOf("wxapp.tc.qq.com","qq.com"),
                            outboundTag = "direct",
                            enabled = true)
                    )


                }
                VPNMode.INTELLIGENT->{
                    mergeOutbounds=listOf(apiOutboundObj)+staticConfig.outbounds
                    // Rules are matched in order: private and listed IPs go direct, then
                    // cn/private sites and the caller's domains go direct, then the listed foreign
                    // sets go to the outbound tagged "proxy".
                    dynamicRules= listOf(
                        RoutingRule(type = "field",
                            ip= listOf("127.0.0.1","192.168.1.1","geoip:private","geoip:cn"),
                            outboundTag = "direct",
                            enabled = true
                        ),
                        RoutingRule(type = "field",
                            domain = listOf("geosite:cn","geosite:private",)+addedDomain,
                            outboundTag = "direct",
                            enabled = true
                        ),
                        RoutingRule(
                            type = "field",
                            domain = listOf("dns.resolver.example","geosite:geolocation-!cn","geosite:gfw"),
                            outboundTag = "proxy",
                            enabled = true
                        )
                    )
                }
                VPNMode.DIRECT->{
                    // Puts the API outbound last and adds no rules, so unmatched traffic takes
                    // "direct".
                    mergeOutbounds=staticConfig.outbounds+listOf(apiOutboundObj)
                    dynamicRules=emptyList()
                }
            }

            //把rule加進去
            val finalRules= builtinRules+dynamicRules
            // Every mode gets one extra direct rule for the bypass domains, so in intelligent mode
            // they appear twice. For example, bypass [a.com] yields the api rule, then the mode
            // rules, then [a.com] to direct.
            val routingWithDomains = if (bypassWebsites.isNotEmpty()) {
                val bypassRules = RoutingRule(
                    type = "field",
                    domain = addedDomain,
                    outboundTag = "direct",
                    enabled = true
                )
                finalRules + bypassRules
            } else {
                finalRules
            }


            val finalRouting = currentRouting.copy(rules = routingWithDomains)

            // Keeps log, api, policy and stats from the template.
            val finalConfig = staticConfig.copy(inbounds = inbounds, outbounds = mergeOutbounds, routing = finalRouting)
            return finalConfig.toJsonString()
        }catch (e: Exception){
            throw IllegalArgumentException("Failed to parse API outbound JSON: ${e.message}")
        }
    }
}
