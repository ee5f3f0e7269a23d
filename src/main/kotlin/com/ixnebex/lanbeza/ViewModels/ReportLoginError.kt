/*
 * Reports a login error by ending register loading and setting a localized message that wraps the
 * given text.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.theme.Strings

suspend fun reportLoginError(viewModel: AuthenticationViewModel, locale: String, message: String) {
    viewModel._isLoadingRegister.value = false
    viewModel._errorMessageRegister.value = Strings.loginError(locale, message)
    // The proxy is refreshed only after the error state is set.
    viewModel.refreshProxy()
}
