/*
 * Sealed set of singleton events, each naming one outcome of a token refresh attempt.
 */
package com.ixnebex.lanbeza.auth

/**
 * Being sealed, a when over these events needs no else branch.
 */
sealed class AuthEvent {
    data object RefreshTokenSuccessful : AuthEvent()

    data object RefreshTokenFailed : AuthEvent()

    data object RefreshTokenNetworkError : AuthEvent()

    data object RefreshTokenUserAccountBlockEvent : AuthEvent()

    data object RefreshTokenIPRegionBlockEvent : AuthEvent()

    data object RefreshTokenAccountDeregistration : AuthEvent()

}
