package com.ixnebex.lanbeza.ui.Dialog

import androidx.compose.ui.graphics.Color

/**
 * 弹窗配色。
 */
internal data class UpdateDialogColors(
    val surface: Color,
    val border: Color,
    val cardBackground: Color,
    val cardBorder: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val scrollTrack: Color,
    val scrollThumb: Color,
    val progressTrack: Color,
    val accentText: Color,
    val laterBackground: Color,
    val laterText: Color
)
