/*
 * Copies the persisted remember-me flag from preferences storage into the view model's login
 * checkbox state, then logs the loaded value.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.PreferencesStorage
import io.github.aakira.napier.Napier

suspend fun AuthenticationViewModel.initializeRememberMeState(preferencesStorage: PreferencesStorage) {
    val savedRememberMeState = preferencesStorage.isRememberMeEnabled()
    _isRememberMeCheckedLogin.value = savedRememberMeState
    Napier.i("[AuthenticationViewModel] Remember me state initialized: $savedRememberMeState")
}
