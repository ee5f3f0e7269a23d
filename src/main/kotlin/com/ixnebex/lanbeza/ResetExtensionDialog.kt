/*
 * Closes the tutorial and the extension dialog together and records permission readiness from the
 * caller's success flag.
 */
package com.ixnebex.lanbeza

import androidx.compose.runtime.MutableState

/**
 * 重置引导界面
 */
fun resetExtensionDialog(
    success: Boolean,
    permissionsReady: MutableState<Boolean>,
    showTutorial: MutableState<Boolean>,
    showExtensionDialog: MutableState<Boolean>
) {
    permissionsReady.value = success
    showTutorial.value = false
    showExtensionDialog.value = false
}
