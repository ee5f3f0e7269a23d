package com.ixnebex.lanbeza.Core

import com.ixnebex.lanbeza.Network.ProxyConfig

/**
 * Result of hybrid connectivity initialization.
 */
sealed class InitializationResult {
    /**
     * Success: proxy configuration resolved.
     */
    data class Success(val config: ProxyConfig) : InitializationResult()
    
    /**
     * Error: proxy configuration could not be resolved.
     */
    object ProxyResolutionFailed : InitializationResult()
    
    /**
     * Error: No internet connectivity available.
     */
    object NoInternetConnection : InitializationResult()
}
