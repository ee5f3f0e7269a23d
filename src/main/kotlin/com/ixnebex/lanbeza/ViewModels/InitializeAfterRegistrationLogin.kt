/*
 * Finishes a registration-time login: clears the token, initializes app state, then reports
 * success.
 */
package com.ixnebex.lanbeza.ViewModels

suspend fun initializeAfterRegistrationLogin(viewModel: AuthenticationViewModel) {
    viewModel.clearToken()
    viewModel.appStateManager.initializeAfterLogin()
    viewModel._isLoadingRegister.value = false
    viewModel._loginSuccess.value = true
}
