package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Initialize native macOS integration
 * This runs after the main app has initialized, so assume extension is already activated
 */
internal suspend fun initializeDesktop(
    setDesktopPermissionsReady: MutableState<Boolean>,
    setDesktopTutorialShown: MutableState<Boolean>,
    setShowExtensionActivationDialog: MutableState<Boolean>
) {
    // Failures in the wait or the native launch are handled in the catch below rather than passed
    // to the caller.
    try {
        // Wait one second before initializing the native side
        delay(1000)

        // Launch extension directly (assume already activated from earlier)
        val launched = MacosNativeManager.initializeAfterExtensionActivated()

        // The Compose state holders are only written on the main dispatcher.
        withContext(Dispatchers.Main) {
            applyExtensionResult(launched, setDesktopPermissionsReady, setDesktopTutorialShown, setShowExtensionActivationDialog)
        }

    } catch (e: Exception) {
        Napier.e("[DesktopApp] Init failed: ${e.message}", tag = "DesktopApp")
        withContext(Dispatchers.Main) {
            // On failure only the tutorial flag is reset. The other two states keep their earlier
            // values.
            setDesktopTutorialShown.value = false
        }
    }
}
