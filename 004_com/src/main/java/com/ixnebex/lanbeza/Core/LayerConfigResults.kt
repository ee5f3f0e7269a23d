/*
 * Pairs two ProxyConfig values, one for each layer, as one result.
 */
package com.ixnebex.lanbeza.Core

data class LayerConfigResults(
    val layer1Config: ProxyConfig,
    val layer2Config: ProxyConfig
)
