/*
 * A suspending extension that opens the drawer by delegating to its own open call.
 */
package com.ixnebex.lanbeza.ui.FAQ

import androidx.compose.material3.DrawerState

internal suspend fun DrawerState.openDrawer(): Unit {
    open()
}
