package com.ixnebex.lanbeza.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Groups layout values in one object. Every size is already multiplied by [scale], so callers use
 * them as they are.
 */
data class ResponsiveDimensions(
    val horizontalPadding: Dp,
    val verticalPadding: Dp = 0.dp,
    val bottomPadding: Dp = 0.dp,
    val inputPadding: Dp = 0.dp,
    val smallPadding: Dp = 0.dp,
    val mediumPadding: Dp = 0.dp,
    val spacing8: Dp = 0.dp,
    val cardSize: Dp = 0.dp,
    val smallestBorderSize: Dp = 0.dp,
    val inviteButtonHeight: Dp = 0.dp,
    val topBarHeight: Dp = 0.dp,
    val smallestTextSize: TextUnit = 0.sp,
    val smallTextSize: TextUnit = 0.sp,
    val mediumTextSize: TextUnit = 0.sp,
    val exchangeTextSize: TextUnit = 0.sp,
    val buttonPadding: ButtonPadding = ButtonPadding(),
    val cornerSize: CornerSizes = CornerSizes(),
    val scale: Float = 1f,
    val fontScale: Float = 1f
)

// Space above a button, already scaled.
data class ButtonPadding(val topPadding: Dp = 0.dp)

// Corner radius of a sheet's top edge, not scaled (callers multiply it).
data class CornerSizes(val topCurveSize: Dp = 0.dp)

// Builds the dimensions for one scale factor (see LocalScaleFactor).
fun responsiveDimensionsFor(scale: Float): ResponsiveDimensions = ResponsiveDimensions(
    horizontalPadding = 17.dp * scale,
    verticalPadding = 12.dp * scale,
    bottomPadding = 16.dp * scale,
    inputPadding = 10.dp * scale,
    smallPadding = 8.dp * scale,
    mediumPadding = 16.dp * scale,
    spacing8 = 8.dp * scale,
    cardSize = 12.dp * scale,
    smallestBorderSize = 1.dp * scale,
    inviteButtonHeight = 44.dp,
    topBarHeight = 36.dp,
    smallestTextSize = 12.sp * scale,
    smallTextSize = 14.sp * scale,
    mediumTextSize = 16.sp * scale,
    exchangeTextSize = 16.sp,
    buttonPadding = ButtonPadding(topPadding = 12.dp * scale),
    cornerSize = CornerSizes(topCurveSize = 20.dp),
    scale = scale,
    fontScale = scale
)
