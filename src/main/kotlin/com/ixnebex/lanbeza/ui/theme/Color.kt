/*
 * Declares the app's shared Compose colours and gradient brushes as top-level values, plus
 * lower-case getter aliases that return the capitalised colours. Several names share one ARGB
 * value, so editing one hex literal leaves its duplicates unchanged. Gradients with an infinite
 * end stretch to the size of the drawn area, while those with fixed offsets span a set number of
 * pixels.
 */
package com.ixnebex.lanbeza.ui.theme

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

val Orange = Color(0xFFFF9900)

val OrangeFF6E00: Color = Color(0xFFFF6E00)
val OrangeFFAE00: Color = Color(0xFFFFAE00)
/**
 * Same ARGB value as OrangeFFAE00, but a separate constant.
 */
val YellowFFAE00 = Color(0xFFFFAE00)
val RedFF2D26 = Color(0xFFFF2D26)

// --- 浅色主题 ---
val LightFFF4E5: Color = Color(0xFFFFF4E5)
val LightFEFCEA: Color = Color(0xFFFEFCEA)
val LightF5F5F5: Color = Color(0xFFF5F5F5)
val LightC8C8C8  = Color(0xFFC8C8C8)
val LightF0F0F0 = Color(0xFFF0F0F0)

// --- 深色主题 ---
val Dark24201B: Color = Color(0xFF24201B)
val Dark2E2723: Color = Color(0xFF2E2723)
val DarkA5A5A5: Color = Color(0xFFA5A5A5)
/**
 * The end is fixed at y = 50 px. The 30% alpha tint holds until 0.43 × 50 = 21.5 px, fades to
 * transparent by 50 px, and stays transparent below that under the default clamp tiling.
 */
val DarkLinear1 = Brush.linearGradient(
    colorStops = arrayOf(
        0.43f to Color(0xFFB67F00).copy(alpha = 0.3f),
        1f to Color.Transparent
    ),
    start = Offset(0f, 0f),
    end = Offset(0f, 50f)
)
val DarkC2C2C2 = Color(0xFFC2C2C2)

// --- 灰色 ---
val GrayAEAEAE: Color = Color(0xFFAEAEAE)

val Dark1A1A1A: Color = Color(0xFF1A1A1A)
val Dark3F342F: Color = Color(0xFF3F342F)
val Light858585: Color = Color(0xFF858585)
val LightE6E2E2 = Color(0xFFE6E2E2)
val Dark483D37 = Color(0xFF483D37)
val DarkAEAEAE = Color(0xFFAEAEAE)
val YellowF58911 = Color(0xFFF58911)

val Green1DC069 = Color(0xFF1DC069)
val LightEDEDED = Color(0xFFEDEDED)
val Dark534741 = Color(0xFF534741)

/**
 * These carry the same values as Dark24201B and LightF5F5F5, held as separate constants.
 */
val BG_DARK: Color = Color(0xFF24201B)
val BG_LIGHT: Color = Color(0xFFF5F5F5)


/**
 * This runs vertically over a fixed 50 px, so on taller areas everything below 50 px keeps the end
 * colour.
 */
val gradientBrush3 =  Brush.linearGradient(colors = listOf(Color(0xFFFFC700), Color(0xFFFF9900)), start = Offset(0f, 0f), end = Offset(0f, 50f))

/**
 * endY keeps its infinite default, so the stops map onto the full height. Past 0.85 of the height,
 * the colour stays at the last stop.
 */
val orangeGradientBrush = Brush.verticalGradient(
    colorStops = arrayOf(
        0.0f to Color(0xFFFFD580),
        0.36f to Color(0xFFFF9000),
        0.85f to Color(0xFFFF6F00)
    ),
    startY = 0f
)

// 抽屉背景的渐变画笔
val drawerGradientBrush = Brush.linearGradient(
    colorStops = arrayOf(
        0f to Color(0xFFFF6F00),
        1f to YellowFFAE00
    ),
    start = Offset(0f, 0f),
    end = Offset(0f, Float.POSITIVE_INFINITY)
)

/**
 * Offset.Infinite resolves to the bottom-right corner of the drawn area, so this runs diagonally,
 * unlike the vertical drawer brush that uses the same stops.
 */
val myAccountPageGradientBrush = Brush.linearGradient(
    colorStops = arrayOf(
        0f to Color(0xFFFF6F00),
        1f to YellowFFAE00
    ),
    start = Offset.Zero,
    end = Offset.Infinite
)

val gradient = Brush.horizontalGradient(
    colors = listOf(Color(0xFFFF6F00), Color(0xFFFF8C00)),
    startX = 0f // 设置渐变的起始 X 坐标为 0
)

val hoverGradient = Brush.horizontalGradient(
    colors = listOf(Color(0xFFF55701), Color(0xFFFF6F00)),
    startX = 0f // 设置渐变的起始 X 坐标为 0
)

/**
 * With no start or end given, this runs diagonally from the top-left to the bottom-right of the
 * drawn area.
 */
val earnPointsGradientBrush = Brush.linearGradient(
    colorStops = arrayOf(
        0f to Color(0xFFFFAE00),
        1f to Color(0xFFFF6F00)
    )
)

// Lower-case names some screens use for the colours above
@get:JvmName("orangeFF6E00Alias")
val orangeFF6E00: Color get() = OrangeFF6E00
/**
 * Each JvmName stops the alias getter from clashing on the JVM with the getter of the capitalised
 * property, which would otherwise compile to the same name.
 */
@get:JvmName("orangeFFAE00Alias")
val orangeFFAE00: Color get() = OrangeFFAE00
@get:JvmName("redFF2D26Alias")
val redFF2D26: Color get() = RedFF2D26
@get:JvmName("lightF5F5F5Alias")
val lightF5F5F5: Color get() = LightF5F5F5
@get:JvmName("lightEDEDEDAlias")
val lightEDEDED: Color get() = LightEDEDED
@get:JvmName("lightE6E2E2Alias")
val lightE6E2E2: Color get() = LightE6E2E2
@get:JvmName("dark24201BAlias")
val dark24201B: Color get() = Dark24201B
@get:JvmName("darkC2C2C2Alias")
val darkC2C2C2: Color get() = DarkC2C2C2
@get:JvmName("dark1A1A1AAlias")
val dark1A1A1A: Color get() = Dark1A1A1A
@get:JvmName("dark3F342FAlias")
val dark3F342F: Color get() = Dark3F342F
@get:JvmName("dark483D37Alias")
val dark483D37: Color get() = Dark483D37
@get:JvmName("dark534741Alias")
val dark534741: Color get() = Dark534741
