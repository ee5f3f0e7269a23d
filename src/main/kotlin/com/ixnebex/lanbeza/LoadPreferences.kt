/*
 * Reads the onboarding flag and theme from storage on the caller's dispatcher, then writes them to
 * the Compose states on the main dispatcher, falling back to defaults on any exception.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState
import com.ixnebex.lanbeza.ui.Setting.ThemeMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadPreferences(
    storage: DesktopPreferencesStorage,
    hasSeenOnboarding: MutableState<Boolean>,
    themeMode: MutableState<ThemeMode>,
    isDataLoaded: MutableState<Boolean>,
) {
    try {
        val onboarding = storage.hasSeenOnboarding()
        val theme = storage.getThemeMode()
        // Storage reads stay on the caller's dispatcher; only the state writes move to Main.
        withContext(Dispatchers.Main) {
            applyLoadedPreferences(onboarding, theme, hasSeenOnboarding, themeMode, isDataLoaded)
        }
    } catch (e: Exception) {
        // Fall back to defaults so the UI still finishes loading
        withContext(Dispatchers.Main) {
            applyDefaultPreferences(hasSeenOnboarding, themeMode, isDataLoaded)
        }
    }
}
