/*
 * A serializable routing section that pairs a domain strategy, defaulting to IPIfNonMatch, with
 * rules.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

@Serializable
data class RoutingConfig(
    val domainStrategy: String = "IPIfNonMatch",
    val rules: List<RoutingRule>
)
