/*
 * Suspends until the drawer has opened, so call it from a coroutine.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.material3.DrawerState

suspend fun openDrawer(drawerState: DrawerState) {
    drawerState.open()
}
