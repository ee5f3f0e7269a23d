/*
 * Reports rejected credentials by ending the register loading flag and setting a localized error
 * message.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.ui.theme.Strings

suspend fun reportInvalidCredentials(viewModel: AuthenticationViewModel, locale: String) {
    viewModel._isLoadingRegister.value = false
    viewModel._errorMessageRegister.value = Strings.invalidCredentials(locale)
}
