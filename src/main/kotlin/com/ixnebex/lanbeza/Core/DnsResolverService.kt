package com.ixnebex.lanbeza.Core

import com.ixnebex.lanbeza.Network.DnsResponse
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.SerializationException

// ==================== DNS服务 ====================

/**
 * DNS 多级回退解析服务
 *
 * 通过阿里 DoH 获取 TXT 记录 → 拼接测试路径 → GET 探测成功即返回。
 * 支持主域名 + 备用域名轮询，每个域名最多尝试解析 2 次。
 *
 * 所有方法均为 suspend 函数。
 * 所有状态由调用方管理，本类无跨调用可变状态。
 */
class DnsResolverService(private val client: HttpClient) {

    companion object {
        // ===== 常量 =====
        private const val TAG_KEYCLOAK = "[DNS-KEYCLOAK]"
        private const val TAG_BACKEND = "[DNS-BACKEND]"
        private const val TAG_DNS = "[DNS]"
        private const val PROXY_TEST_TIMEOUT_MS = 15_000L
        private const val DNS_RESOLVE_TIMEOUT_MS = 10_000L
    }

    // ==================== 公共接口 ====================

    /**
     * Keycloak 代理探测：遍历域名列表，每个域名最多尝试解析2次，探测成功即返回。
     * 日志标签固定为 [DNS-KEYCLOAK]。
     *
     * @param domains 域名列表（主域名 + 备用域名）
     * @param testPath 拼接在代理URL后的测试路径
     * @return Pair(resolvedDomain, workingProxyUrl) 或 null
     */
    suspend fun resolveBackupDomainsForKeycloak(
        domains: List<String>,
        testPath: String
    ): Pair<String, String>? {
        return resolveBackupDomains(
            domains = domains,
            tag = TAG_KEYCLOAK,
            test = { proxyUrl -> testKeycloakProxy(proxyUrl, testPath) }
        )
    }

    /**
     * Backend API 代理探测：遍历域名列表，每个域名最多尝试解析2次，探测成功即返回。
     * 日志标签固定为 [DNS-BACKEND]，与Keycloak完全独立。
     *
     * @param domains 域名列表（主域名 + 备用域名）
     * @param testPath 拼接在代理URL后的测试路径
     * @return Pair(resolvedDomain, workingProxyUrl) 或 null
     */
    suspend fun resolveBackupDomainsForBackend(
        domains: List<String>,
        testPath: String
    ): Pair<String, String>? {
        return resolveBackupDomains(
            domains = domains,
            tag = TAG_BACKEND,
            test = { proxyUrl -> testBackendProxy(proxyUrl, testPath) }
        )
    }

    /**
     * 单测 Keycloak 代理可达性：通过 ktor-client 发送 GET 请求检测 2xx/400/403/404/500。
     * 日志标签 [DNS-KEYCLOAK]。
     *
     * @param proxyUrl 代理基础 URL（如 https://proxy.example.com/）
     * @param testPath 拼接在 proxyUrl 后的测试路径
     * @return true 代理可达且返回 2xx 或 400/403/404/500
     */
    suspend fun testKeycloakProxy(proxyUrl: String, testPath: String): Boolean {
        return testProxy(proxyUrl, testPath, TAG_KEYCLOAK)
    }

    /**
     * 单测 Backend API 代理可达性：通过 ktor-client 发送 GET 请求检测 2xx/400/403/404/500。
     * 日志标签 [DNS-BACKEND]，逻辑与 Keycloak 版本完全一致但日志独立。
     *
     * @param proxyUrl 代理基础 URL（如 https://proxy.example.com/）
     * @param testPath 拼接在 proxyUrl 后的测试路径
     * @return true 代理可达且返回 2xx 或 400/403/404/500
     */
    suspend fun testBackendProxy(proxyUrl: String, testPath: String): Boolean {
        return testProxy(proxyUrl, testPath, TAG_BACKEND)
    }

    /**
     * 对单个域名执行阿里 DoH 查询，仅返回 TXT 内容（不含探测）。
     * 错误返回 null。
     *
     * @param domain 要解析的域名
     * @return TXT 记录内容（去引号及末尾斜杠），或 null
     */
    suspend fun resolveSingleDomainPublic(domain: String): String? {
        return resolveSingleDomain(domain)
    }

