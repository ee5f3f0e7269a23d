/*
 * Suspends while the given Material 3 drawer animates open.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.material3.DrawerState

class OpenDrawerAction(
    private val drawerState: DrawerState
) {
    suspend operator fun invoke() {
        drawerState.open()
    }
}
