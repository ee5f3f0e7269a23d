package com.ixnebex.lanbeza.Core

import io.github.aakira.napier.Napier

/**
 * Service preferences for layer selection.
 * Records which layer each service (Keycloak or Backend) prefers.
 */
data class ServicePreferences(
    val keycloakPrefersLayer2: Boolean,
    val backendPrefersLayer2: Boolean
) {
    /**
     * True if either service prefers Layer 2.
     */
    val anyPreferLayer2: Boolean
        get() = keycloakPrefersLayer2 || backendPrefersLayer2
    
    /**
     * Logs the layer preferences.
     */
    fun logPreferences() {
        Napier.i("[INITIALIZATION] Service preferences:")
        // Each flag maps false to Layer 1 and true to Layer 2, so every service always logs
        // exactly one layer.
        Napier.i("[INITIALIZATION] Keycloak: Layer ${if (keycloakPrefersLayer2) 2 else 1}")
        Napier.i("[INITIALIZATION] Backend: Layer ${if (backendPrefersLayer2) 2 else 1}")
    }
}
