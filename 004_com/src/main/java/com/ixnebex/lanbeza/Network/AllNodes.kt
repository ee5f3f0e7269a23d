/*
 * Holds one node's eight string fields as a serializable value; with no defaults, decoding
 * requires every key.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class AllNodes(
    val englishRegion : String,
    val serverRole: String,
    val englishName: String,
    val ip: String,
    val chineseName: String,
    val serverId: String,
    val chineseRegion: String,
    val status: String
)
