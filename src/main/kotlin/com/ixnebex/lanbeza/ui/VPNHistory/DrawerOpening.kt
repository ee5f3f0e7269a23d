/*
 * Wraps a Material 3 DrawerState so callers can open the drawer from a coroutine.
 */
package com.ixnebex.lanbeza.ui.VPNHistory

import androidx.compose.material3.DrawerState

internal data class DrawerOpeningScope(
    val drawerState: DrawerState,
)

internal suspend fun DrawerOpeningScope.openDrawer() {
    drawerState.open()
}
