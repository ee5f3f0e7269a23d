/*
 * Pauses one second, asks MacosNativeManager to initialize, then passes the boolean result and the
 * three state holders to applyExtensionResult on the main dispatcher.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Initialize app logic.
 * Waits briefly, initializes the native manager and applies the result on the main thread.
 */
suspend fun initializeApp(
    permissionsReady: MutableState<Boolean>,
    showTutorial: MutableState<Boolean>,
    showExtensionDialog: MutableState<Boolean>
) {
    try {
        delay(1000)

        val success = MacosNativeManager.initializeAfterExtensionActivated()

        withContext(Dispatchers.Main) {
            applyExtensionResult(success, permissionsReady, showTutorial, showExtensionDialog)
        }
    } catch (e: Exception) {
        Napier.e("[DesktopApp] Init failed: ${e.message}", tag = "DesktopApp")
        // On any exception only showTutorial is reset, again on the main dispatcher;
        // permissionsReady and showExtensionDialog keep their values.
        withContext(Dispatchers.Main) {
            showTutorial.value = false
        }
    }
}
