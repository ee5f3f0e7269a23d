/*
 * Runs the full login with device info, with no captcha check or flow switch, reading username,
 * password and locale once at call time; loading changes and any non-null error go back into the
 * view model.
 */
package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.runtime.State

import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel

internal suspend fun signInScreenLogin(
    authenticationViewModel: AuthenticationViewModel,
    username: State<String>,
    password: State<String>,
    currentLocale: State<String>
) {
    authenticationViewModel.performCompleteLoginWithDeviceInfo(
        email = username.value,
        password = password.value,
        locale = currentLocale.value,
        onLoadingChange = { isLoading, error ->
            authenticationViewModel.setLoadingLogin(isLoading)
            error?.let {
                authenticationViewModel.setErrorMessageLogin(it)
            }
        }
    )
}
