/*
 * Copies preferences read from storage into the UI states and flags loading complete;
 * loadPreferences calls it on the main dispatcher.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState
import com.ixnebex.lanbeza.ui.Setting.ThemeMode

fun applyLoadedPreferences(
    onboarding: Boolean,
    theme: ThemeMode,
    hasSeenOnboarding: MutableState<Boolean>,
    themeMode: MutableState<ThemeMode>,
    isDataLoaded: MutableState<Boolean>,
) {
    hasSeenOnboarding.value = onboarding
    themeMode.value = theme
    isDataLoaded.value = true
}
