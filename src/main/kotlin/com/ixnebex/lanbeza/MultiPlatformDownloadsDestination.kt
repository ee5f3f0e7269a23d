/*
 * Adapts the multi-platform downloads screen to a navigation destination, forwarding the captured
 * controller and theme flag to MultiPlatformDownloads whenever invoke composes.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ixnebex.lanbeza.ui.Setting.MultiPlatformDownloads

class MultiPlatformDownloadsDestination(
    private val innerNavController: NavHostController,
    private val isDarkTheme: Boolean,
) {
    /**
     * The animation scope and back stack entry are unused.
     */
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        MultiPlatformDownloads(innerNavController, isDarkTheme)
    }
}
