/*
 * Serializable record of a node's id and IP with its measured latency.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class NodeLatencyResults(
    val nodeId :Long,
    val nodeIp :String,
    val latencyMs :Long
)
