/*
 * Reads the top status-bar inset as a Dp and hands it back as a bare Float.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

@Composable
fun rememberStatusBarHeight(): Float {
    // 通过 WindowInsets.statusBars.asPaddingValues().calculateTopPadding() 提供的 top padding
    val topPadding: Dp = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    // The value is in dp units, not pixels: a 24.dp inset returns 24f.
    return topPadding.value
}
