package com.ixnebex.lanbeza.Core

/**
 * 解析后端备用域名并测试可用性
 *
 * @param dnsResolver DNS 解析服务
 * @param backendDomains 后端域名列表
 * @return 解析结果
 */
internal suspend fun resolveBackendDomains(
    dnsResolver: DnsResolverService,
    backendDomains: List<String>
): Pair<String, String>? {
    // Keep this probe path in step with the one testBackendUrl uses.
    return dnsResolver.resolveBackupDomainsForBackend(
        backendDomains,
        "/api/header-test"
    )
}
