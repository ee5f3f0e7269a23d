package com.ixnebex.lanbeza.ui.Home

import androidx.compose.ui.graphics.Path

// 计算后的路径数据
data class ComputedPaths(
    val unselectedPath: Path,
    val selectedPath: Path,
    val userRegion: ParsedRegion?,
    val selectedRegion: ParsedRegion?,
)
