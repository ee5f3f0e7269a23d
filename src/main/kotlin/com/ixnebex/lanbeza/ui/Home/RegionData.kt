/*
 * Immutable serializable record pairing a region id with its path and color strings.
 */
package com.ixnebex.lanbeza.ui.Home

import kotlinx.serialization.Serializable

@Serializable
data class RegionData(
    val id: String,
    val path: String,
    val color: String

)
