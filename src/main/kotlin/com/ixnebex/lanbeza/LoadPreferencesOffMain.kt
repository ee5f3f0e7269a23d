/*
 * Wraps loadPreferences in the IO dispatcher so the storage reads run off the main thread, while
 * loadPreferences itself switches back to Main for the state writes.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState
import com.ixnebex.lanbeza.ui.Setting.ThemeMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadPreferencesOffMain(
    preferencesStorage: DesktopPreferencesStorage,
    hasSeenOnboarding: MutableState<Boolean>,
    themeMode: MutableState<ThemeMode>,
    isDataLoaded: MutableState<Boolean>,
) {
    withContext(Dispatchers.IO) {
        loadPreferences(
            storage = preferencesStorage,
            hasSeenOnboarding = hasSeenOnboarding,
            themeMode = themeMode,
            isDataLoaded = isDataLoaded,
        )
    }
}
