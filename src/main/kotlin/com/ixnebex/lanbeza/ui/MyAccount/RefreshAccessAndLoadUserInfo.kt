/*
 * Refreshes the access token and then loads user info, waiting for the refresh to finish and
 * ignoring its result.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import com.ixnebex.lanbeza.ViewModels.UserViewModel
import com.ixnebex.lanbeza.auth.AuthenticationService

suspend fun refreshAccessAndLoadUserInfo(
    authService: AuthenticationService,
    userViewModel: UserViewModel
) {
    authService.refreshAccessToken()
    userViewModel.getUserInfo()
}
