/*
 * Turns off the register loading flag and leaves any error message unchanged.
 */
package com.ixnebex.lanbeza.ViewModels

suspend fun stopRegisterLoading(viewModel: AuthenticationViewModel) {
    viewModel._isLoadingRegister.value = false
}
