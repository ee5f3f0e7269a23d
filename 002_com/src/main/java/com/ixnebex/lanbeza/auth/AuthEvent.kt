package com.ixnebex.lanbeza.auth

/**
 * Authentication events that can occur during the app lifecycle.
 */
sealed class AuthEvent {
    /**
     * Event triggered when the access token needs to be refreshed.
     */
    data object RefreshToken : AuthEvent()

    /**
     * Event triggered when a token refresh attempt fails.
     */
    data object RefreshTokenFailed : AuthEvent()
}
