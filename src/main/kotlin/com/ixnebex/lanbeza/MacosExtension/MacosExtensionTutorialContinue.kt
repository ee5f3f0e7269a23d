package com.ixnebex.lanbeza.MacosExtension

import androidx.compose.runtime.MutableState

suspend fun runContinueAndResetChecking(
    onContinueClicked: () -> Unit,
    isCheckingState: MutableState<Boolean>
) {
    try {
        // Any exception from the callback still reaches the caller after the flag clears.
        onContinueClicked()
    } finally {
        // Always clear the checking flag, even if the callback throws
        isCheckingState.value = false
    }
}
