/*
 * Resets onboarding and theme states to fixed defaults when stored preferences cannot be read.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState
import com.ixnebex.lanbeza.ui.Setting.ThemeMode

fun applyDefaultPreferences(
    hasSeenOnboarding: MutableState<Boolean>,
    themeMode: MutableState<ThemeMode>,
    isDataLoaded: MutableState<Boolean>,
) {
    hasSeenOnboarding.value = false
    themeMode.value = ThemeMode.SYSTEM
    // Marked loaded even though nothing was read.
    isDataLoaded.value = true
}
