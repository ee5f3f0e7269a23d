/*
 * Starts a sign-in with the username, password and locale read from their Compose states at call
 * time. It passes the app initializer and URL view model through to the full login.
 */
package com.ixnebex.lanbeza.ui.Authentication

import androidx.compose.runtime.State
import com.ixnebex.lanbeza.Core.AppInitializer
import com.ixnebex.lanbeza.ViewModels.AuthenticationViewModel
import com.ixnebex.lanbeza.ViewModels.ChangeURLViewModel

fun performSignInLogin(
    authenticationViewModel: AuthenticationViewModel,
    appInitializer: AppInitializer,
    changeURLViewModel: ChangeURLViewModel,
    usernameState: State<String>,
    passwordState: State<String>,
    currentLocaleState: State<String>
) {
    authenticationViewModel.performCompleteLoginWithDeviceInfo(
        usernameState.value,
        passwordState.value,
        appInitializer,
        currentLocaleState.value,
        changeURLViewModel
    ) { isLoading, errorMessage ->
        authenticationViewModel.setLoadingLogin(isLoading)
        // Only a non-null error message replaces the stored login error; a null one leaves it as
        // it was.
        errorMessage?.let {
            authenticationViewModel.setErrorMessageLogin(it)
        }
    }
}
