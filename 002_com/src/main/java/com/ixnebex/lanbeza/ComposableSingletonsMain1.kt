/*
 * Builds the root themed UI: a launched effect reads the saved theme mode once from
 * DesktopPreferencesStorage, the mode is mapped to a dark flag, and AppNavigation is wrapped in
 * VPNTheme. The current mode lives in remembered state, so the startup load and AppNavigation's
 * onThemeModeChanged callback both write the same variable, and each write recomposes the theme.
 */
package com.ixnebex.lanbeza

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.ixnebex.lanbeza.ui.Setting.ThemeMode
import com.ixnebex.lanbeza.ui.theme.VPNTheme
import io.github.aakira.napier.Napier

@Composable
fun ComposableSingletonsMain1() {
    // Splash alpha animation
    val splashAlpha by remember { mutableStateOf(1f) }
    val alpha by animateFloatAsState(
        targetValue = splashAlpha,
        animationSpec = tween(durationMillis = 300),
        label = "SplashAlpha"
    )

    // State to track theme mode - initially default to SYSTEM
    var currentThemeMode by remember { mutableStateOf(ThemeMode.SYSTEM) }
    var isThemeLoaded by remember { mutableStateOf(false) }

    // Get preferences storage
    val preferencesStorage = remember { DesktopPreferencesStorage() }

    // Load theme mode on startup
    LaunchedEffect(Unit) {
        // The Unit key makes this run only once while the composable stays in composition, so the
        // first frames render with SYSTEM until the load finishes.
        try {
            val savedMode = preferencesStorage.getThemeMode()
            currentThemeMode = savedMode
            isThemeLoaded = true
            Napier.i("Loaded theme on startup: ${currentThemeMode.name}", tag = "DesktopApp")
        } catch (e: Exception) {
            Napier.e("Error loading theme: ${e.message}", tag = "DesktopApp")
            // If reading the preference fails, the mode falls back to SYSTEM and the UI follows
            // the operating system setting.
            currentThemeMode = ThemeMode.SYSTEM
            isThemeLoaded = true
        }
    }

    // This is recomputed on every recomposition: DARK always gives true and LIGHT false whatever
    // the OS says, while SYSTEM defers to the OS dark setting.
    val isDarkTheme = when (currentThemeMode) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
    }

    // Log current state for debugging
    Napier.i("UI setup with theme mode: $currentThemeMode", tag = "DesktopApp")

    VPNTheme(darkTheme = isDarkTheme) {
        // Pass theme mode change handler to AppNavigation
        AppNavigation(
            preferencesStorage = preferencesStorage,
            currentThemeMode = currentThemeMode,
            onThemeModeChanged = { newMode ->
                currentThemeMode = newMode
                Napier.i("Theme mode changed to: $newMode", tag = "UserAction")
            }
        )
    }
}