    // ==================== 内部实现 ====================

    /**
     * 解析协议：域名轮询 → 每域最多2次解析 → 探测成功即返回。
     */
    private suspend fun resolveBackupDomains(
        domains: List<String>,
        tag: String,
        test: suspend (String) -> Boolean
    ): Pair<String, String>? {
        for (domain in domains) {
            for (attempt in 0 until 2) { // 每域名最多2次TXT记录尝试
                try {
                    // A null result uses up one of the two attempts for this domain; it does not
                    // skip to the next domain.
                    val proxyUrl = resolveSingleDomain(domain) ?: continue
                    // Worst case per domain is two rounds of a 10 s lookup plus a 15 s probe,
                    // about 50 s. Three failing domains can therefore take about 150 s.
                    if (test(proxyUrl)) return Pair(domain, proxyUrl)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // Only the second failure for a domain is logged, so a single failure that
                    // succeeds on retry stays silent.
                    if (attempt == 1) Napier.w("Domain resolution failed: ${e.message}", tag = tag)
                }
            }
        }
        // An empty domain list reaches this line at once.
        Napier.w("All domains exhausted", tag = tag)
        return null
    }

    /**
     * 通过 ktor-client 向 (proxyUrl + testPath) 发送 GET 请求，
     * 2xx 或 400/403/404/500 视为有效代理。代理自身不可达时返回 false。
     */
    private suspend fun testProxy(proxyUrl: String, testPath: String, tag: String): Boolean {
        return try {
            withTimeout(PROXY_TEST_TIMEOUT_MS) {
                val response = client.get("$proxyUrl$testPath")
                // Any of these statuses proves the proxy answered, so a 404 counts as reachable
                // while a 502 or 503 does not.
                response.status.value in 200..299 || response.status.value in setOf(400, 403, 404, 500)
            }
        } catch (e: TimeoutCancellationException) {
            Napier.w("Proxy unreachable: ${e.message}", tag = tag)
            false
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Napier.w("Proxy unreachable: ${e.message}", tag = tag)
            false
        }
    }

    /**
     * 使用阿里 DNS-over-HTTPS 查询域名的 TXT 记录。
     * 使用 ktor-client 发送 GET 请求，超时 10 秒。
     *
     * 阿里 DoH 端点：https://223.5.5.5/resolve?name=example.com&type=TXT
     */
    private suspend fun resolveSingleDomain(domain: String): String? {
        // 使用阿里云 DoH 端点，解析 TXT 记录
        // The DoH endpoint can be pointed elsewhere with -Dlanbeza.doh.url (e.g. a local server)
        val url = "${System.getProperty("lanbeza.doh.url", "https://223.5.5.5/resolve")}?name=$domain&type=TXT"
        return try {
            withTimeout(DNS_RESOLVE_TIMEOUT_MS) {
                val response: DnsResponse = client.get(url).body()
                // Status is the DNS response code, where 0 means no error. Only the first answer
                // is used; any others are ignored.
                if (response.status == 0 && response.answer.isNotEmpty()) {
                    // 取第一条 TXT 记录的数据部分
                    val data = response.answer.first().data
                    // 去除首尾双引号（DoH TXT 记录通常带引号）及末尾斜杠
                    data.trim('"').trimEnd('/')
                } else {
                    null
                }
            }
        } catch (e: TimeoutCancellationException) {
            Napier.w("DNS timeout", tag = TAG_DNS)
            null
        } catch (e: CancellationException) {
            // TimeoutCancellationException is a subclass of this exception, so the timeout catch
            // must stay above this one. Otherwise a DNS timeout would be rethrown instead of
            // returning null.
            throw e // 不吞掉协程取消
        } catch (e: SerializationException) {
            Napier.w("DNS response parse error: ${e.message}", tag = TAG_DNS)
            null
        } catch (e: IOException) {
            Napier.w("DNS network error: ${e.message}", tag = TAG_DNS)
            null
        } catch (e: Exception) {
            Napier.e("DNS error: ${e.message}", e, tag = TAG_DNS)
            null
        }
    }
}
