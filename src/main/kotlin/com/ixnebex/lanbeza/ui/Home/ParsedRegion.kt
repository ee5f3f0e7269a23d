package com.ixnebex.lanbeza.ui.Home

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path

/**
 * 已解析的区域信息
 */
data class ParsedRegion(
    val id: String,
    val path: Path,
    val bounds: RegionBounds,   // 边界框
    val color: Color,
)
