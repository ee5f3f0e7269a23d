/*
 * Supplies the desktop SystemUiManager, a no-op instance kept across recompositions by remember.
 */
package com.ixnebex.lanbeza.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Desktop 平台的 getSystemUiManager 实现
 */
@Composable
fun getSystemUiManager(): SystemUiManager {
    return remember { NoOpSystemUiManager() }
}
