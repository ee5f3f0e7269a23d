/*
 * Sends each tap to the share screen when logged in, or to the auth screen otherwise.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.navigation.NavController

suspend fun PointerInputScope.detectShareOrAuthTap(isLoggedIn: Boolean, navController: NavController) {
    // detectTapGestures keeps suspending and handling taps until the pointer-input scope is
    // cancelled.
    detectTapGestures(
        onTap = {
            if (isLoggedIn) {
                navController.navigate("share")
            } else {
                navController.navigate("auth")
            }
        }
    )
}
