/*
 * Saves the checkbox value to preferences storage and logs it; the view model's checkbox state is
 * not touched here.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier

suspend fun AuthenticationViewModel.onRememberMeChange(preferencesStorage: PreferencesStorage, checked: Boolean) {
    preferencesStorage.setRememberMeEnabled(checked)
    Napier.i("[AuthenticationViewModel] Remember me state saved: $checked")
}
