package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.theme.Strings

/**
 * Attempts to handle login fail.
 */
fun AuthenticationViewModel.attemptLoginFailed(locale: String, onResult: (Boolean, String?) -> Unit) {
    // The failure counter goes up on every call, before the error is reported.
    attemptLoginFailedIncrement()
    // Normal login failures (wrong credentials) just show an error message
    onResult(false, Strings.invalidCredentials(locale))
}
