/*
 * Refreshes the access token, then sets dialog state from the caller's login flag.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import androidx.compose.runtime.MutableState
import com.ixnebex.lanbeza.auth.AuthenticationService

suspend fun refreshAccessAndUpdateDialogs(
    authService: AuthenticationService,
    isLoggedIn: Boolean,
    showLinkEmailDialog: MutableState<Boolean>,
    showDialog: MutableState<Boolean>
) {
    authService.refreshAccessToken()
    // The branch uses the isLoggedIn value passed in, not the refresh result, and when logged out
    // it only hides the main dialog.
    if (isLoggedIn) {
        showLinkEmailDialog.value = true
    } else {
        showDialog.value = false
    }
}
