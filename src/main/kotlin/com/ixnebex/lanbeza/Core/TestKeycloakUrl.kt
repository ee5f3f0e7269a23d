package com.ixnebex.lanbeza.Core

import io.github.aakira.napier.Napier

/**
 * 测试 Keycloak URL 可用性
 *
 * @param dnsResolver DNS 解析服务
 * @param keycloakMessage 原始 Keycloak 消息
 * @return 可用的 Keycloak URL，如果不可用返回 null
 */
internal suspend fun testKeycloakUrl(
    dnsResolver: DnsResolverService,
    keycloakMessage: String?
): String? {
    // No message means nothing to probe, so return null without logging.
    if (keycloakMessage == null) return null

    val keycloakUrl = keycloakMessage
    // The path must match resolveKeycloakDomains; the message is returned unchanged only when this
    // probe succeeds.
    return if (dnsResolver.testKeycloakProxy(keycloakUrl, "/realms/vpn_application/.well-known/openid-configuration")) {
        keycloakUrl
    } else {
        Napier.w("Keycloak test failed", tag = "[L2]")
        null
    }
}
