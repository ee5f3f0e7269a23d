/*
 * Serializable data class wrapping a list of NodeLatencyResults under one field for kotlinx
 * serialization.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class NodeLatencyStatisticsRequest(
    val nodeLatencyStatisticsResult: List<NodeLatencyResults>
)
