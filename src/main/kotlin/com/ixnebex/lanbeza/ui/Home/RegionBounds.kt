package com.ixnebex.lanbeza.ui.Home

/**
 * 区域边界框
 */
data class RegionBounds(
    val minX: Float,
    val maxX: Float,
    val minY: Float,
    val maxY: Float,
    val centerX: Float,
    val centerY: Float
)
