/*
 * Passes each tap straight to the caller's onMenuClick, so the caller decides what the menu does.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.detectMenuTap(onMenuClick: () -> Unit) {
    detectTapGestures(
        onTap = {
            onMenuClick() // 直接调用传入的 onMenuClick lambda
        }
    )
}
