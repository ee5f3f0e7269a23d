/*
 * Suspends until the given drawer finishes opening, so it must run inside a coroutine.
 */
package com.ixnebex.lanbeza.ui.SplitTunneling

import androidx.compose.material3.DrawerState

internal suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
