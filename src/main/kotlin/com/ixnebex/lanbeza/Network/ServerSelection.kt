package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

// 服务器选择信息
@Serializable
data class ServerSelection(
    val protocol: String?,
    val serverId: String?,
    val ip: String?,
    val region: String?,
    val chineseRegion: String?,
    val serverRole: String?
)
