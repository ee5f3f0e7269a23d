/*
 * Holds one node's record for kotlinx.serialization, pairing Chinese and English names, regions
 * and tags with optional mappings and ISP options.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Because mappings and ispOptions default to null, input that lacks those keys still decodes,
 * while every other field is required.
 */
@Serializable
data class AllNodes(
    val nodeId: Long,
    val ip: String,
    val regionNameCn: String,
    val regionNameEn: String,
    val nameCn: String,
    val nameEn: String,
    val tagCn: String,
    val tagEn: String,
    val status: String,
    val nodeLevel: String,
    val mappings: List<AllNodesMapping>? = null,
    val ispOptions: List<String>? = null
)
