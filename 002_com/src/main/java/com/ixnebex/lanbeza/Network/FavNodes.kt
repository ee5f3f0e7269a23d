/*
 * Holds one server node's data as an immutable value: ID, status, last heartbeat time, IP, region
 * and name in Chinese and English, role, and uplink and downlink.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any field is missing from the input.
 */
@Serializable
data class FavNodes(
    val serverId: String,              // 服务器ID
    val status: String,                // 服务器状态
    val lastHeartbeat: Long,           // 最后心跳时间
    val nodeIp: String,                // 节点IP地址
    val chineseRegion: String,         // 中文区域
    val englishRegion: String,         // 英文区域
    val serverChineseName: String,     // 服务器中文名称
    val serverEnglishName: String,     // 服务器英文名称
    val serverRole: String,            // 服务器角色
    val uplink: Long,                  // 上行
    val downlink: Long,               // 下行
)
