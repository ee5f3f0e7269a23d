/*
 * Finds a working backup endpoint by reading the TXT record of each candidate domain through an
 * HTTPS JSON DNS query, then probing the URL found there with an HTTP GET. The resolve methods
 * walk the domain list in order, giving each domain up to three resolve-and-probe attempts, and
 * return the first domain and URL pair whose probe passes, or null. DNS lookups share one
 * long-lived client, while every probe builds its own client and closes it. Call close() when
 * finished to release the shared client.
 */
package com.ixnebex.lanbeza.Core

import com.ixnebex.lanbeza.Network.DnsResponse
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json

/**
 * Service to resolve backup domains using HTTP DNS
 */
class DnsResolverService {
    /**
     * Used only by resolveSingleDomain and kept open until close() is called. The decoder ignores
     * unknown keys, so extra fields in a resolver reply do not fail decoding into DnsResponse.
     * Lenient parsing also accepts loosely formatted JSON.
     */
    private val client = HttpClient {
        install(ContentNegotiation) {
            json(Json {
                ignoreUnknownKeys = true
                isLenient = true
            })
        }
    }

    /**
     * Test if Keycloak proxy URL is working
     */
    suspend fun testKeycloakProxy(proxyUrl: String, testPath: String): Boolean {
        // A fresh client for each probe keeps probes separate from the shared DNS client. The
        // finally block closes it whether the probe returns, fails or is cancelled.
        val testClient=HttpClient {
            install(ContentNegotiation) {
                json(Json {
                    ignoreUnknownKeys = true
                    isLenient = true
                })
            }
        }
        // The result depends only on the status code. For example, 404 gives true and 301 falls to
        // the else branch and gives false. Network errors and timeouts give false.
        return try {
            // Bounds the whole request at 15000 ms. When the limit is reached it throws
            // TimeoutCancellationException, which the catch below turns into false.
            withTimeout(15000) { // 15 second timeout
                val response = testClient.get("$proxyUrl$testPath")

                Napier.i("[DOMAINS_KEYCLOAK] Keycloak proxy test response code: ${response.status}")

                // Accept various status codes that indicate the proxy is working
                when (response.status.value) {
                    in 200..299 -> {
                        Napier.i("[DOMAINS_KEYCLOAK] Keycloak proxy test successful (${response.status.value})")
                        true
                    }
                    400 -> {
                        Napier.i("[DOMAINS_KEYCLOAK] Keycloak received 400 - endpoint reachable but may need different parameters")
                        true // Proxy is working
                    }
                    404 -> {
                        Napier.i("[DOMAINS_KEYCLOAK] Keycloak received 404 - openid-configuration endpoint not found")
                        true // Proxy is working
                    }
                    403 -> {
                        Napier.i("[DOMAINS_KEYCLOAK] Keycloak received 403 - service reachable")
                        true // Proxy is working
                    }
                    500 -> {
                        Napier.i("[DOMAINS_KEYCLOAK] Keycloak received 500")
                        true // Proxy is working but server has internal error
                    }
                    308 -> {
                        Napier.i("[DOMAINS_KEYCLOAK] Keycloak received 308 Permanent Redirect - proxy test failed")
                        false // Redirect usually means proxy isn't working properly
                    }
                    else -> {
                        Napier.i("[DOMAINS_KEYCLOAK] Keycloak received ${response.status.value} - proxy test failed")
                        false
                    }
                }
            }
        } catch (e: Exception) {
            // TimeoutCancellationException is a subclass of CancellationException. Excluding it
            // makes a timeout an ordinary failed probe, while a real cancellation of the caller is
            // still rethrown so coroutine cancellation propagates.
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            Napier.i("[DOMAINS_KEYCLOAK] Keycloak proxy test failed with error: ${e.message}")
            false
        }finally {
            testClient.close()
        }
    }

