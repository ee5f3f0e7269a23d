/*
 * Handles a login button press: it first switches the view model to the login flow, then either
 * asks for a captcha or runs the full login with device info.
 */
package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.runtime.State

import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel

internal suspend fun signInButtonLogin(
    authenticationViewModel: AuthenticationViewModel,
    currentLocale: String,
    attemptFailedLogin: State<Int>,
    username: State<String>,
    password: State<String>
) {
    authenticationViewModel.setLoginFlow()
    val attempts = attemptFailedLogin.value
    // A count of 3 or more skips the login call, while a count of 2 still attempts it.
    if (attempts >= 3) {
        authenticationViewModel.showCaptchaDialog()
    } else {
        authenticationViewModel.performCompleteLoginWithDeviceInfo(
            email = username.value,
            password = password.value,
            locale = currentLocale,
            onLoadingChange = { isLoading, error ->
                authenticationViewModel.setLoadingLogin(isLoading)
                error?.let {
                    authenticationViewModel.setErrorMessageLogin(it)
                }
            }
        )
    }
}
