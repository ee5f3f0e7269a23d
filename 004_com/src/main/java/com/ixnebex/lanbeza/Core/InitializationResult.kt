/*
 * Sealed outcome of initialization: Success carries a ProxyConfig, while two data-free objects
 * mark failures.
 */
package com.ixnebex.lanbeza.Core

sealed class InitializationResult {
    data class Success(
        val config: ProxyConfig
    ) : InitializationResult()

    object NoInternetConnection : InitializationResult()

    object ProxyResolutionFailed : InitializationResult()
}
