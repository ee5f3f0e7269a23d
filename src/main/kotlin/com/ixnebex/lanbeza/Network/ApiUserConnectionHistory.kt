/*
 * Holds one past connection as a serializable record of server, node, region, device, times and
 * status.
 */
package com.ixnebex.lanbeza.Network

import com.ixnebex.lanbeza.ui.Home.HistoryState
import kotlinx.serialization.Serializable

/**
 * The serialization plugin also needs a serializer for HistoryState, or this class won't compile.
 */
@Serializable
data class ApiUserConnectionHistory(
    val serverId: String,
    val nodeName: String,
    val regionName: String,
    val deviceType: String,
    val timeConnected: Long,
    val timeDisconnected: Long,
    val connectionTime: Long,
    val status: HistoryState
)
