/*
 * Retries sign-in after earlier failures: it puts the authentication view model into its login
 * flow, logs the failed-attempt count, then either asks for a captcha or repeats the full login.
 * The username, password and locale are read from their Compose states only at call time. The
 * login callback passes each loading flag and any error message back to the same view model.
 */
package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import com.ixnebex.lanbeza.ViewModels.ChangeURLViewModel
import io.github.aakira.napier.Napier

fun performFailedSignInAction(
    authenticationViewModel: AuthenticationViewModel,
    appInitializer: AppInitializer,
    changeURLViewModel: ChangeURLViewModel,
    attemptFailedLoginState: State<Int>,
    usernameState: State<String>,
    passwordState: State<String>,
    currentLocaleState: State<String>
) {
    // This runs on every call, before either branch is chosen.
    authenticationViewModel.setLoginFlow()
    Napier.i("[LOGIN] Login Failed Times: ${attemptFailedLoginState.value}")
    // After three failed attempts a captcha is required before logging in again
    if (attemptFailedLoginState.value >= 3) {
        // With a count of 2 the login still runs; at 3 or more no login request is made here.
        authenticationViewModel.showCaptchaDialog()
    } else {
        authenticationViewModel.performCompleteLoginWithDeviceInfo(
            usernameState.value,
            passwordState.value,
            appInitializer,
            currentLocaleState.value,
            changeURLViewModel
        ) { isLoading, errorMessage ->
            authenticationViewModel.setLoadingLogin(isLoading)
            // A null error message leaves the stored login error unchanged.
            errorMessage?.let {
                authenticationViewModel.setErrorMessageLogin(it)
            }
        }
    }
}
