package com.ixnebex.lanbeza.ui.Credit

import androidx.compose.material3.DrawerState

/**
 * OpenDrawer - A suspend function that opens the navigation drawer when invoked.
 * 
 * This function should be called from within a coroutine context.
 * 
 * It uses the DrawerState's open() function which is a suspend function that
 * animates the drawer's opening.
 *
 * @param drawerState The DrawerState instance that controls the navigation drawer
 */
internal suspend fun openDrawer(drawerState: DrawerState) {
    // Suspends until the open animation ends; cancelling the calling coroutine interrupts the
    // animation partway.
    drawerState.open()
}
