/*
 * Passes a save-password request from the screen to the account settings view model.
 */
package com.ixnebex.lanbeza.ui.MyAccount

import com.ixnebex.lanbeza.ViewModels.AccountSettingsViewModel

fun savePasswordFromScreen(accountSettingsViewModel: AccountSettingsViewModel) {
    accountSettingsViewModel.savePassword()
}
