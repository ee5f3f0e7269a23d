/*
 * Suspends while the given drawer state animates its drawer open.
 */
package com.ixnebex.lanbeza.ui.FAQ

import androidx.compose.material3.DrawerState

private suspend fun openFaqDrawer(drawerState: DrawerState) {
    drawerState.open()
}
