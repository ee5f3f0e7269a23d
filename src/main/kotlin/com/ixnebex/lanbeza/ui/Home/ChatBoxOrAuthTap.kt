/*
 * Sends each tap either to the chat box list or, for a signed-out user, to the auth screen.
 */
package com.ixnebex.lanbeza.ui.Home

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.navigation.NavController

suspend fun PointerInputScope.detectChatBoxOrAuthTap(isLoggedIn: Boolean, navController: NavController) {
    // isLoggedIn is fixed for this call, so a login change only applies once this detector is
    // started again.
    detectTapGestures(
        onTap = {
            if (isLoggedIn) {
                // Passes showDialog=true as a query argument on the chatBoxList route.
                navController.navigate("chatBoxList?showDialog=true")
            } else {
                navController.navigate("auth")
            }
        }
    )
}
