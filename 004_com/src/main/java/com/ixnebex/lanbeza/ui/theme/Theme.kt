/*
 * Chooses the app's color scheme and typography and wraps content in MaterialTheme. VPNTheme
 * prefers the scheme from getDynamicColorScheme, falls back to the fixed schemes below, and
 * provides LocalRobotoFamily so textStyle calls inside content can read it.
 */
package com.ixnebex.lanbeza.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import com.ixnebex.lanbeza.getDynamicColorScheme

/**
 * Fixed fallback used when darkTheme is true and no dynamic scheme is available; roles not set
 * here keep the darkColorScheme defaults.
 */
val DarkColorScheme = darkColorScheme(
    background = Color(0xFF292929),        // 应用背景色
    surfaceVariant = Color(0xFFDBD6CE),
    onSurface = Color(0xFFDBD6CE),
    onBackground = Color.White             // 文字颜色
)

val LightColorScheme = lightColorScheme(
    background = Color(0xFFFAF8F5),        // 应用背景色
    surfaceVariant = Color(0xFF291C0A),
    onSurface = Color(0xFF291C0A),
    onBackground = Color(0xFF291C0A)       // 文字颜色
)


@Composable
fun AppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // Passes all three arguments through unchanged, so both entry points behave alike.
    VPNTheme(darkTheme = darkTheme, dynamicColor = dynamicColor, content = content)
}

@Composable
fun VPNTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    var colorScheme = if (dynamicColor) {
        getDynamicColorScheme(darkTheme)
    } else {
        null
    }

    // Reached when dynamicColor is false or getDynamicColorScheme returned null; for example,
    // dynamicColor=false with darkTheme=false gives LightColorScheme.
    if (colorScheme == null) {
        colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme
    }

    // 赋值全局 Typography
    val typography = appTypography()

    // 向下提供 LocalRobotoFamily，供 textStyle 等读取
    val robotoFamily = rememberRobotoFamily()
    CompositionLocalProvider(LocalRobotoFamily provides robotoFamily) {
        MaterialTheme(
            colorScheme = colorScheme,
            typography = typography,
            content = content
        )
    }
}
