package com.ixnebex.lanbeza.Network

import kotlinx.serialization.Serializable

/**
 * Traffic totals after a usage report, in bytes. maxUsage is the user's limit (0 or null = none).
 */
@Serializable
data class ApiDataUsage(
    val currentUsage: Long? = null,
    val maxUsage: Long? = null,
    val message: String? = null
)
