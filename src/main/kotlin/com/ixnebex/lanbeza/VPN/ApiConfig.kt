/*
 * Serializable settings holding a tag, a listen string, and service names defaulting to
 * StatsService.
 */
package com.ixnebex.lanbeza.VPN

import kotlinx.serialization.Serializable

@Serializable
data class ApiConfig(
    val tag: String = "",
    val listen: String = "",
    val services: List<String> = listOf("StatsService")
)
