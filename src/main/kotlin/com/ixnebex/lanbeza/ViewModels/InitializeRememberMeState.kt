/*
 * Copies the stored remember-me preference into the view model's login checkbox state, suspending
 * while storage is read.
 */
package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.PreferencesStorage

/**
 * Initializes the rememberMe state.
 */
suspend fun AuthenticationViewModel.initializeRememberMeState(preferencesStorage: PreferencesStorage) {
    val isRememberMe = preferencesStorage.isRememberMeEnabled()
    _isRememberMeCheckedLogin.value = isRememberMe
}
