/*
 * Gives the status bar height as the top padding of the status bar window insets, read inside
 * composition.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/**
 * 获取系统状态栏高度
 */
@Composable
fun rememberStatusBarHeight(): Dp {
    val statusBarInsets = WindowInsets.statusBars
    return statusBarInsets.asPaddingValues().calculateTopPadding()
}
