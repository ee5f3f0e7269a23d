/*
 * Serializable record of a server's id, IP, port to the next server and usability flag.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class FavNodesMapping (
    val serverId: String,
    val ip: String,
    val portToNextServer: Int,
    val isUsable: Boolean,
)
