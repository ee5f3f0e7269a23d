/*
 * Pairs two proxy strings, either of which may be null.
 */
package com.ixnebex.lanbeza.Network

data class ProxyConfig(
    val keycloakProxy: String?,
    val backendProxy: String?
)
