/*
 * Suspends until the given drawer state finishes opening, so it must be called from a coroutine.
 */
package com.ixnebex.lanbeza.ui.Credit

import androidx.compose.material3.DrawerState

internal suspend fun openCreditDrawer(drawerState: DrawerState) {
    drawerState.open()
}
