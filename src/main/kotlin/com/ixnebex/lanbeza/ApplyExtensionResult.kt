/*
 * Records whether extension activation succeeded and closes both the tutorial and the extension
 * dialog, whatever the outcome.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState

fun applyExtensionResult(
    success: Boolean,
    permissionsReady: MutableState<Boolean>,
    showTutorial: MutableState<Boolean>,
    showExtensionDialog: MutableState<Boolean>,
) {
    permissionsReady.value = success
    showTutorial.value = false
    showExtensionDialog.value = false
}
