/*
 * Suspends while asking the authentication service to refresh its access token.
 */
package com.ixnebex.lanbeza.ui.Home

import com.ixnebex.lanbeza.auth.AuthenticationService

suspend fun refreshHomeAccessToken(authService: AuthenticationService) {
    authService.refreshAccessToken()
}
