package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.runtime.State

import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel

/**
 * Unlike signInButtonLogin, this never sets the login flow or checks failed attempts, so no
 * captcha is shown.
 */
internal fun signInScreenLogin(
    authenticationViewModel: AuthenticationViewModel,
    username: State<String>,
    password: State<String>,
    currentLocale: State<String>
) {
    authenticationViewModel.performCompleteLoginWithDeviceInfo(
        username = username.value,
        password = password.value,
        currentLocale = currentLocale.value,
        onStateChange = { isLoading, error ->
            authenticationViewModel.setLoadingLogin(isLoading)
            error?.let {
                // A null error leaves any earlier message untouched.
                authenticationViewModel.setErrorMessageLogin(it)
            }
        }
    )
}
