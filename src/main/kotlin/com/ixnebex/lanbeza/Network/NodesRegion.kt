/*
 * Serializable region record; all four fields are required because none has a default value.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class NodesRegion(
    val id: Int,

    val nameCn: String,

    val nameEn: String,

    val orderNum: Int
)
