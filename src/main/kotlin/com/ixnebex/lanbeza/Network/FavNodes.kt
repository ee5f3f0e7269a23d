package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Every field but serverMappings lacks a default, so decoding fails when one is missing; an absent
 * serverMappings decodes as null.
 */
@Serializable
data class FavNodes(
    val id: Long,//node id
    val nameCn: String, // 名称（中文）
    val nameEn: String, // 名称（英文）
    val tagCn: String, // 标签（中文）
    val tagEn: String, // 标签（英文）
    val description: String, // 描述
    val visibility: Boolean, // 是否可见
    val supportedPlatforms: String, // 支持的平台
    val regionId: Int, // 区域唯一标识
    val regionNameCn: String, // 区域名称（中文）
    val regionNameEn: String, // 区域名称（英文）
    val nodeLevel: String, // 节点等级
    val isPaidUserOnly: Boolean, // 是否仅对付费用户可见
    val status: String, // 节点状态
    val serverMappings: List<FavNodesMapping>? = null // 服务器映射，可为 null
)
