/*
 * Builds the Xray-core JSON configuration as a string from the app's current settings. buildConfig
 * first stores the UrlManager addresses and their hosts. getBaseConfig then assembles loopback
 * inbounds, the outbounds from createOutboundsForOS and the base routing rules. buildConfig adds
 * the parsed API outbound, appends bypass, ad-block and mode rules, attaches DNS settings and
 * serialises the result. getBaseConfig reads lateinit fields, so it only works after buildConfig
 * has assigned them; rule order matters because Xray applies the first routing rule that matches.
 */
package com.ixnebex.lanbeza.VPN

import com.ixnebex.lanbeza.Core.UrlManager
import com.ixnebex.lanbeza.Network.AppInfo
import com.ixnebex.lanbeza.Network.Domain
import com.ixnebex.lanbeza.getDefaultNetworkInterface
import com.ixnebex.lanbeza.getDeviceInfo
import com.ixnebex.lanbeza.getHZAppPath
import com.ixnebex.lanbeza.ui.Home.VPNMode
import io.github.aakira.napier.Napier
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.put

/**
 * Helper class to generate and manipulate the Xray-core JSON configuration.
 */
class XrayConfigBuilder {
    // Runtime values retrieved from platform helpers.
    private val currentOS: String = getDeviceInfo().deviceOS
    /**
     * Device, port and adapter values are read once, when the builder is constructed, and are
     * reused by every buildConfig call on this instance.
     */
    private val currentDevice: String = getDeviceInfo().deviceType
    private val defaultAdapter: String? = getDefaultNetworkInterface()
    private val socksPort: Int = PortManager.getSocksPort()
    private val httpPort: Int = PortManager.getHttpPort()
    private val apiPort: Int = PortManager.getApiPort()
    /**
     * Holds the two UrlManager URLs as returned, not parsed hosts. It is assigned at the start of
     * each buildConfig call, and reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var backendIps: List<String>
    /**
     * Holds one extracted host per URL in backendIps, in the same order; getBaseConfig needs it
     * set, so buildConfig must assign it before calling getBaseConfig.
     */
    private lateinit var backendHosts: List<String>

    /**
     * Added to the Windows process whitelist only when it is not null or blank and TUN mode is
     * off.
     */
    private val hzPath: String? = getHZAppPath()

    /**
     * Returns two outbounds, tagged direct and dns-out, in that order; only how they bind differs.
     * On Windows or MacOS the direct outbound sends through the adapter, and on Linux it binds to
     * the adapter through sockopt interface; on both, dns-out carries sockopt mark 255. With a
     * null adapter or any other OS, both outbounds are plain. The checks use contains, so a value
     * such as "Windows 11" still takes the first branch.
     */
    private fun createOutboundsForOS(defaultAdapter: String?): List<Outbound> {
        // 基础的直连和DNS配置
        val directAndDns = if (defaultAdapter != null) {
            if (currentOS.contains("Windows") || currentOS.contains("MacOS")) {
                listOf(
                    Outbound(
                        tag = "direct",
                        protocol = "freedom",
                        sendThrough = defaultAdapter
                    ),
                    Outbound(
                        tag = "dns-out",
                        protocol = "dns",
                        streamSettings = buildJsonObject {
                            put("sockopt", buildJsonObject {
                                put("mark", 255)
                            })
                        }
                    )
                )
            } else if (currentOS.contains("Linux")) {
                listOf(
                    Outbound(
                        tag = "direct",
                        protocol = "freedom",
                        streamSettings = buildJsonObject {
                            put("sockopt", buildJsonObject {
                                put("interface", defaultAdapter)
                            })
                        }
                    ),
                    Outbound(
                        tag = "dns-out",
                        protocol = "dns",
                        streamSettings = buildJsonObject {
                            put("sockopt", buildJsonObject {
                                put("mark", 255)
                            })
                        }
                    )
                )
            } else {
                listOf(
                    Outbound(
                        tag = "direct",
                        protocol = "freedom"
                    ),
                    Outbound(
                        tag = "dns-out",
                        protocol = "dns"
                    )
                )
            }
        } else {
            listOf(
                Outbound(
                    tag = "direct",
                    protocol = "freedom"
                ),
                Outbound(
                    tag = "dns-out",
                    protocol = "dns"
                )
            )
        }

        return directAndDns
    }

