/*
 * Serializable record of a chosen node: nullable id, IP, region and name in Cn and En forms, and
 * level.
 */
package com.ixnebex.lanbeza.ui.NodeSystem

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization uses the property names as encoded field names, so renaming one changes
 * the stored or transmitted format.
 */
@Serializable
data class NodePreferenceSelection(
    val nodeId: Long?,
    val nodeIp: String?,
    val regionNameCn: String?,
    val regionNameEn: String?,
    val nameCn: String?,
    val nameEn: String?,
    val nodeLevel: String?
)
