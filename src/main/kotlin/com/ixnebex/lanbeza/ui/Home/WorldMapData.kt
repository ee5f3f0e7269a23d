/*
 * Serializable pairing of one ViewBox with a list of RegionData entries.
 */
package com.ixnebex.lanbeza.ui.Home

import kotlinx.serialization.Serializable

@Serializable
data class WorldMapData(
    val viewBox: ViewBox,
    val regions: List<RegionData>
)
