package com.ixnebex.lanbeza.ui.Home

import androidx.compose.ui.graphics.Path

// 飞行弧线计算结果
data class ComputedArc(
    val startX: Float,
    val startY: Float,
    val endX: Float,
    val endY: Float,
    val controlX: Float,
    val controlY: Float,
    val arcPath: Path,
)
