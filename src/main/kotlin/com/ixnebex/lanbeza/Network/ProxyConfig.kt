/*
 * Holds the proxy addresses chosen for Keycloak and the backend; the layer flags default to false
 * and the sources default to UNKNOWN.
 */
package com.ixnebex.lanbeza.Network

data class ProxyConfig(
    val keycloakProxy: String?,           // 当前使用的 Keycloak 代理地址
    val backendProxy: String?,            // 当前使用的后端代理地址
    val keycloakIsLayer2: Boolean = false, // Keycloak 是否用的二层域名
    val backendIsLayer2: Boolean = false,  // 后端是否用的二层域名
    val keycloakActualSource: LayerSource = LayerSource.UNKNOWN,
    val backendActualSource: LayerSource = LayerSource.UNKNOWN
) {
    /**
     * True if either address is non-null, ignoring the layer flags and sources.
     */
    fun hasAnyProxy(): Boolean = keycloakProxy != null || backendProxy != null
}
