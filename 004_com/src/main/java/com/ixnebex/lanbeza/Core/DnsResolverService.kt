/*
 * Finds a working base URL for the Keycloak or backend service from a list of candidate domains.
 * Each domain is looked up as a DNS TXT record over HTTPS through a fixed resolver address, and
 * the text of the first answer, with its surrounding quotes removed, is taken as a base URL. That
 * URL is then probed with a short-lived HTTP client under a 15-second limit, and the first domain
 * whose probe passes is returned together with its URL. The shared client is used only for the
 * lookups and must be released with close once the service is no longer needed.
 */
package com.ixnebex.lanbeza.Core

import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json

class DnsResolverService {


    /**
     * Shared lookup client. Lenient JSON that ignores unknown keys lets the resolver's reply
     * decode into DnsResponse even when the reply carries extra fields.
     */
    private val client = HttpClient {
        install(ContentNegotiation) {
            json(Json { ignoreUnknownKeys = true; isLenient = true })
        }
    }

    // 为Keycloak解析域名并进行测试
    suspend fun resolveBackupDomainsForKeycloak(
        domains: List<String>,
        testPath: String
    ): Pair<String, String>? { // Pair<domain, baseUrl>
        // Makes two full passes over the list in the given order, so earlier domains are
        // preferred. With domains [a, b] the tries run a, b, a, b and stop at the first success.
        for (i in 0..1) { // 重试循环
            Napier.i("[DOMAINS_KEYCLOAK] [DNS] Keycloak Attempt ${i + 1} - Testing domains: $domains")
            for (domain in domains) {
                try {
                    Napier.i("[DOMAINS_KEYCLOAK] [DNS] Trying keycloak domain: $domain")
                    // A null result means there was no usable TXT answer. The domain is then
                    // skipped without a probe, and the loop moves on to the next one.
                    val dnsUrl = resolveSingleDomain(domain)
                    if (dnsUrl != null) {
                        Napier.i("[DOMAINS_KEYCLOAK] Resolved keycloak on attempt ${i + 1}: $domain -> $dnsUrl")
                        if (testKeycloakProxy(dnsUrl, testPath)) {
                            Napier.i("[DOMAINS_KEYCLOAK] [$domain] Keycloak proxy test passed.")
                            return Pair(domain, dnsUrl)
                        } else {
                            Napier.i("[DOMAINS_KEYCLOAK] [$domain] Keycloak proxy test failed.")
                        }
                    }
                } catch (e: Exception) {
                    Napier.i("[DOMAINS_KEYCLOAK] Keycloak attempt ${i + 1} failed for $domain: ${e.message}")
                }
            }
        }
        Napier.i("[DOMAINS_KEYCLOAK] All keycloak domain resolutions failed after 2 attempts.")
        // Also reached at once when domains is empty.
        return null
    }

    // 为Backend解析域名并进行测试
    suspend fun resolveBackupDomainsForBackend(
        domains: List<String>,
        testPath: String
    ): Pair<String, String>? { // Pair<domain, baseUrl>
        // Same two-pass search as the Keycloak variant, differing only in the probe it calls and
        // its log tags.
        for (i in 0..1) { // 重试循环
            Napier.i("[DOMAINS_BACKEND] [DNS] Backend Attempt ${i + 1} - Testing domains: $domains")
            for (domain in domains) {
                try {
                    Napier.i("[DOMAINS_BACKEND] [DNS] Trying backend domain: $domain")
                    val dnsUrl = resolveSingleDomain(domain)
                    if (dnsUrl != null) {
                        Napier.i("[DOMAINS_BACKEND] Resolved backend on attempt ${i + 1}: $domain -> $dnsUrl")
                        if (testBackendProxy(dnsUrl, testPath)) {
                            Napier.i("[DOMAINS_BACKEND] [$domain] Backend proxy test passed.")
                            return Pair(domain, dnsUrl)
                        } else {
                            Napier.i("[DOMAINS_BACKEND] [$domain] Backend proxy test failed.")
                        }
                    }
                } catch (e: Exception) {
                    Napier.i("[DOMAINS_BACKEND] Backend attempt ${i + 1} failed for $domain: ${e.message}")
                }
            }
        }
        Napier.i("[DOMAINS_BACKEND] All backend domain resolutions failed after 2 attempts.")
        return null
    }

    // 测试Keycloak代理
    suspend fun testKeycloakProxy(proxyUrl: String, testPath: String): Boolean {
        // 使用一个临时客户端进行测试
        val tempClient = HttpClient {
            install(ContentNegotiation) {
                json(Json { ignoreUnknownKeys = true; isLenient = true })
            }
        }
        return try {
            // A timeout raises an exception, which the catch below turns into false, so a proxy
            // that hangs counts as failed.
            withTimeout(15000L) { // 15秒超时
                checkKeycloakProxy(tempClient, proxyUrl, testPath)
            }
        } catch (e: Exception) {
            Napier.i("[DOMAINS_KEYCLOAK] Keycloak proxy test failed with error: ${e.message}")
            false
        } finally {
            // The per-test client is closed on every path, including timeouts and errors.
            tempClient.close()
        }
    }

    // 测试Backend代理
    suspend fun testBackendProxy(proxyUrl: String, testPath: String): Boolean {
        // 使用一个临时客户端进行测试
        val tempClient = HttpClient {
            install(ContentNegotiation) {
                json(Json { ignoreUnknownKeys = true; isLenient = true })
            }
        }
        return try {
            withTimeout(15000L) { // 15秒超时
                checkBackendProxy(tempClient, proxyUrl, testPath)
            }
        } catch (e: Exception) {
            Napier.i("[DOMAINS_BACKEND] Backend proxy test failed with error: ${e.message}")
            false
        } finally {
            tempClient.close()
        }
    }


    /**
     * Returns null on a non-zero status, an empty answer list, or any request or decode error, so
     * callers only ever see either a URL or null.
     */
    private suspend fun resolveSingleDomain(domain: String): String? {
        // 通过 DNS-over-HTTPS 查询 TXT 记录
        val requestUrl = "https://223.5.5.5/resolve?name=$domain&type=TXT"

        try {
            // 1. 创建一个请求构建器 (HttpRequestBuilder)
            val requestBuilder = HttpRequestBuilder().apply {
                url(requestUrl)
                method = HttpMethod.Get
            }

            // 2. 使用 client 和请求构建器创建一个 HttpStatement
            val statement = HttpStatement(requestBuilder, client)

            val response = statement.execute().body<DnsResponse>()

            Napier.i("[DOMAINS] Response for $domain: $response")
            if (response.status == 0 && response.answer.isNotEmpty()) {
                // 提取并清理引号，例如从 "\"https://backup.example.com\"" 变为 https://backup.example.com
                return response.answer.first().data.trim('"')
            }
            return null
        } catch (e: Exception) {
            Napier.i("[DOMAINS] Error resolving $domain: ${e.message}")
            return null
        }
    }


    /**
     * Closes only the shared lookup client; the probe clients close themselves.
     */
    fun close() {
        client.close()
    }
}
