package com.ixnebex.lanbeza.ViewModels

/**
 * Shows the user block dialog
 */
internal fun AuthenticationViewModel.showUserBlockDialog() {
    // This only sets the flag to true; nothing here clears it.
    _showUserBlockDialog.value = true
}
