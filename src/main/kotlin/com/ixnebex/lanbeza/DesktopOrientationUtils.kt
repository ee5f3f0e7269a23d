/*
 * Composable helpers that read the window's container size to decide orientation and a padding
 * scale; the orientation checks are recomputed only when that size changes.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalWindowInfo

@Composable
fun isLandscape(): Boolean {
    val containerSize = LocalWindowInfo.current.containerSize
    return remember(containerSize) {
        // Both checks use strict comparison, so a square window counts as neither landscape nor
        // portrait.
        containerSize.width > containerSize.height
    }
}

@Composable
fun isPortrait(): Boolean {
    val containerSize = LocalWindowInfo.current.containerSize
    return remember(containerSize) {
        containerSize.height > containerSize.width
    }
}

@Composable
fun isTablet(): Boolean {
    return true
}

@Composable
fun getPaddingScales(): Float {
    val containerWidth = LocalWindowInfo.current.containerSize.width
    // Width in thousands of pixels, floored at 1: 800 gives 1.0, 1500 gives 1.5.
    return (containerWidth / 1000.0f).coerceAtLeast(1.0f)
}
