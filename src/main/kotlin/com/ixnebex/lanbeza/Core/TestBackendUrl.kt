package com.ixnebex.lanbeza.Core

import io.github.aakira.napier.Napier

/**
 * 测试后端 URL 可用性
 *
 * @param dnsResolver DNS 解析服务
 * @param backendMessage 原始后端消息
 * @return 可用的后端 URL，如果不可用返回 null
 */
internal suspend fun testBackendUrl(
    dnsResolver: DnsResolverService,
    backendMessage: String?
): String? {
    // No message means nothing to probe, so return null without logging.
    if (backendMessage == null) return null

    val backendUrl = backendMessage
    // The message is used as the URL itself and returned unchanged only when the proxy test
    // passes.
    return if (dnsResolver.testBackendProxy(backendUrl, "/api/header-test")) {
        backendUrl
    } else {
        Napier.w("Backend test failed", tag = "[L2]")
        null
    }
}