    /**
     * Builds the base Xray configuration: log, API, stats, policy, inbounds,
     * OS-specific outbounds and the base routing rules.
     * @return A base Config object.
     */
    private fun getBaseConfig(defaultAdapter: String?): Config {
        val backendDomains = backendHosts.filter { !it.matches(Regex("^\\d+\\.\\d+\\.\\d+\\.\\d+$")) }
        val backendIps = backendHosts.filter { it.matches(Regex("^\\d+\\.\\d+\\.\\d+\\.\\d+$")) }
        // All three inbounds listen on loopback here; buildConfig may rebind socks and http later.
        // The block outbound follows the two OS outbounds, so the base list is direct, dns-out,
        // block. The base rules come in this order: api routing, direct hosts, direct IPs, the
        // socks DNS-port rule, public DNS to proxy, and the other DNS servers to direct.
        return Config(
            log = LogConfig(),
            api = ApiConfig(tag = "api"),
            policy = Policy(system = SystemPolicy()),
            stats = Stats(),
            inbounds = listOf(
                Inbound(tag = "socks", port = socksPort, listen = "127.0.0.1", protocol = "socks", sniffing = SniffingConfig(), settings = InboundSettings()),
                Inbound(tag = "http", port = httpPort, listen = "127.0.0.1", protocol = "http", sniffing = SniffingConfig(), settings = InboundSettings()),
                Inbound(tag = "api", port = apiPort, listen = "127.0.0.1", protocol = "dokodemo-door", settings = InboundSettings(null, null, null, address = "127.0.0.1"))
            ),
            outbounds = createOutboundsForOS(defaultAdapter) + listOf(
                // Block outbound
                Outbound(tag = "block", protocol = "blackhole", settings = OutboundSetting(response = Response(type = "http")))
            ),
            routing = RoutingConfig(
                rules = mutableListOf<RoutingRule>().apply {
                    // Route the API inbound to the stats API handler.
                    add(RoutingRule(
                        type = "field",
                        inboundTag = listOf("api"),
                        outboundTag = "api",
                        enabled = true
                    ))
                    // Direct routing for the API host and backend domains.
                    if (backendDomains.isNotEmpty()) {
                        // Both branches add exactly one direct domain rule that always contains
                        // the fixed API host; backend domains are appended only when some host did
                        // not match the IP pattern.
                        val directHosts = listOf("api.backend.example") + backendDomains
                        // Add the direct routing rule for these specific domains.
                        add(
                            RoutingRule(
                                type = "field",
                                domain = directHosts,
                                outboundTag = "direct",
                                enabled = true
                            )
                        )
                    } else {
                        val directHosts = listOf("api.backend.example")
                        // Add the direct routing rule for these specific domains.
                        add(
                            RoutingRule(
                                type = "field",
                                domain = directHosts,
                                outboundTag = "direct",
                                enabled = true
                            )
                        )
                    }
                    // Direct routing for backend IPs.
                    if (backendIps.isNotEmpty()) {
                        // Add the direct routing rule for these specific IPs.
                        add(
                            RoutingRule(
                                type = "field",
                                ip = backendIps,
                                outboundTag = "direct",
                                enabled = true
                            )
                        )
                    }
                    // Attach socks to DNS rule
                    add(
                        RoutingRule(
                            type = "field",
                            port = if (currentOS.contains("Android")) 5353 else 53,
                            network = "udp",
                            inboundTag = listOf("socks"),
                            outboundTag = "dns-out",
                            enabled = true
                        )
                    )
                    // Route public DNS servers through the main proxy.
                    add(
                        RoutingRule(
                            type = "field",
                            ip = listOf("8.8.8.8", "1.1.1.1"),
                            outboundTag = "proxy"
                        )
                    )
                    // Set Chinese DNS to direct.
                    add(
                        RoutingRule(
                            type = "field",
                            ip = listOf("114.114.114.114", "223.5.5.5", "119.29.29.29"),
                            outboundTag = "direct"
                        )
                    )

                }.toList()
            )
        )
    }

