package com.ixnebex.lanbeza.Core

/**
 * 解析 Keycloak 备用域名并测试可用性
 *
 * @param dnsResolver DNS 解析服务
 * @param keycloakDomains Keycloak 域名列表
 * @return 解析结果
 */
internal suspend fun resolveKeycloakDomains(
    dnsResolver: DnsResolverService,
    keycloakDomains: List<String>
): Pair<String, String>? {
    // Probes the realm's OpenID discovery document; keep the path matching testKeycloakUrl.
    return dnsResolver.resolveBackupDomainsForKeycloak(
        keycloakDomains,
        "/realms/vpn_application/.well-known/openid-configuration"
    )
}
