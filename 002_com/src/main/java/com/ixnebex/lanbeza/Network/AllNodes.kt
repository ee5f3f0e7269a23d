/*
 * One server node's id, IP, region and name in Chinese and English, status and role.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails when any key is missing.
 */
@Serializable
data class AllNodes(
    val serverId: String,
    val ip: String,
    val chineseRegion: String,
    val englishRegion: String,
    val chineseName: String,
    val englishName: String,
    val status: String,
    val serverRole: String
)
