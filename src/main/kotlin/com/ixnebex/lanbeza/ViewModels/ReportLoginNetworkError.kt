/*
 * Reports a login network failure by ending register loading, setting a localized error and
 * refreshing the proxy.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.theme.Strings

suspend fun reportLoginNetworkError(viewModel: AuthenticationViewModel, locale: String) {
    viewModel._isLoadingRegister.value = false
    viewModel._errorMessageRegister.value = Strings.loginNetworkError(locale)
    viewModel.refreshProxy()
}
