package com.ixnebex.lanbeza.ViewModels

import com.ixnebex.lanbeza.PreferencesStorage

/**
 * Handles the change in the rememberMe state.
 */
suspend fun onRememberMeChange(preferencesStorage: PreferencesStorage, checked: Boolean) {
    // The choice is persisted at once; initializeRememberMeState reads it back.
    preferencesStorage.setRememberMeEnabled(checked)
}