    /**
     * For backend URLs, use the same success criteria as other methods
     */
    suspend fun testBackendProxy(proxyUrl: String, testPath: String): Boolean {
        // Apart from its log tag, the client setup, timeout, status rules and cancellation
        // handling match testKeycloakProxy, so a change to one probe's accepted codes does not
        // affect the other.
        val testClient=HttpClient {
            install(ContentNegotiation) {
                json(Json {
                    ignoreUnknownKeys = true
                    isLenient = true
                })
            }
        }
        return try {
            withTimeout(15000) { // 15 second timeout
                val response: HttpResponse = testClient.get("$proxyUrl$testPath")

                Napier.i("[DOMAINS_BACKEND] Backend proxy test response code: ${response.status}")

                // Accept various status codes that indicate the proxy is working
                when (response.status.value) {
                    in 200..299 -> {
                        Napier.i("[DOMAINS_BACKEND] Backend proxy test successful (${response.status.value})")
                        true
                    }
                    400 -> {
                        Napier.i("[DOMAINS_BACKEND] Backend received 400 - endpoint reachable but may need different parameters")
                        true // Proxy is working
                    }
                    404 -> {
                        Napier.i("[DOMAINS_BACKEND] Backend received 404 - proxy works but endpoint not found")
                        true // Proxy is working, just endpoint doesn't exist
                    }
                    403 -> {
                        Napier.i("[DOMAINS_BACKEND] Backend received 403 - service reachable")
                        true // Proxy is working
                    }
                    500 -> {
                        Napier.i("[DOMAINS_BACKEND] Backend received 500")
                        true // Proxy is working but server has internal error
                    }
                    308 -> {
                        Napier.i("[DOMAINS_BACKEND] Backend received 308 Permanent Redirect - proxy test failed")
                        false // Redirect usually means proxy isn't working properly
                    }
                    else -> {
                        Napier.i("[DOMAINS_BACKEND] Backend received ${response.status.value} - proxy test failed")
                        false
                    }
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            Napier.i("[DOMAINS_BACKEND] Backend proxy test failed with error: ${e.message}")
            false
        }finally {
            testClient.close()
        }
    }


    /**
     * Resolve a single domain's TXT record using HTTP DNS
     */
    private suspend fun resolveSingleDomain(domain: String): String? {
        // Builds a TXT query against a fixed resolver address, with the domain placed in the query
        // string as given.
        val url = "https://223.5.5.5/resolve?name=$domain&type=TXT"
        try {
            // The body is decoded into DnsResponse through ContentNegotiation. An HTTP error or a
            // decode failure throws and is handled by the catch, which returns null.
            val response = client.get(url).body<DnsResponse>()
            Napier.i("[DOMAINS] Response for $domain: $response")

            return if (response.status == 0 && response.answer.isNotEmpty()) {
                response.answer.first().data.trim('\"')
            } else {
                null
            }
        } catch (e: Exception) {
            // Cancellation is rethrown. Any other error becomes null, which the caller counts as a
            // failed attempt.
            if (e is CancellationException) throw e
            Napier.i("[DOMAINS] Error resolving $domain: ${e.message}")
            return null
        }
    }

    /**
     * Resolve domains and return the first one whose proxy works.
     * Each domain is attempted up to 3 times independently
     */
    suspend fun resolveBackupDomainsForKeycloak(
        domains: List<String>,
        testPath: String
    ): Pair<String, String>? {
        Napier.i("[DOMAINS_KEYCLOAK] [DNS] Starting keycloak domain resolution for domains: $domains")

        // Domains are tried in list order and the first one that passes ends the search, so later
        // domains are never contacted. An empty list skips the loop and returns null.
        for (domain in domains) {
            Napier.i("[DOMAINS_KEYCLOAK] [DNS] Testing keycloak domain: $domain")

            // The counter is reset for each domain. With two domains that both fail, this makes
            // six lookups and up to six probes, each probe bounded at 15 seconds.
            var attempts = 0
            val maxAttempts = 3

            // Attempts run back to back with no delay between them.
            while (attempts < maxAttempts) {
                Napier.i("[DOMAINS_KEYCLOAK] [DNS] Keycloak domain $domain - Attempt ${attempts + 1}")

                try {
                    // Every attempt queries DNS again, so a TXT value that changes between
                    // attempts is picked up on the next try.
                    val proxyUrl = resolveSingleDomain(domain)

                    if (proxyUrl != null) {
                        Napier.i("[DOMAINS_KEYCLOAK] Resolved keycloak domain $domain on attempt ${attempts + 1}: $proxyUrl")

                        // Test the resolved proxy URL
                        val isProxyWorking = testKeycloakProxy(proxyUrl, testPath)
                        if (isProxyWorking) {
                            Napier.i("[DOMAINS_KEYCLOAK] [$domain] Keycloak proxy test passed on attempt ${attempts + 1}")
                            // Returns the domain that was queried together with the URL read from
                            // its TXT record, not the probed path.
                            return Pair(domain, proxyUrl)
                        } else {
                            Napier.i("[DOMAINS_KEYCLOAK] [$domain] Keycloak proxy test failed on attempt ${attempts + 1}")
                        }
                    } else {
                        Napier.i("[DOMAINS_KEYCLOAK] Failed to resolve keycloak domain $domain on attempt ${attempts + 1}")
                    }
                } catch (e: Exception) {
                    // Cancellation escapes the retry loop. Other unexpected errors only use up the
                    // current attempt.
                    if (e is CancellationException) throw e
                    Napier.i("[DOMAINS_KEYCLOAK] Keycloak domain $domain attempt ${attempts + 1} failed: ${e.message}")
                }

                // Reached on every path that does not return. A failed lookup, a failed probe and
                // a caught exception each count as one attempt.
                attempts++

            }

            Napier.i("[DOMAINS_KEYCLOAK] All ${maxAttempts} attempts failed for keycloak domain: $domain")
        }

        Napier.i("[DOMAINS_KEYCLOAK] All keycloak domains failed after individual retries.")
        // Null is returned only after every domain has used all of its attempts.
        return null
    }

    /**
     * Uses the same domain order, three attempts per domain and return pair as
     * resolveBackupDomainsForKeycloak, but checks each resolved URL with testBackendProxy.
     */
    suspend fun resolveBackupDomainsForBackend(
        domains: List<String>,
        testPath: String
    ): Pair<String, String>? {
        Napier.i("[DOMAINS_BACKEND] [DNS] Starting backend domain resolution for domains: $domains")

        for (domain in domains) {
            Napier.i("[DOMAINS_BACKEND] [DNS] Testing backend domain: $domain")

            var attempts = 0
            val maxAttempts = 3

            while (attempts < maxAttempts) {
                Napier.i("[DOMAINS_BACKEND] [DNS] Backend domain $domain - Attempt ${attempts + 1}")

                try {
                    val proxyUrl = resolveSingleDomain(domain)

                    if (proxyUrl != null) {
                        Napier.i("[DOMAINS_BACKEND] Resolved backend domain $domain on attempt ${attempts + 1}: $proxyUrl")

                        // Test the resolved proxy URL
                        val isProxyWorking = testBackendProxy(proxyUrl, testPath)
                        if (isProxyWorking) {
                            Napier.i("[DOMAINS_BACKEND] [$domain] Backend proxy test passed on attempt ${attempts + 1}")
                            return Pair(domain, proxyUrl)
                        } else {
                            Napier.i("[DOMAINS_BACKEND] [$domain] Backend proxy test failed on attempt ${attempts + 1}")
                        }
                    } else {
                        Napier.i("[DOMAINS_BACKEND] Failed to resolve backend domain $domain on attempt ${attempts + 1}")
                    }
                } catch (e: Exception) {
                    if (e is CancellationException) throw e
                    Napier.i("[DOMAINS_BACKEND] Backend domain $domain attempt ${attempts + 1} failed: ${e.message}")
                }

                attempts++

            }

            Napier.i("[DOMAINS_BACKEND] All ${maxAttempts} attempts failed for backend domain: $domain")
        }

        Napier.i("[DOMAINS_BACKEND] All backend domains failed after individual retries.")
        return null
    }
    /**
     * Closes only the shared DNS client. Probe clients are already closed inside each test method.
     */
    fun close() {
        client.close()
    }


}
