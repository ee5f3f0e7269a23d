/*
 * Reduces a URL or bare domain to its host and resolves it to IP address strings, returning an
 * empty list on a blank host or any failure.
 */
package com.ixnebex.lanbeza.VPN

import io.github.aakira.napier.Napier

import java.net.InetAddress

internal suspend fun resolveUrlToIps(urlOrDomain: String): List<String> {
    return try {
        val cleanDomain = urlOrDomain
            .removePrefix("https://")
            .removePrefix("http://")
            .split("/").first()
            .split(":").first()
        if (cleanDomain.isBlank()) return emptyList()
        InetAddress.getAllByName(cleanDomain).map { it.hostAddress }
    } catch (e: Exception) {
        Napier.w("[Bypass] Failed to resolve $urlOrDomain: ${e.message}")
        emptyList()
    }
}
