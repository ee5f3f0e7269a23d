/*
 * Serializable wrapper holding one required Long total of spent points.
 */
package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

@Serializable
data class TotalPointSpent(
    val totalSpentPoints: Long,
)
