package com.ixnebex.lanbeza.Core

import com.ixnebex.lanbeza.Network.ProxyConfig

/**
 * Holds separate configurations for Layer 1 and Layer 2.
 */
data class LayerConfigResults(
    val layer1Config: ProxyConfig,
    val layer2Config: ProxyConfig
)