    /**
     * Builds the complete JSON for the Xray core based on current settings.
     * @param mode Local VPN mode enum.
     * @param isListenChange A boolean to change the inbound listen address.
     * @param isAdsBlock add an option to turn on ads block.
     * @param desktopIsTunMode Is to activate tun mode in Xray-core config (desktop only).
     * @return The built Xray configuration as a JSON string.
     */
    fun buildConfig(
        apiOutboundJson: String,
        bypassApps: List<AppInfo>,
        bypassWebsites: List<Domain>,
        mode: VPNMode,
        isListenChange: Boolean,
        isAdsBlock: Boolean,
        desktopIsTunMode: Boolean
    ): String {
        // 使用UrlManager获取动态URL
        backendIps = listOf(UrlManager.getBackendUrl(), UrlManager.getKeyCloakUrl())
        // Gives two entries, one per URL; getBaseConfig filters these into the domain and IP
        // direct rules.
        backendHosts = backendIps.map { extractHost(it) }
        Napier.i("[ConfigBuilder] vpnMode: $mode")
        Napier.i("[ConfigBuilder] isAdsBlock: $isAdsBlock")
        Napier.i("[ConfigBuilder] isTunMode: $desktopIsTunMode")

        val addedDomain = bypassWebsites.map { it.domainName }
        // App ids are normalized before they are used as Windows process paths; the domain names
        // feed both the bypass rule and the INTELLIGENT direct rule.
        val addedAppPath = bypassApps.map { normalizeAppPath(it.id) }
        // The returned address is later appended to the public-DNS proxy rule and passed to
        // getDnsConfig.
        val apiOutboundIp = extractIpFromOutbound(apiOutboundJson)
        // Read again on each call and passed to getBaseConfig, so the interface current at build
        // time decides the OS outbound binding.
        val defaultAdapter = getDefaultNetworkInterface()
        Napier.i("[ConfigBuilder] Config: HZ path - $hzPath")
        Napier.i("[ConfigBuilder] Config: AddedApp - $addedAppPath")
        Napier.i("[ConfigBuilder] Config: AddedDomain - $addedDomain")
        // Every exception inside this block, including the non-object error below, is caught and
        // rethrown as an IllegalArgumentException whose message starts with the parse-failure
        // text.
        try {
            // 1. Get a fresh base configuration, including the base routing rules.
            val baseTemplate = getBaseConfig(defaultAdapter)

            // Outside TUN mode, the OS-specific outbounds are replaced by plain direct, dns-out
            // and block outbounds, so adapter binding and the dns-out mark take effect only in TUN
            // mode. The base routing rules are kept in both cases.
            val workingConfig = if (!desktopIsTunMode) {
                val cleanOutbounds = listOf(
                    Outbound(
                        tag = "direct",
                        protocol = "freedom",
                    ),
                    Outbound(
                        tag = "dns-out",
                        protocol = "dns"
                    ),
                    Outbound(
                        tag = "block",
                        protocol = "blackhole",
                        settings = OutboundSetting(response = Response(type = "http"))
                    )
                )
                baseTemplate.copy(outbounds = cleanOutbounds)
            } else {
                baseTemplate
            }

            // 2. Clean up and parse the API outbound JSON string into an Outbound object.
            val cleanedJson = apiOutboundJson
                .replace("\\n", "")
                .replace("\\r", "")
                .replace("\\\"", "\"")
                .trim()

            // Parse the cleaned string as JSON
            val apiOutboundElement: JsonElement = Json.parseToJsonElement(cleanedJson)

            // The cleaning above turns an escaped payload such as {\"tag\":\"x\"} into {"tag":"x"}
            // and drops literal backslash-n and backslash-r sequences. Valid JSON that is an array
            // or a primitive fails this check and ends in the exception below.
            if (apiOutboundElement is JsonObject) {
                // Decode the JsonObject to the Outbound data class.
                val apiOutbound = Json.decodeFromJsonElement<Outbound>(apiOutboundElement)

                // 3. Prepare updated outbounds
                // The apiOutbound is now the first item in the list.
                var updatedOutbounds = listOf(apiOutbound) + workingConfig.outbounds

                val updatedInbounds = workingConfig.inbounds.let { inbounds ->
                    if (isListenChange) {
                        // Binds every inbound except the dokodemo-door API inbound on all
                        // interfaces; the API inbound stays on loopback only.
                        inbounds.map { if (it.tag == "api") it else it.copy(listen = "0.0.0.0") }
                    } else {
                        inbounds
                    }
                }

                // 解包routing配置
                val routing = workingConfig.routing!!

                // 4. Update the routing rules.
                var updatedRoutingRules = routing.rules

                // add Win32 specific logic.
                if (currentOS == "Windows") {
                    // Runs only when currentOS equals "Windows" exactly, unlike the contains
                    // checks elsewhere. In TUN mode only /self is whitelisted. Otherwise the list
                    // is /self, then hzPath if it is not blank, then each normalized bypass app
                    // path in input order.
                    val whitelist = if (desktopIsTunMode) {
                        listOf("/self")
                    }else {
                        mutableListOf("/self").apply {
                            if (!hzPath.isNullOrBlank()) add(hzPath)
                            if (bypassApps.isNotEmpty()) {
                                addAll(addedAppPath)
                            }
                        }
                    }

                    // A single rule sends every whitelisted process direct. It is appended after
                    // the base rules, so traffic matching those earlier rules never reaches it.
                    val processRules = RoutingRule(
                        type = "field",
                        outboundTag = "direct",
                        process = whitelist,
                        enabled = true
                    )
                    updatedRoutingRules = updatedRoutingRules + processRules
                }

                val dnsIp = updatedRoutingRules.firstOrNull { it.ip?.contains("8.8.8.8") == true && it.outboundTag == "proxy" }

                if (dnsIp != null) {
                    val updatedDnsRule = dnsIp.copy(ip = dnsIp.ip.orEmpty() + apiOutboundIp)
                    updatedRoutingRules = updatedRoutingRules.map {
                        if (it == dnsIp) updatedDnsRule else it
                    }
                }
                // Add domain-based bypass rules to exclude private domains from the VPN.
                if (bypassWebsites.isNotEmpty()) {
                    // Appended after the base and Windows rules, so a bypass domain that also
                    // matches an earlier rule follows that earlier rule.
                    val addRules = RoutingRule(
                        type = "field",
                        domain = addedDomain,
                        outboundTag = "direct",
                        enabled = true
                    )
                    updatedRoutingRules = updatedRoutingRules + addRules
                }

                // Add ads block rules (applies to both modes)
                if (isAdsBlock) {
                    // iOS uses the dlc: prefix for the ads category and every other OS uses
                    // geosite:. Both variants send matches to the block outbound defined in the
                    // base config.
                    val adsBlockRules = if (currentOS.contains("iOS")) {
                        RoutingRule(
                            type = "field",
                            domain = listOf("dlc:category-ads-all"), // 广告规则的关键数据
                            outboundTag = "block" // 与base配置中定义的块状出站一致
                        )
                    } else {
                        RoutingRule(
                            type = "field",
                            domain = listOf("geosite:category-ads-all"), // 广告规则的关键数据
                            outboundTag = "block" // 与base配置中定义的块状出站一致
                        )
                    }
                    updatedRoutingRules = updatedRoutingRules + adsBlockRules // 将新规则加入列表
                }

                // Mode rules are appended last, so the bypass and ad-block rules added above take
                // precedence. GLOBAL and INTELLIGENT put apiOutbound first, so Xray sends traffic
                // that matches no rule through it. DIRECT puts it last, which leaves the direct
                // outbound first to take unmatched traffic.
                when (mode) {
                    // Handle mode-dependent changes.
                    VPNMode.GLOBAL -> {
                        // add apiOutbound
                        updatedOutbounds = listOf(apiOutbound) + workingConfig.outbounds
                        // Besides the shared rules, GLOBAL adds only one direct rule for two fixed
                        // domains; all other unmatched traffic uses apiOutbound.
                        val customRule = RoutingRule(
                            type = "field",
                            domain = listOf("wxapp.tc.qq.com","qq.com"),
                            outboundTag = "direct",
                            enabled = true
                        )
                        updatedRoutingRules = updatedRoutingRules + listOf(customRule)
                    }
                    VPNMode.INTELLIGENT -> {
                        // add apiOutbound
                        updatedOutbounds = listOf(apiOutbound) + workingConfig.outbounds
                        // Adds three rules in order. Loopback, private and cn IPs go direct; the
                        // non-cn and gfw domain lists go to the proxy tag; the cn and private
                        // domain lists plus the user's bypass domains go direct. On iOS the last
                        // rule again swaps geosite:cn for dlc:cn.
                        val customRule = listOf(
                            RoutingRule(
                                type = "field",
                                ip = listOf("127.0.0.1", "geoip:private", "geoip:cn"),
                                outboundTag = "direct",
                                enabled = true
                            ),
                            RoutingRule(
                                type = "field",
                                domain = listOf("geosite:geolocation-!cn", "geosite:gfw"),
                                outboundTag = "proxy",
                                enabled = true
                            ),
                            if (currentOS.contains("iOS")) {
                                RoutingRule(
                                    type = "field",
                                    domain = listOf("dlc:cn", "geosite:private") + addedDomain,
                                    outboundTag = "direct",
                                    enabled = true
                                )
                            } else {
                                RoutingRule(
                                    type = "field",
                                    domain = listOf("geosite:cn", "geosite:private") + addedDomain,
                                    outboundTag = "direct",
                                    enabled = true
                                )
                            }
                        )
                        updatedRoutingRules = updatedRoutingRules + customRule
                    }
                    // No extra rules are added in this mode; the base, Windows, bypass and
                    // ad-block rules added above still apply.
                    VPNMode.DIRECT -> {
                        // Add apiOutbound at last place
                        updatedOutbounds = workingConfig.outbounds + listOf(apiOutbound)
                    }
                }
                // 5. Assemble the final config
                val updatedFinalRouting = RoutingConfig(
                    domainStrategy = routing.domainStrategy,
                    rules = updatedRoutingRules.toList()
                )

                // Create the final configuration object.
                val finalConfig = workingConfig.copy(
                    inbounds = updatedInbounds,
                    outbounds = updatedOutbounds,
                    routing = updatedFinalRouting,
                )

                // DNS settings depend on whether the OS is iOS and on the API outbound's address.
                // They are attached after routing is final, so they do not change the rule list.
                val dnsConfig = getDnsConfig(currentOS.contains("iOS"), apiOutboundIp)
                val finalConfigWithDns = finalConfig.copy(dns = dnsConfig)

                // Serialised through toJsonString; any failure here is also caught and rethrown as
                // IllegalArgumentException.
                return finalConfigWithDns.toJsonString()
            } else {
                // This case should ideally not be reached if the JSON is valid.
                throw IllegalArgumentException("API outbound must be a JSON object.")
            }
        } catch (e: Exception) {
            // Handle potential JSON parsing errors
            throw IllegalArgumentException("Failed to parse API outbound JSON: ${e.message}")
        }
    }
}
