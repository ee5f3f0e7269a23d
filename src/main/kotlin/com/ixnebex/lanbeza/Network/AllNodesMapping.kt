/*
 * Serializable record pairing a server id with its next-server port and usability flag.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class AllNodesMapping (
    val serverId: String,
    val portToNextServer: Int,
    val isUsable: Boolean,
)
